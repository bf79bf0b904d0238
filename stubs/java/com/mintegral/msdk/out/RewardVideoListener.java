// Stand-in for the Mintegral ad SDK's RewardVideoListener (an outside ad service that can't be had here): the events a reward video reports.
package com.mintegral.msdk.out;

public interface RewardVideoListener {

    void onLoadSuccess(String unitId);

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String message);

    void onAdShow();

    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);

    void onShowFail(String message);

    void onVideoAdClicked(String unitId);

    void onVideoComplete(String unitId);

    void onEndcardShow(String unitId);
}
