// Stand-in for the Oneway ad SDK's OnewaySdk entry point (an outside ad service that can't be had here): init and configure only accept their arguments.
package mobi.oneway.export.Ad;

import android.app.Activity;

public class OnewaySdk {

    public static void init(Activity activity) {
    }

    public static void configure(Activity activity, String publishId) {
    }
}
