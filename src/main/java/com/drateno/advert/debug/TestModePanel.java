/*
 * Builds an on-screen test panel that shows the app key and device ID and lets a tester trigger ad
 * calls by hand. showTestButton adds a "Test Mode" button to the activity's content view, and
 * tapping it opens a centered popup built by showInfoPanel. Depending on the configured test
 * source, the popup holds either a web page or four buttons that bindAdButton wires to
 * interstitial, video, banner and hide-banner calls. The popup is kept in one static field, which
 * dismissPanel clears.
 */
package com.drateno.advert.debug;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.util.OnlineConfigUtils;
import com.drateno.common.utils.SpUtils;

public class TestModePanel {

    private static PopupWindow panel;

    /**
     * Dismisses the panel and lets go of its views, so a destroyed activity is not kept.
     */
    public static void dismissPanel() {
        if (panel != null) {
            panel.dismiss();
            panel = null;
        }
    }

    public static void showTestButton(final Activity activity) {
        // Each call adds a new button; nothing checks for one already added, so two calls on the
        // same activity show two buttons.
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        Button testButton = new Button(activity);
        testButton.setText("Test Mode");
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rootView.addView(testButton, buttonParams);

        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoPanel(activity);
            }
        });
    }

    /**
     * The action is chosen by comparing the button's label at click time, so the labels set in
     * showInfoPanel must match these strings exactly; any unmatched label, such as "HideBannerAd",
     * hides the banner.
     */
    public static void bindAdButton(final Activity activity, final Button button, final TextView infoView) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button.getText().equals("InterstitialAd")) {
                    Yodo1Advert.showInterstitial(activity, new InterstitialCallback() {
                        @Override
                        public void onInterstitialShowSucceeded() {
                            // Popup and view changes must run on the UI thread, so they are posted
                            // with runOnUiThread whatever thread delivers the callback.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The panel is hidden while the interstitial is on screen and
                                    // opened again from onInterstitialClosed.
                                    panel.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onInterstitialShowFailed(AdErrorCode errorCode) {

                        }

                        @Override
                        public void onInterstitialClicked() {

                        }

                        @Override
                        public void onInterstitialClosed() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The info text is rebuilt from current config and storage
                                    // before the panel reopens, so it reflects changes made since
                                    // the panel was built.
                                    String advertInfo = "AppKey: " + OnlineConfigUtils.getGameAppKey(activity) + "\n" + "DeviceId: " + SpUtils.getString(activity, "YDEVICEID");
                                    infoView.setText(advertInfo);
                                    showInfoPanel(activity);
                                }
                            });
                        }
                    });
                } else if (button.getText().equals("VideoAd")) {
                    Yodo1Advert.showVideo(activity, new VideoCallback() {
                        @Override
                        public void onVideoShow() {
                        }

                        @Override
                        public void onVideoShowFailed(AdErrorCode errorCode) {

                        }

                        @Override
                        public void onVideoClosed(boolean rewarded) {
                            // Closing a video only refreshes the text; unlike the interstitial
                            // path, the panel is neither hidden on show nor reopened on close.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String advertInfo = "AppKey: " + OnlineConfigUtils.getGameAppKey(activity) + "\n" + "DeviceId: " + SpUtils.getString(activity, "YDEVICEID");
                                    infoView.setText(advertInfo);
                                }
                            });
                        }

                        @Override
                        public void onVideoClicked() {

                        }
                    });
                } else if (button.getText().equals("BannerAd")) {
                    // Banner events are not acted on here.
                    Yodo1Advert.ShowBanner(activity, new BannerCallback() {
                        @Override
                        public void onBannerShow() {

                        }

                        @Override
                        public void onBannerShowFailed(AdErrorCode errorCode) {

                        }

                        @Override
                        public void onBannerClosed() {

                        }

                        @Override
                        public void onBannerClicked() {

                        }
                    });
                } else {
                    Yodo1Advert.HideBanner(activity);
                }

            }
        });


    }

    private static void showInfoPanel(final Activity activity) {
        // Built once per activity and kept in a static field. Later calls from the same activity
        // reuse these views; another activity gets its own, so none stays bound to an old one.
        if (panel == null || panel.getContentView().getContext() != activity) {
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundColor(Color.WHITE);
            linearLayout.setPadding(20, 20, 20, 20);

            String advertInfo = "AppKey: " + OnlineConfigUtils.getGameAppKey(activity) + "\n" + "DeviceId: " + SpUtils.getString(activity, "YDEVICEID");
            TextView tv_info = new TextView(activity);
            tv_info.setText(advertInfo);
            RelativeLayout.LayoutParams info_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            info_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            linearLayout.addView(tv_info, info_params);

            String ad_from = OnlineConfigUtils.getTestDeviceSource(activity);

            // An empty source or the value "PA" gives the four ad buttons; any other value shows a
            // web page instead, with no ad buttons.
            if (!TextUtils.isEmpty(ad_from) && !ad_from.equals("PA")) {
                WebView webView = new WebView(activity);
                webView.loadUrl("https://docs.example/#/");
                // Cache mode LOAD_NO_CACHE makes each new panel fetch the page from the network;
                // zoom is turned off.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.getSettings().setSupportZoom(false);
                webView.getSettings().setBuiltInZoomControls(false);
                // Width wraps content while height is fixed at 300 pixels.
                RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 300);
                linearLayout.addView(webView, webParams);
            } else {
                Button interstitialButton = new Button(activity);
                interstitialButton.setText("InterstitialAd");
                // The same LayoutParams object is reused for the info text and every button.
                linearLayout.addView(interstitialButton, info_params);
                Button videoButton = new Button(activity);
                videoButton.setText("VideoAd");
                linearLayout.addView(videoButton, info_params);
                Button bannerButton = new Button(activity);
                bannerButton.setText("BannerAd");
                linearLayout.addView(bannerButton, info_params);
                Button hideBannerButton = new Button(activity);
                hideBannerButton.setText("HideBannerAd");
                linearLayout.addView(hideBannerButton, info_params);

                // All four buttons share tv_info, so a close callback from any of them rewrites
                // the same text view.
                bindAdButton(activity, interstitialButton, tv_info);
                bindAdButton(activity, videoButton, tv_info);
                bindAdButton(activity, bannerButton, tv_info);
                bindAdButton(activity, hideBannerButton, tv_info);
            }
            panel = new PopupWindow(linearLayout, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        // A background drawable, here from a null bitmap, is set so that together with
        // setOutsideTouchable a touch outside the popup can dismiss it.
        panel.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        panel.setTouchable(true);
        panel.setOutsideTouchable(true);
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        // Shown at the center of the content view with no offset; these settings are applied on
        // every call, whether the popup was just built or reused.
        panel.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }
}
