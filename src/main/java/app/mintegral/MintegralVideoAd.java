/*
 * Adapts one Mintegral reward video unit to AdManager's RewardAd interface and acts as its own SDK
 * listener. loadAd funnels requests into preloadAd, which skips them while loading, while an ad is
 * ready, or once the per-instance or shared daily video cap is reached. Closing passes whether the
 * video was watched to the end on to AdManager as the reward result, and each close, load failure
 * or show failure schedules the next load after a delay from MintegralManager.
 */
package app.mintegral;

import android.app.Activity;
import android.os.Looper;

import ads.AdManager;
import ads.Logger;
import ads.RewardAd;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

public class MintegralVideoAd implements RewardAd, RewardVideoListener {
    private final Activity activity;
    private final String placementId;
    private final String unitId;
    private final MTGRewardVideoHandler rewardHandler;
    private volatile boolean loading = false;
    /**
     * Only show() increases it; reaching MintegralManager.maxVideoTimes ends loading and showing
     * for this instance.
     */
    private volatile int sessionShowCount = 0;

    public MintegralVideoAd(Activity activity , String placementId , String unitId) {
        this.activity = activity;
        this.placementId = placementId;
        this.unitId = unitId;
        this.rewardHandler = new MTGRewardVideoHandler(this.activity , this.placementId ,
                this.unitId);
        this.rewardHandler.playVideoMute(2);
        this.rewardHandler.setRewardVideoListener(this);
        Logger.log("[SDK] MtgVideo create:" + unitId);

        // Loading starts only after setRewardVideoListener, so the first load result reaches this
        // object.
        loadAd();
    }

    @Override
    public void loadAd() {
        // Off the main thread, preloadAd is posted to AdManager's handler rather than run
        // directly.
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

    @Override
    public String getUnitId() {
        return unitId;
    }

    public void preloadAd() {
        if (reachedLimit()) {
            Logger.log("MtgVideo ReachMaxTimes");
            return;
        }
        // The loading flag prevents a second request while one is pending; isReady prevents
        // replacing an ad that is already loaded.
        if (loading || isReady()) {
            return;
        }
        Logger.log("MtgVideo preloadAdVideo:" + this.unitId);
        this.loading = true;
        this.rewardHandler.load();
        AdManager.logEvent("MTG_V_LOAD", 1.0f);
    }

    private boolean reachedLimit() {
        // With maxVideoTimes at 7 and seven shows done, 7 >= 7 returns true and the unit goes
        // idle; the daily check is reached only while the session count is under its cap.
        if (sessionShowCount >= MintegralManager.maxVideoTimes) {
            Logger.log("MtgVideo is max session times:" + sessionShowCount);
            return true;
        }
        if (MintegralManager.isVideoDailyLimitReached()) {
            Logger.log("MtgVideo is max daily times");
            return true;
        }
        return false;
    }

    @Override
    public boolean isReady() {
        if (reachedLimit()) {
            return false;
        }
        return rewardHandler.isReady();
    }

    @Override
    public void show() {
        // An unready unit does nothing here and sends AdManager no finish callback.
        if (isReady()) {
            sessionShowCount ++;
            rewardHandler.show("1");
            AdManager.logEvent("MTG_V_SHOW", 1.0f);
            MintegralManager.recordVideoShown();
        }
    }

    @Override
    public void onVideoLoadSuccess(String placementId, String unitId) {
        // Clearing loading here lets the next preloadAd pass once this ad has been shown and
        // isReady turns false.
        loading = false;
        Logger.log("[SDK] MtgVideo  onLoad Success:" + this.unitId);
        AdManager.onRewardAdLoadEnded();
        AdManager.logEvent("MTG_V_LOAD_S", 1.0f);
    }

    @Override
    public void onLoadSuccess(String placementId, String unitId) { }

    @Override
    public void onVideoLoadFail(String errorMsg) {
        Logger.log("[SDK] MtgVideo onLoad Fail:" + this.unitId + ", err=" + errorMsg);
        // Retries after delayFailMs, which init never sets below 30000 ms.
        loading = false;
        AdManager.onRewardAdLoadEnded();
        AdManager.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, MintegralManager.delayFailMs);
        AdManager.logEvent("MTG_V_LOAD_F", 1.0f);
    }

    @Override
    public void onAdShow() {
        Logger.log("[SDK] MtgVideo onAdShow:" + this.unitId);
    }

    @Override
    public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
        Logger.log("[SDK] MtgVideo close:" + this.unitId);

        // The completion flag becomes the reward result, so a video closed early reports false;
        // the reload waits delayCompleteVideoMs and is dropped in preloadAd if this show used up a
        // cap.
        if (isCompleteView) {
            AdManager.onRewardAdFinished(true);
        } else {
            AdManager.onRewardAdFinished(false);
        }
        AdManager.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, MintegralManager.delayCompleteVideoMs);
    }

    @Override
    public void onShowFail(String errorMsg) {
        Logger.log(" Mtg  onShowFail :" + this.unitId);
        // Clears loading so the reload scheduled below can start, and reports the show as failed.
        // The reload waits for the completion delay, not the failure delay.
        loading = false;
        AdManager.onRewardAdLoadEnded();
        AdManager.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, MintegralManager.delayCompleteVideoMs);
        AdManager.onRewardAdFinished(false);
    }

    @Override
    public void onVideoAdClicked(String placementId, String unitId) {
        // Passes the click to MintegralManager's limiter, which holds the daily video click cap
        // read in init.
        MintegralManager.recordVideoClick();
    }

    @Override
    public void onVideoComplete(String placementId, String unitId) {
        // Logs a Mintegral-specific and a generic completion event; the reward itself is decided
        // in onAdClose.
        Logger.log("[SDK] MtgVideo onVideoComplete:" + this.unitId);
        AdManager.logEvent("MTG_V_COMPLETE", 1.0f);
        AdManager.logEvent("AD_VIDEO_COMPLETE", 1.0f);
    }

    @Override
    public void onEndcardShow(String placementId, String unitId) {
    }

    @Override
    public String getNetworkName() {
        return "mintegral";
    }
}
