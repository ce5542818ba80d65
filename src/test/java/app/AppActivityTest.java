/*
 * Starts the real launcher and checks that every configured unit is registered, counting true
 * results from shows.
 */
package app;

import static org.junit.Assert.assertEquals;

import ads.AdManager;
import ads.AdTest;

import org.junit.Test;

import java.util.List;

public class AppActivityTest extends AdTest {

    /** The shipped config's units are all registered once the SDKs answer. */
    @Test
    public void startRegistersEveryConfiguredUnit() {
        AppActivity activity = start();

        // Each show takes the first ready unit and uses it up, so the count of true results is
        // the count of units: two MoPub and one Mintegral video, one interstitial of each.
        for (int i = 0; i < 4; i++) {
            AdManager.showRewardAd();
        }
        for (int i = 0; i < 3; i++) {
            AdManager.showFullAd();
        }
        idle();
        // The extra show finds nothing ready and reports false at once on the main thread, ahead
        // of the shown units' results that arrive when the looper runs.
        assertEquals(List.of(false, true, true, true), rewards);
        assertEquals(List.of(false, true, true), fulls);
        assertEquals(1, AdManager.getBannerContainer().getChildCount());
        assertEquals(activity, AdManager.getActivity());
    }
}
