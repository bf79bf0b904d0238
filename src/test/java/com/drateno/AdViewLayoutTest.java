/*
 * Tests AdViewLayout.addViewWithGravity and removeFromParent. A view is expected to be wrapped in
 * a RelativeLayout placed under the content view, and a gravity bit mask becomes RelativeLayout
 * rules. Bits 1, 2 and 4 choose left, centre or right, and bits 8, 16 and 32 choose top, centre or
 * bottom; on each axis the lowest set bit wins, and 0 adds no rule.
 */
package com.drateno;

import static android.widget.RelativeLayout.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.RelativeLayout;

import com.drateno.advert.banner.AdViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdViewLayoutTest extends AdTestSupport {

    /**
     * The six rules that expectRules checks on every placed view, whether wanted or not.
     */
    private static final int[] VERBS = {ALIGN_PARENT_LEFT, CENTER_HORIZONTAL, ALIGN_PARENT_RIGHT,
            ALIGN_PARENT_TOP, CENTER_VERTICAL, ALIGN_PARENT_BOTTOM};

    @Test
    public void bannerIsPlacedByGravityAndRemoved() {
        View banner = new View(activity);
        // 2 | 32 asks for horizontal centre and bottom.
        AdViewLayout.addViewWithGravity(activity, banner, 2 | 32);
        assertTrue(banner.getParent() instanceof RelativeLayout);
        // The wrapper RelativeLayout must itself be a direct child of the Activity's content view.
        assertSame(activity.findViewById(android.R.id.content), banner.getParent().getParent());
        expectRules(banner, CENTER_HORIZONTAL, ALIGN_PARENT_BOTTOM);
        AdViewLayout.removeFromParent(activity, banner);
        assertNull(banner.getParent());
    }

    @Test
    public void firstSetBitWinsOnEachAxis() {
        // With every bit set, 1 wins horizontally and 8 wins vertically, giving left and top.
        expectRules(placed(1 | 2 | 4 | 8 | 16 | 32), ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP);
        expectRules(placed(2 | 4 | 16 | 32), CENTER_HORIZONTAL, CENTER_VERTICAL);
        expectRules(placed(4 | 32), ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM);
        // 1 | 4 | 16: left beats right, and 16 alone gives vertical centre.
        expectRules(placed(1 | 4 | 16), ALIGN_PARENT_LEFT, CENTER_VERTICAL);
        // Gravity 0 must leave all six rules unset.
        expectRules(placed(0));
    }

    private View placed(int gravity) {
        View view = new View(activity);
        AdViewLayout.addViewWithGravity(activity, view, gravity);
        return view;
    }

    private static void expectRules(View view, int... on) {
        // getRules is indexed by rule verb; a set rule holds RelativeLayout.TRUE, and an unset
        // rule holds 0.
        int[] rules = ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules();
        for (int verb : VERBS) {
            // Rules listed in on must be TRUE, and all others must be 0, which catches an extra
            // rule as well as a missing one.
            boolean wanted = Arrays.stream(on).anyMatch(v -> v == verb);
            assertEquals("rule " + verb, wanted ? RelativeLayout.TRUE : 0, rules[verb]);
        }
    }
}
