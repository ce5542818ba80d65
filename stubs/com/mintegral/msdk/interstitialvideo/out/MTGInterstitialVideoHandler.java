// Stand-in for the Mintegral SDK (an ad service, not served here): only what the app calls.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A load always fills; a show plays to the end, closes and uses the ad up. */
public class MTGInterstitialVideoHandler {

    private final String placementId;
    private final String unitId;
    private volatile InterstitialVideoListener listener;
    private volatile boolean ready;

    public MTGInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    /**
     * The mute value is ignored here, while the SDK's handler uses it to play muted or with sound.
     */
    public void playVideoMute(int mute) {
    }

    public void setInterstitialVideoListener(InterstitialVideoListener l) {
        listener = l;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onVideoLoadSuccess(placementId, unitId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShow();
            listener.onVideoComplete(placementId, unitId);
            listener.onAdClose(true);
        });
    }
}
