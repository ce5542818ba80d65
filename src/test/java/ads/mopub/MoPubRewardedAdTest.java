/*
 * Checks the MoPub rewarded video. A shown and completed video reports true, logs
 * AD_VIDEO_COMPLETE and reloads after its completion delay. Close results depend on the unit's own
 * completion. A load timeout, playback error or load failure each reloads after its own delay.
 */
package ads.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ads.AdManager;
import ads.AdTest;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Set;

/** MoPub rewarded video. */
public class MoPubRewardedAdTest extends AdTest {

    @Test
    public void showRewardAdReportsTheCompletionAndReloads() {
        start();
        AdManager.showRewardAd();
        idle();
        assertEquals(List.of(true), rewards);
        assertTrue(events.contains("AD_VIDEO_COMPLETE"));
        // Right after the show the video is used up; it reloads 1000 ms later.
        assertFalse(MoPubRewardedVideos.hasRewardedVideo("MOPUB_VIDEO_1"));
        after(1000);
        assertTrue(MoPubRewardedVideos.hasRewardedVideo("MOPUB_VIDEO_1"));
    }

    @Test
    public void resultIsTrueOnlyWhenTheUnitsOwnCompletionCameBeforeTheClose() {
        Activity activity = activity(new JSONObject());
        MoPubRewardedAd a = new MoPubRewardedAd(activity, "A", 1000, 5);
        MoPubRewardedAd b = new MoPubRewardedAd(activity, "B", 1000, 5);
        MoPubRewardedVideoListener router = MoPubRewardRouter.register("A", a);

        // Only B gets a completion, so A's close reports false, B's reports true and the unknown
        // id reports nothing.
        router.onRewardedVideoCompleted(Set.of("B"), null);
        router.onRewardedVideoClosed("A");
        router.onRewardedVideoClosed("B");
        router.onRewardedVideoClosed("unknown");
        assertEquals(List.of(false, true), rewards);
    }

    @Test
    public void timeoutsAndErrorsLoadAgainAfterTheirDelays() {
        MoPubRewardedAd ad = new MoPubRewardedAd(activity(new JSONObject()), "A", 2000, 5);
        MoPubRewardedVideoListener router = MoPubRewardRouter.register("A", ad);
        idle();

        // As if the SDK had not answered the first load.
        ad.setState(MoPubRewardedAd.VideoState.LOADING);
        after(29999);
        assertFalse(ad.isReady());
        after(1);
        assertTrue(ad.isReady());

        // A playback error reports false at once, and the unit reloads after its 2000 ms delay.
        router.onRewardedVideoPlaybackError("A", MoPubErrorCode.NO_FILL);
        assertEquals(List.of(false), rewards);
        after(1999);
        assertFalse(ad.isReady());
        after(1);
        assertTrue(ad.isReady());

        // A load failure waits the 30000 ms fail delay instead.
        router.onRewardedVideoLoadFailure("A", MoPubErrorCode.NO_FILL);
        after(29999);
        assertFalse(ad.isReady());
        after(1);
        assertTrue(ad.isReady());
    }
}
