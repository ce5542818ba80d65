/*
 * Checks the Mintegral rewarded video. A completed view reports true and reloads after the
 * completion delay, and an early close or a failed show reports false. A load failure reloads
 * after the fail delay, and the session show and daily click caps stop units. Loads are counted
 * from MTG_V_LOAD events.
 */
package app.mintegral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ads.AdManager;
import ads.AdTest;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

/** Mintegral rewarded video. */
public class MintegralVideoAdTest extends AdTest {

    private int loads() {
        return Collections.frequency(events, "MTG_V_LOAD");
    }

    @Test
    public void showRewardAdIsTrueOnACompleteViewAndLoadsAgainAfterTheDelay() {
        start();
        // The two MoPub videos come first.
        for (int i = 0; i < 3; i++) {
            AdManager.showRewardAd();
        }
        idle();
        assertEquals(List.of(true, true, true), rewards);
        assertTrue(events.contains("MTG_V_COMPLETE"));
        after(29999);
        // Only the first load so far; the reload lands at exactly 30000 ms.
        assertEquals(1, loads());
        after(1);
        assertEquals(2, loads());
    }

    @Test
    public void earlyCloseOrAFailedShowIsFalseAndALoadFailureLoadsAgainAfterTheFailDelay()
            throws Exception {
        // The long completion delay keeps a completion reload out of the fail-delay timing below.
        MintegralManagerTest.init("'mtg_delay_complete_video':600000,'mtg_videos':[],'mtg_fulls':[]");
        MintegralVideoAd ad = new MintegralVideoAd(AdManager.getActivity(), "P", "V");
        idle();
        ad.show();
        idle();
        ad.onAdClose(false, "", 0f);
        ad.onShowFail("failed");
        // The show itself reports true, then the early close and the failed show each add false.
        assertEquals(List.of(true, false, false), rewards);

        // Cleared so that only loads after the failure are counted.
        events.clear();
        ad.onVideoLoadFail("no fill");
        after(29999);
        assertEquals(0, loads());
        after(1);
        assertEquals(1, loads());
    }

    @Test
    public void sessionAndDailyClickCapsStopTheUnit() throws Exception {
        Activity activity = MintegralManagerTest.init(
                "'mtg_max_video':1,'mtg_max_daily_video_click':1,'mtg_videos':['P##V'],'mtg_fulls':[]");
        AdManager.showRewardAd();
        idle();
        after(30000);
        // The session cap of one blocks any reload, so only the first load is counted.
        assertEquals(1, loads());
        assertFalse(AdManager.isRewardAdReady());

        MintegralVideoAd other = new MintegralVideoAd(activity, "P", "V2");
        idle();
        assertTrue(other.isReady());
        // One click reaches the daily click cap of one.
        other.onVideoAdClicked("P", "V2");
        assertFalse(other.isReady());
    }
}
