/*
 * Overlays views on an activity's content: each placement adds a fresh RelativeLayout to the
 * content frame and turns gravity bits into alignment rules for the view, while removal empties
 * the view's parent.
 */
package com.drateno.advert.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class AdViewLayout {
    /**
     * Adds a new layer on every call and never reuses one; FrameLayout's default params make it
     * fill the content area, stacked above earlier layers.
     */
    public static RelativeLayout addLayout(Activity activity) {
        FrameLayout parent = activity.findViewById(android.R.id.content);
        RelativeLayout mLayout = new RelativeLayout(activity);
        parent.addView(mLayout);
        return mLayout;
    }

    public static void removeFromParent(Activity activity, View view) {
        // Clears every child of the parent, siblings included, and leaves the emptied parent
        // attached.
        if (view.getParent() != null && ((ViewGroup)view.getParent()).getChildCount() > 0) {
            ((ViewGroup)view.getParent()).removeAllViews();
        }
    }

    // layoutGravity bits: 1 left, 2 horizontal center, 4 right, 8 top, 16 vertical center, 32 bottom
    public static void addViewWithGravity(Activity activity, View view, int layoutGravity) {
        RelativeLayout mLayout = addLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Horizontal bits are tested as 1, 2, 4 and only the first set one applies, so 6 (2|4)
        // centres horizontally and ignores right.
        if ((layoutGravity & 1) == 1) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        } else if ((layoutGravity & 2) == 2) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        } else if ((layoutGravity & 4) == 4) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }

        // Vertical bits work the same way, so 33 (1|32) gives bottom-left; with no bit set the
        // view stays top-left.
        if ((layoutGravity & 8) == 8) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        } else if ((layoutGravity & 16) == 16) {
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        } else if ((layoutGravity & 32) == 32) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }
        view.setLayoutParams(params);
        mLayout.addView(view);
    }

}
