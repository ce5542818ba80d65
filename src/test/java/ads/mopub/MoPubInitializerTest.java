/*
 * Checks how MoPubInitializer.init reads its config: the app id gate, init running only once,
 * raised delays, per-unit arrays matched by index, and the paired banner arrays. Each call builds
 * a fresh activity with AdManager.init, runs the initializer, then idles the looper so SDK
 * callbacks arrive.
 */
package ads.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ads.AdManager;
import ads.AdTest;

import com.mopub.mobileads.MoPubRewardedVideos;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** The config rules of MoPubInitializer.init. */
public class MoPubInitializerTest extends AdTest {

    private static void init(String json) throws JSONException {
        JSONObject cfg = new JSONObject(json);
        MoPubInitializer.init(activity(cfg), cfg);
        idle();
    }

    @Test
    public void runsOnceAndOnlyOnceAnAppIdIsGiven() throws Exception {
        // Without mopub_appid nothing is registered, so no reward ad is ready.
        init("{'mopub_videos':['A']}");
        assertFalse(AdManager.isRewardAdReady());
        // With an app id, video A registers and loads.
        init("{'mopub_appid':'X','mopub_videos':['A']}");
        assertTrue(AdManager.isRewardAdReady());
        // A repeated init in the same process is ignored, so unit F never appears.
        init("{'mopub_appid':'X','mopub_fulls':['F']}");
        assertFalse(AdManager.isFullAdReady());
    }

    @Test
    public void delaysOnlyLengthen() throws Exception {
        init("{'mopub_appid':'X','mopub_delay_fail':10000,'mopub_delay_complete_video':5000,"
                + "'mopub_delay_complete_full':500}");
        // Shorter values are expected to be raised: fail 10000 becomes 30000 and full-complete 500
        // becomes 1000, while video-complete 5000 stays.
        assertEquals(30000, MoPubInitializer.delayFailMs);
        assertEquals(5000, MoPubInitializer.videoCompleteDelayMs);
        assertEquals(1000, MoPubInitializer.fullCompleteDelayMs);
    }

    @Test
    public void perUnitArraysLineUpByIndexAndDefaultsFillTheRest() throws Exception {
        // Videos A, B and C have completion delays 3000, a non-int and 9000, and show caps 5 and
        // 1; full F has cap 1.
        init("{'mopub_appid':'X','mopub_videos':['A','B','C'],"
                + "'mopub_videos_delay_complete':[3000,'x',9000],'mopub_videos_max':[5,1],"
                + "'mopub_fulls':['F'],'mopub_fulls_max':[1]}");
        for (int i = 0; i < 3; i++) {
            // Each show uses up the first ready video, so A, B and C are shown in turn.
            AdManager.showRewardAd();
        }
        AdManager.showFullAd();
        idle();
        // At 1000 ms, C has reloaded on the default delay while A, on 3000, has not.
        after(1000);
        // C's 9000 comes after an entry that is not an int, so C keeps the default of 1000.
        assertTrue(MoPubRewardedVideos.hasRewardedVideo("C"));
        // B and F have had their one show.
        assertFalse(MoPubRewardedVideos.hasRewardedVideo("B"));
        assertFalse(AdManager.isFullAdReady());
        assertFalse(MoPubRewardedVideos.hasRewardedVideo("A"));
        // At 3000 ms in all, A reloads.
        after(2000);
        assertTrue(MoPubRewardedVideos.hasRewardedVideo("A"));
    }

    @Test
    public void bannersNeedBothArraysAndPairUpToTheShorter() throws Exception {
        // Banner ids without bannerNames create no banner view.
        init("{'mopub_appid':'X','mopub_banners':['B1']}");
        assertEquals(0, AdManager.getBannerContainer().getChildCount());
        // Resets statics so the next init is not skipped as a repeat.
        newProcess();
        init("{'mopub_appid':'X','mopub_banners':['B1','B2'],'mopub_bannerNames':['main']}");
        // Two ids and one name pair up to a single banner.
        assertEquals(1, AdManager.getBannerContainer().getChildCount());
    }
}
