// Stand-in for the GDT ad SDK's native ADSize (an outside ad service that can't be had here): a width and height, with full-width and auto-height markers.
package com.qq.e.ads.nativ;

public class ADSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
