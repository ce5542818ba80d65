// Stand-in for the Mintegral SDK (an ad service, not served here): only what the app calls.
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListener {
    void onVideoLoadSuccess(String placementId, String unitId);

    void onLoadSuccess(String placementId, String unitId);

    void onVideoLoadFail(String errorMsg);

    void onShowFail(String errorMsg);

    void onAdShow();

    void onAdClose(boolean isCompleteView);

    void onVideoComplete(String placementId, String unitId);

    void onEndcardShow(String placementId, String unitId);

    void onVideoAdClicked(String placementId, String unitId);

    void onAdCloseWithIVReward(boolean isCompleteView, int rewardAlertStatus);
}
