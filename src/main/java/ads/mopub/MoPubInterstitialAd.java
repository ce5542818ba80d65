/*
 * Drives one MoPub interstitial unit. It loads on creation, reloads after each failure or
 * dismissal, stops loading once a show cap is reached, and reports each show outcome to AdManager
 * at most once through the awaitingDismiss flag. MoPub listener callbacks feed into the same
 * reload and finish paths, and each reload path calls AdManager.onFullAdLoadEnded before the next
 * load is posted to AdManager's handler.
 */
package ads.mopub;

import android.app.Activity;
import android.os.Looper;

import ads.AdUnit;
import ads.AdManager;
import ads.Logger;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialAd implements AdUnit, MoPubInterstitial.InterstitialAdListener {

    private final String adUnitId;
    private final Activity activity;
    private MoPubInterstitial interstitial;
    private final int dismissRetryDelayMs;
    private final int maxShows;
    /**
     * True from a show attempt until the next load, failure or dismiss callback, so finishShow
     * reports a result only while a show is in progress.
     */
    private volatile boolean awaitingDismiss = false;
    private volatile int shownCount = 0;

    public MoPubInterstitialAd(Activity activity, String adUnitId, int dismissRetryDelayMs, int maxShows) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        this.dismissRetryDelayMs = dismissRetryDelayMs;
        this.maxShows = maxShows;
        recreate();
    }

    /**
     * Destroys any previous interstitial before making a new one, so only one MoPubInterstitial is
     * bound to this listener at a time. It then starts loading and, when health checks are on,
     * schedules the first check.
     */
    public void recreate() {
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
        interstitial = new MoPubInterstitial(activity, adUnitId);
        interstitial.setInterstitialAdListener(this);
        MoPubInitializer.applyTestDevices(interstitial);
        this.loadAd();
        if (MoPubInitializer.checkHealth) {
            // Math.random() - 0.5 lies in [-0.5, 0.5), so the offset runs from -15 000 ms to just
            // under 15 000 ms and the first check lands 15 to 45 seconds out.
            scheduleHealthCheck((int) ((Math.random() - 0.5) * 1000 * 30));
        }
    }

    /**
     * Reschedules itself with offset 0 before doing anything else, so checks repeat every 30
     * seconds. Each run clears AdManager's loading mark and requests a load, which loadNow skips
     * if an ad is already ready.
     */
    public void scheduleHealthCheck(int delayMs) {
        AdManager.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.log("MBInterstitial checkHealth:" + adUnitId);
                scheduleHealthCheck(0);

                AdManager.onFullAdLoadEnded();
                loadAd();
            }
        }, delayMs + 1000 * 30);
    }


    @Override
    public String getUnitId() {
        return adUnitId;
    }

    @Override
    public void loadAd() {
        // Calls made on another thread post loadNow to AdManager's handler instead of calling it
        // directly.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            loadNow();
        } else {
            AdManager.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    loadNow();
                }
            });
        }
    }

    public void loadNow() {
        // Once the cap is reached, no further loads are requested for this unit.
        if (shownCount >= maxShows) {
            Logger.log("MBFull is max times:" + shownCount);
            return;
        }
        if (!isReady()) {
            Logger.log("MBFull load:" + adUnitId);
            interstitial.load();
        }
    }

    @Override
    public boolean isReady() {
        return interstitial.isReady();
    }

    @Override
    public void show() {
        Logger.log("MBInterstitial show:" + adUnitId);
        if (isReady()) {
            awaitingDismiss = true;
            // When show() returns false, the flag is reset and failure is reported at once, since
            // this attempt ends here.
            if (interstitial.show()) {
                shownCount++;
            } else {
                awaitingDismiss = false;
                AdManager.onFullAdFinished(false);
            }

        } else {
            AdManager.onFullAdFinished(false);
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        Logger.log("MBInterstitial成功:" + adUnitId);
        clearLoading();
        // A load that finishes while a show is pending ends that show as unsuccessful. Otherwise
        // finishShow does nothing.
        finishShow(false);
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        Logger.log("MBInterstitial加载失败:" + adUnitId);
        scheduleReload(MoPubInitializer.delayFailMs);
        finishShow(false);
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        AdManager.logEvent("AD_INTERSTITIAL_SHOW", 1f);
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        AdManager.logEvent("AD_INTERSTITIAL_CLICK", 1f);
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        Logger.log("MBInterstitial  Dismissed:" + adUnitId);
        // Dismissal is the only callback that reports success, and it reloads after the unit's
        // configured delay.
        scheduleReload(dismissRetryDelayMs);
        finishShow(true);
    }

    private void clearLoading() {
        AdManager.onFullAdLoadEnded();
    }

    private void scheduleReload(int delayMs) {
        clearLoading();
        AdManager.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, delayMs);
    }

    private void finishShow(boolean result) {
        if (awaitingDismiss) {
            AdManager.onFullAdFinished(result);
            awaitingDismiss = false;
        }
    }

    @Override
    public String getNetworkName() {
        return "mopub";
    }
}
