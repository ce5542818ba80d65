/*
 * Checks AdLimiter's daily counters: they persist across limiters with the same prefix, a show or
 * click count alone can reach a limit, prefixes are independent, and an earlier stored day resets
 * them.
 */
package ads.limit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import ads.AdTest;

import org.json.JSONObject;
import org.junit.Test;

/** Daily limits. */
public class AdLimiterTest extends AdTest {

    @Test
    public void countsOfEachKindSurviveARestartAndShowsOrClicksReachTheLimit() {
        activity(new JSONObject());
        // Caps are 2 video shows, 1 video click, 1 full show and 5 full clicks.
        AdLimiter limiter = new AdLimiter("T", 2, 1, 1, 5);
        limiter.addVideoShow();
        limiter.addFullClick();
        assertFalse(limiter.isVideoLimitReached());

        // A new limiter with prefix T reads the one stored video show, and a second show makes 2
        // of 2.
        AdLimiter restarted = new AdLimiter("T", 2, 1, 1, 5);
        restarted.addVideoShow();
        assertTrue(restarted.isVideoLimitReached());
        assertFalse(restarted.isFullLimitReached());
        restarted.addFullShow();
        assertTrue(restarted.isFullLimitReached());

        // Prefix U shares the preferences file but none of T's keys, so it starts at zero.
        AdLimiter other = new AdLimiter("U", 2, 1, 1, 5);
        assertFalse(other.isVideoLimitReached());
        other.addVideoClick();
        assertTrue(other.isVideoLimitReached());
    }

    @Test
    public void refreshOnALaterDayStartsAtZero() {
        Context context = activity(new JSONObject());
        AdLimiter limiter = new AdLimiter("T", 1, 1, 1, 1);
        limiter.addVideoShow();
        // Same day, so refresh keeps the count.
        limiter.refresh();
        assertTrue(limiter.isVideoLimitReached());

        // The counts as a day before today left them.
        context.getSharedPreferences("ad_limits", Context.MODE_PRIVATE).edit().putString("T_day", "19700101").commit();
        // The stored day no longer matches today, so every T count goes back to zero.
        limiter.refresh();
        assertFalse(limiter.isVideoLimitReached());
    }
}
