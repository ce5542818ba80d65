/*
 * Checks the Mintegral interstitial. A close after a show reports true and logs MTG_F_COMPLETE,
 * and an unready or failed show reports false. The session show cap and the daily click cap make
 * units unready.
 */
package app.mintegral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ads.AdManager;
import ads.AdTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** Mintegral interstitial. */
public class MintegralFullAdTest extends AdTest {

    @Test
    public void showFullAdIsTrueOnClose() {
        start();
        // The MoPub interstitial comes first.
        AdManager.showFullAd();
        AdManager.showFullAd();
        idle();
        assertEquals(List.of(true, true), fulls);
        assertTrue(events.contains("MTG_F_COMPLETE"));
    }

    @Test
    public void falseWhenNotReadyOrWhenTheShowFails() {
        MintegralFullAd ad = new MintegralFullAd(activity(new JSONObject()), "P", "F");
        ad.show();
        idle();
        // One false from the unready show, one from the show failure.
        ad.onShowFail("failed");
        assertEquals(List.of(false, false), fulls);
    }

    @Test
    public void sessionAndDailyClickCapsStopTheUnit() throws Exception {
        // One full show per session and one full click per day.
        Activity activity = MintegralManagerTest.init(
                "'mtg_max_full':1,'mtg_max_daily_full_click':1,'mtg_videos':[],'mtg_fulls':['P##F']");
        AdManager.showFullAd();
        idle();
        after(30000);
        // Past the reload time the unit stays unready, since its one session show is used.
        assertFalse(AdManager.isFullAdReady());

        MintegralFullAd other = new MintegralFullAd(activity, "P", "F2");
        idle();
        assertTrue(other.isReady());
        // The click uses the daily click cap, so the new unit F2 becomes unready too.
        other.onVideoAdClicked("P", "F2");
        assertFalse(other.isReady());
    }
}
