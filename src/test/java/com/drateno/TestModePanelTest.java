/*
 * These tests cover the Test Mode button and the popup panel it opens. After a test-device start,
 * the panel shows the app key and the stored device id plus one button per ad kind. Playing an
 * interstitial from the panel hides the popup until the ad closes. When another test-device source
 * is stored, the panel loads a docs page in a WebView instead of ad buttons. openPanel clicks the
 * button and returns the newest popup's content, and button searches a view tree for a Button by
 * its label.
 */
package com.drateno;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drateno.advert.debug.AdvertHelper;
import com.drateno.advert.debug.TestModePanel;
import com.drateno.common.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestModePanelTest extends AdTestSupport {

    @Test
    public void testDevicePanelShowsKeysAndPlaysAnInterstitial() throws Exception {
        startWith(TEST_DEVICE_KEY);
        // The interstitial must be loaded before the panel opens, so the click below can show it
        // at once.
        await("interstitial preload", () -> AdvertHelper.getInstance().isInterstitialLoaded(activity));
        ViewGroup panel = openPanel();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The device id is read back from storage, so start-up must already have written it.
        String deviceId = SpUtils.getString(activity, "YDEVICEID");
        assertFalse(deviceId.isEmpty());
        assertEquals("AppKey: " + TEST_DEVICE_KEY + "\nDeviceId: " + deviceId,
                ((TextView) panel.getChildAt(0)).getText().toString());
        for (String label : new String[] {"VideoAd", "BannerAd", "HideBannerAd"}) {
            assertNotNull(label, button(panel, label));
        }
        // A one-element array lets the lambda set a flag that the outer code can read.
        boolean[] hidden = {false};
        popup.setOnDismissListener(() -> hidden[0] = true);
        button(panel, "InterstitialAd").performClick();
        // Both parts must hold: the dismiss flag shows the popup was hidden, and isShowing shows
        // it came back after the ad closed.
        await("panel hidden for the interstitial and back after its close", () -> hidden[0] && popup.isShowing());
    }

    @Test
    public void otherSourceShowsDocsInsteadOfAdButtons() throws Exception {
        // The source is read from storage, so writing it here selects the docs layout without any
        // config fetch.
        SpUtils.putString(activity, "OnlineConfigParams_TestDeviceSource", "XY");
        TestModePanel.showTestButton(activity);
        ViewGroup panel = openPanel();
        // Child 0 is the info text and child 1 holds the content below it.
        assertTrue(panel.getChildAt(1) instanceof WebView);
        assertEquals("https://docs.example/#/", shadowOf((WebView) panel.getChildAt(1)).getLastLoadedUrl());
        assertNull(button(panel, "InterstitialAd"));
    }

    private ViewGroup openPanel() {
        Button testMode = button(activity.findViewById(android.R.id.content), "Test Mode");
        assertNotNull("Test Mode button", testMode);
        testMode.performClick();
        // Robolectric keeps only the latest popup, so this relies on the click having opened
        // exactly one.
        return (ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static Button button(View view, String label) {
        // contentEquals compares against whatever CharSequence getText returns, so styled text
        // still matches its plain label.
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        // The search is depth-first, so the first match in child order wins; null means no Button
        // has exactly that label.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
