// Stand-in for the Oneway ad SDK's OWInterstitialAdListener (an outside ad service that can't be had here): the events an ad reports.
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public interface OWInterstitialAdListener {

    void onAdReady();

    void onSdkError(OnewaySdkError error, String message);

    void onAdShow(String placementId);

    void onAdClick(String placementId);

    void onAdClose(String placementId, OnewayAdCloseType closeType);

    void onAdFinish(String placementId, OnewayAdCloseType closeType, String sessionId);
}
