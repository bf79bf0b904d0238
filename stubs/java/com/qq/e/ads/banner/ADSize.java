// Stand-in for the GDT ad SDK's banner ADSize (an outside ad service that can't be had here): the banner size.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
