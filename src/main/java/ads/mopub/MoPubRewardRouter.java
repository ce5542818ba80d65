/*
 * Fans MoPub's single rewarded-video listener out to the MoPubRewardedAd that owns each ad unit
 * id. Each unit registers itself with the shared instance and installs that instance as MoPub's
 * listener. Every callback is then looked up by id in a concurrent map and forwarded, and ids with
 * no registered unit are ignored.
 */
package ads.mopub;

import androidx.annotation.NonNull;

import ads.Logger;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MoPubRewardRouter implements MoPubRewardedVideoListener {

    private static final MoPubRewardRouter INSTANCE = new MoPubRewardRouter();

    /**
     * Registering the same id again replaces the earlier unit. Every call returns the same shared
     * instance, so installing it again as MoPub's listener keeps routing for the units already
     * registered.
     */
    public static MoPubRewardedVideoListener register(String adUnitId, MoPubRewardedAd listener) {
        INSTANCE.listeners.put(adUnitId, listener);
        return INSTANCE;
    }

    /**
     * Initialized when INSTANCE is constructed, so the map exists before register first runs, even
     * though it is declared after it.
     */
    private final Map<String, MoPubRewardedAd> listeners = new ConcurrentHashMap<>();

    @Override
    public void onRewardedVideoLoadSuccess(String adUnitId) {
        MoPubRewardedAd listener = listeners.get(adUnitId);
        if (listener != null) {
            listener.onLoadSuccess();
        }
    }

    @Override
    public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
        MoPubRewardedAd listener = listeners.get(adUnitId);
        if (listener != null) {
            listener.onLoadFailure(errorCode);
        }
    }

    @Override
    public void onRewardedVideoStarted(String adUnitId) {
        MoPubRewardedAd listener = listeners.get(adUnitId);
        if (listener != null) {
            listener.onStarted();
        }
    }

    @Override
    public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
        MoPubRewardedAd listener = listeners.get(adUnitId);
        if (listener != null) {
            listener.onPlaybackError();
        }
    }

    @Override
    public void onRewardedVideoClicked(@NonNull String adUnitId) {
        MoPubRewardedAd listener = listeners.get(adUnitId);
        if (listener != null) {
            listener.onClicked();
        }
    }

    @Override
    public void onRewardedVideoClosed(String adUnitId) {
        Logger.log("[SDK] MBVideo close:" + adUnitId);
        MoPubRewardedAd listener = listeners.get(adUnitId);
        if (listener != null) {
            listener.onPlayClosed();
        }
    }

    @Override
    public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
        Logger.log("[SDK] MBVideo complete:" + adUnitIds.toString());
        for (String adId : adUnitIds) {
            MoPubRewardedAd listener = listeners.get(adId);
            if (listener != null) {
                listener.onPlayComplete();
            }
        }
    }


}
