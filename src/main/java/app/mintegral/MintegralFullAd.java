/*
 * Adapts one Mintegral interstitial video unit to AdManager's AdUnit interface and acts as its own
 * SDK listener. The constructor creates the handler, attaches the listener and starts the first
 * load. Each load request goes through preloadAd, which refuses while a request is pending, while
 * an ad is ready, or once the per-instance or shared daily cap is reached. Load results, show
 * failures and closes report to AdManager and schedule the next load after a delay read from
 * MintegralManager.
 */
package app.mintegral;

import android.app.Activity;
import android.os.Looper;

import ads.AdManager;
import ads.AdUnit;
import ads.Logger;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

public class MintegralFullAd implements AdUnit , InterstitialVideoListener {
    private final Activity activity;
    private final String placementId;
    private final String unitId;
    private volatile boolean loading = false;
    /**
     * Only show() increases it, so once it reaches MintegralManager.maxFullTimes this instance
     * stops loading and showing for the rest of its life.
     */
    private volatile int sessionShowCount = 0;
    private final MTGInterstitialVideoHandler interstitialHandler;

    public MintegralFullAd(Activity activity , String placementId , String unitId) {
        this.activity = activity;
        this.placementId = placementId;
        this.unitId = unitId;
        this.interstitialHandler = new MTGInterstitialVideoHandler(this.activity , this.placementId ,
                unitId);
        this.interstitialHandler.playVideoMute(2);
        this.interstitialHandler.setInterstitialVideoListener(this);
        Logger.log("[SDK] MtgFull create :" + this.unitId);
        loadAd();
    }

    @Override
    public String getUnitId() { return unitId; }

    @Override
    public String getNetworkName() { return "mintegral"; }

    @Override
    public void loadAd() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            preloadAd();
        } else {
            AdManager.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    preloadAd();
                }
            });
        }
    }

    public void preloadAd() {
        // The cap check runs first so a capped unit never starts a request; the loading flag then
        // blocks a second request while one is pending, and isReady blocks reloading an ad that is
        // already waiting.
        if (reachedLimit()) {
            Logger.log("MtgFull ReachMaxTimes");
            return;
        }
        if (loading || isReady()) {
            return;
        }
        Logger.log("MtgFull preload:" + unitId);
        this.loading = true;
        interstitialHandler.load();
        AdManager.logEvent("MTG_F_LOAD", 1.0f);
    }

    private boolean reachedLimit() {
        // With the default maxFullTimes of 7, the seventh show leaves the count at 7, and 7 >= 7
        // makes this true, so no eighth load or show follows.
        if (sessionShowCount >= MintegralManager.maxFullTimes) {
            Logger.log("MtgFull is max session times:" + sessionShowCount);
            return true;
        }
        if (MintegralManager.isFullDailyLimitReached()) {
            Logger.log("MtgFull is max daily times");
            return true;
        }
        return false;
    }

    @Override
    public boolean isReady() {
        // A loaded ad is hidden once a cap is hit, so show() cannot pass the limits even while the
        // SDK still holds one.
        if (reachedLimit()) return false;
        return interstitialHandler.isReady();
    }

    @Override
    public void show() {
        // The counters change only when a show actually starts; an unready unit reports an
        // unfinished ad at once instead of leaving AdManager waiting for a close.
        if (isReady()) {
            sessionShowCount ++;
            interstitialHandler.show();
            AdManager.logEvent("MTG_F_SHOW", 1.0f);
            MintegralManager.recordFullShown();
        } else {
            AdManager.onFullAdFinished(false);
        }
    }

    @Override
    public void onVideoLoadSuccess(String placementId, String unitId) {
        loading = false;
        Logger.log("[SDK] MtgFull onLoad Success:" + this.unitId);
        AdManager.onFullAdLoadEnded();
        AdManager.logEvent("MTG_F_LOAD_S", 1.0f);
    }

    @Override
    public void onLoadSuccess(String placementId, String unitId) { }

    @Override
    public void onVideoLoadFail(String errorMsg) {
        Logger.log("[SDK] MtgFull onLoad Fail:" + this.unitId + ", err=" + errorMsg);
        loading = false;
        AdManager.onFullAdLoadEnded();
        // Retries after delayFailMs, which init can only raise above its 30000 ms default.
        AdManager.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, MintegralManager.delayFailMs);
        AdManager.logEvent("MTG_F_LOAD_F", 1.0f);
    }

    @Override
    public void onShowFail(String errorMsg) {
        Logger.log(" Mtg  onShowFail :" + this.unitId);
        // Clears loading so the delayed reload can pass preloadAd, then waits delayCompleteFullMs
        // rather than delayFailMs before loading again.
        loading = false;
        AdManager.onFullAdLoadEnded();
        AdManager.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, MintegralManager.delayCompleteFullMs);
        AdManager.onFullAdFinished(false);
    }

    @Override
    public void onAdShow() {
        Logger.log("[SDK] MtgFull onAdShow:" + this.unitId);

    }

    @Override
    public void onAdClose(boolean isCompleteView) {
        Logger.log("[SDK] MtgFull close:" + this.unitId);
        // Reports a finished ad whatever isCompleteView says; the delayed reload is dropped in
        // preloadAd if this show used up a cap.
        AdManager.onFullAdFinished(true);
        AdManager.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, MintegralManager.delayCompleteFullMs);
        AdManager.logEvent("MTG_F_COMPLETE", 1.0f);
    }

    @Override
    public void onVideoComplete(String placementId, String unitId) { }

    @Override
    public void onEndcardShow(String placementId, String unitId) { }

    @Override
    public void onVideoAdClicked(String placementId, String unitId) {
        // Passes the click to MintegralManager's limiter, which was built with a daily full-screen
        // click cap.
        MintegralManager.recordFullClick();
    }


    @Override
    public void onAdCloseWithIVReward(boolean isCompleteView, int rewardAlertStatus) { }
}
