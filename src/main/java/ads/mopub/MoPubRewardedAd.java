/*
 * Runs one MoPub rewarded-video unit as a state machine of IDLE, LOADING, READY and SHOWING. Loads
 * start on creation and after each failure, timeout or close, but only from IDLE or READY and only
 * below the show cap. MoPubRewardRouter delivers SDK callbacks to the matching methods here. A
 * completion callback marks a pending reward, and the close callback reports it to AdManager and
 * clears it, so a reward counts only if completion arrives before close.
 */
package ads.mopub;

import android.app.Activity;
import android.os.Looper;

import ads.AdManager;
import ads.Logger;
import ads.RewardAd;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.concurrent.atomic.AtomicInteger;

public class MoPubRewardedAd implements RewardAd {

    public enum VideoState {
        IDLE, LOADING, READY, SHOWING
    }

    private final Activity activity;
    public final String adUnitId;
    private volatile VideoState state;
    private volatile Object reward;
    /**
     * Incremented for each load request, so a timeout task can tell whether it still belongs to
     * the current load.
     */
    private final AtomicInteger loadTaskId;
    private final int retryDelayMs;
    private final int maxShows;
    private volatile int showCount = 0;

    public MoPubRewardedAd(Activity activity, String adUnitId, int retryDelayMs, int maxShows) {
        Logger.log("MBVideo create:" + adUnitId);

        this.activity = activity;
        this.adUnitId = adUnitId;
        this.state = VideoState.IDLE;
        this.reward = null;
        loadTaskId = new AtomicInteger(0);
        this.retryDelayMs = retryDelayMs;
        this.maxShows = maxShows;

        // Routing through MoPubRewardRouter lets several units share MoPub's one rewarded-video
        // listener. Each constructor installs the same router again.
        MoPubRewardedVideos.setRewardedVideoListener(MoPubRewardRouter.register(adUnitId, this));
        this.loadAd();
        if (MoPubInitializer.checkHealth) {
            scheduleHealthCheck((int) ((Math.random() - 0.5) * 1000 * 30));
        }

    }

    /**
     * Same self-rescheduling 30-second check as the interstitial. loadAd does nothing while
     * LOADING or SHOWING, so the check only acts on idle or ready units.
     */
    public void scheduleHealthCheck(int delayMs) {
        AdManager.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.log("MBVideo checkHealth:" + adUnitId);
                scheduleHealthCheck(0);
                AdManager.onRewardAdLoadEnded();
                loadAd();
            }
        }, delayMs + 1000 * 30);
    }

    @Override
    public void loadAd() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            loadIfNeeded();
        } else {
            AdManager.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    loadIfNeeded();
                }
            });
        }
    }

    public void loadIfNeeded() {
        if (showCount >= maxShows) {
            Logger.log("MBVideo is max times:" + showCount);
            return;
        }
        // A load already in flight or an ad on screen is left alone, so repeated loadAd calls do
        // not start parallel requests.
        if (state == VideoState.LOADING) {
            return;
        }
        if (state == VideoState.SHOWING) {
            return;
        }
        // If MoPub already holds an ad for this id, the unit goes straight to READY without
        // sending a request.
        if (MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
            setState(VideoState.READY);
        } else {
            setState(VideoState.LOADING);
            int curLoadId = loadTaskId.incrementAndGet();
            // Each request gets a 30-second timeout. For example, request 4 times out only if no
            // later request has raised the counter to 5 and the state is still LOADING.
            AdManager.getHandler().postDelayed(new LoadTimeoutTask(adUnitId, curLoadId), 1000 * 30);
            MoPubRewardedVideos.loadRewardedVideo(adUnitId);
            Logger.log("MBVideo loadRewardedVideo:" + adUnitId + " taskId:" + curLoadId);
        }
    }

    public void onLoadSuccess() {
        Logger.log(" MBVideo onLoadSuccess:" + adUnitId);
        setState(VideoState.READY);
        AdManager.onRewardAdLoadEnded();
    }

    public void onLoadFailure(MoPubErrorCode errorCode) {
        Logger.log(" MBVideo onLoadFail:" + adUnitId + ", errorCode=" + errorCode);
        setState(VideoState.IDLE);
        scheduleRetry(MoPubInitializer.delayFailMs);
    }

    @Override
    public String getUnitId() {
        return adUnitId;
    }

    @Override
    public void show() {
        if (isReady()) {
            Logger.log(" MBVideo showAdVideo:" + adUnitId);
            // The count rises before MoPub reports playback, so a play that then errors still uses
            // up one of the maxShows.
            showCount++;
            setState(VideoState.SHOWING);
            MoPubRewardedVideos.showRewardedVideo(adUnitId);
        } else {
            AdManager.onRewardAdFinished(false);
        }
    }

    public void onStarted() {
    }

    public void onPlaybackError() {
        Logger.log(" MBVideo onPlaybackError:" + adUnitId);
        setState(VideoState.IDLE);
        // Failure is reported here, while the state is already IDLE, before a retry is scheduled
        // with the unit's delay.
        AdManager.onRewardAdFinished(false);
        //try to restart load task
        scheduleRetry(retryDelayMs);
    }

    public void onPlayComplete() {
        AdManager.logEvent("AD_VIDEO_COMPLETE", 1f);
        Logger.log(" MBVideo onPlayComplete:" + adUnitId);
        setReward(new Object());
    }

    /**
     * The reward flag is read before it is cleared, so a close without an earlier completion
     * reports false. The unit then returns to IDLE and reloads after its delay.
     */
    public void onPlayClosed() {
        Logger.log(" MBVideo onPlayClosed:" + adUnitId);
        AdManager.onRewardAdFinished(hasReward());
        setReward(null);
        setState(VideoState.IDLE);
        scheduleRetry(retryDelayMs);
    }

    public void onClicked() {
        AdManager.logEvent("AD_VIDEO_CLICK", 1f);
    }

    public void setState(VideoState state) {
        this.state = state;
    }

    private class LoadTimeoutTask implements Runnable {
        private final String adUnitId;
        private final int taskId;

        public LoadTimeoutTask(String adUnitId, int taskId) {
            this.adUnitId = adUnitId;
            this.taskId = taskId;
        }

        @Override
        public void run() {
            // Acts only when no newer load has started and the load is still pending. It then
            // drops to IDLE and requests a fresh load.
            if (loadTaskId.get() == taskId && adUnitId.equals(MoPubRewardedAd.this.adUnitId)) {
                if (state == VideoState.LOADING) {
                    Logger.log("MBVideo onLoadTimeout:" + adUnitId + " taskId:" + taskId);
                    setState(VideoState.IDLE);
                    loadAd();
                }
            }
        }
    }

    @Override
    public boolean isReady() {
        // Requires both the local READY state and MoPub still holding an ad, so the state alone is
        // not enough to show.
        return state == VideoState.READY &&
                MoPubRewardedVideos.hasRewardedVideo(adUnitId);
    }

    /**
     * Clears AdManager's loading mark at once and loads again after the delay. The delayed load
     * still passes through the state and show-cap checks in loadIfNeeded.
     */
    void scheduleRetry(int retryDelayMs) {
        AdManager.onRewardAdLoadEnded();
        AdManager.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, retryDelayMs);
    }

    void setReward(Object reward) {
        this.reward = reward;
    }

    boolean hasReward() {
        return this.reward != null;
    }

    @Override
    public String getNetworkName() {
        return "mopub";
    }
}
