/*
 * Checks MintegralManager.init's config rules. Init needs both mtg_appid and mtg_appkey and runs
 * once per process. Short delays are raised, caps are stored, and malformed unit entries are
 * skipped. The init helpers build an activity with AdManager.init, run the manager's init and idle
 * the looper, and the other Mintegral tests share them.
 */
package app.mintegral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ads.AdManager;
import ads.AdTest;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** The config rules of MintegralManager.init. */
public class MintegralManagerTest extends AdTest {

    /** Inits Mintegral with the app id and key and the given keys, and lets the SDK answer. */
    static Activity init(String keys) throws JSONException {
        return initWith("{'mtg_appid':'A','mtg_appkey':'K'," + keys + "}");
    }

    static Activity initWith(String json) throws JSONException {
        JSONObject cfg = new JSONObject(json);
        Activity activity = activity(cfg);
        MintegralManager.init(activity, cfg);
        idle();
        return activity;
    }

    @Test
    public void runsOnceOnlyWithAnAppIdAndNeedsAnAppKey() throws Exception {
        // Without an app id nothing registers.
        initWith("{'mtg_appkey':'K','mtg_videos':['P##V'],'mtg_fulls':[]}");
        assertFalse(AdManager.isRewardAdReady());
        init("'mtg_videos':['P##V'],'mtg_fulls':[]");
        assertTrue(AdManager.isRewardAdReady());
        // A repeated init is skipped, so the full unit never registers.
        init("'mtg_videos':[],'mtg_fulls':['P##F']");
        assertFalse(AdManager.isFullAdReady());

        newProcess();
        // An app id without a key registers nothing.
        initWith("{'mtg_appid':'A','mtg_videos':['P##V'],'mtg_fulls':[]}");
        assertFalse(AdManager.isRewardAdReady());
    }

    @Test
    public void delaysOnlyLengthenAndCapsAreSet() throws Exception {
        init("'mtg_delay_fail':10000,'mtg_delay_complete':40000,'mtg_delay_complete_video':35000,"
                + "'mtg_delay_complete_full':50000,'mtg_max_video':3,'mtg_max_full':4,'mtg_max_daily_video':1");
        // Fail 10000 becomes 30000. Video-complete 35000 is raised to the 40000 from
        // mtg_delay_complete, and full-complete 50000 is kept.
        assertEquals(30000, MintegralManager.delayFailMs);
        assertEquals(40000, MintegralManager.delayCompleteVideoMs);
        assertEquals(50000, MintegralManager.delayCompleteFullMs);
        assertEquals(3, MintegralManager.maxVideoTimes);
        assertEquals(4, MintegralManager.maxFullTimes);
        // One video show reaches the daily video cap of 1; the full cap is untouched.
        MintegralManager.recordVideoShown();
        assertTrue(MintegralManager.isVideoDailyLimitReached());
        assertFalse(MintegralManager.isFullDailyLimitReached());
    }

    @Test
    public void entriesWithoutTwoPartsAreSkipped() throws Exception {
        init("'mtg_videos':['bad','P##V'],'mtg_fulls':['P##F##extra']");
        AdManager.showRewardAd();
        AdManager.showRewardAd();
        AdManager.showFullAd();
        idle();
        // 'bad' is skipped, leaving one video. The second show finds none ready and reports false
        // before the first show's true arrives.
        assertEquals(List.of(false, true), rewards);
        assertEquals(List.of(true), fulls);
    }
}
