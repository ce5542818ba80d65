/*
 * Checks the MoPub interstitial. A shown ad reports true and logs AD_INTERSTITIAL_SHOW, and a show
 * that cannot complete reports one false. Test devices reach the request's local extras only in
 * debuggable apps, and the health check reloads a unit whose normal reload is far off.
 */
package ads.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import ads.AdManager;
import ads.AdTest;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** MoPub interstitial. */
public class MoPubInterstitialAdTest extends AdTest {

    @Test
    public void showFullAdReportsTrueOnDismiss() {
        start();
        AdManager.showFullAd();
        idle();
        assertEquals(List.of(true), fulls);
        assertTrue(events.contains("AD_INTERSTITIAL_SHOW"));
    }

    @Test
    public void aShowReportsFalseOnceWhenNotReadyWhenItFailsOrWhenALoadEndsFirst() {
        MoPubInterstitialAd ad = new MoPubInterstitialAd(activity(new JSONObject()), "F", 1000, 5);
        // Not loaded yet, so the show reports false at once.
        ad.show();
        assertEquals(List.of(false), fulls);
        idle();

        ad.show();
        // A failure after a show ends it with a single false.
        ad.onInterstitialFailed(null, MoPubErrorCode.NO_FILL);
        idle();
        assertEquals(List.of(false, false), fulls);

        after(1000);
        ad.show();
        // A load ending while a show is pending also reports false, making three.
        ad.onInterstitialLoaded(null);
        idle();
        assertEquals(List.of(false, false, false), fulls);
    }

    @Test
    public void testDevicesReachLocalExtrasInDebuggableAppsOnly() throws Exception {
        List<Map<String, Object>> extras = new ArrayList<>();
        JSONObject cfg = new JSONObject("{'test_devices':'D1,D2'}");
        Activity activity = activity(cfg);
        MoPubInterstitial interstitial = new MoPubInterstitial(activity, "F") {
            @Override
            public void setLocalExtras(Map<String, Object> localExtras) {
                extras.add(localExtras);
            }
        };
        // AdManager.init took test_devices from the config; here it is expected under the
        // testDevices key of the local extras.
        MoPubInitializer.applyTestDevices(interstitial);
        assertEquals("D1,D2", extras.get(0).get("testDevices"));

        // Clears the debuggable flag, which the next AdManager.init reads, so applyTestDevices
        // then adds no extras.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        activity(cfg);
        MoPubInitializer.applyTestDevices(interstitial);
        assertEquals(1, extras.size());
    }

    @Test
    public void healthCheckLoadsAgain() throws Exception {
        // A 600000 ms completion delay keeps the normal reload far off, so readiness within 45000
        // ms must come from the health check.
        JSONObject cfg = new JSONObject("{'mopub_appid':'X','mopub_check_health':true,"
                + "'mopub_fulls':['F'],'mopub_fulls_delay_complete':[600000]}");
        MoPubInitializer.init(activity(cfg), cfg);
        idle();
        AdManager.showFullAd();
        idle();
        assertFalse(AdManager.isFullAdReady());
        after(45000);
        assertTrue(AdManager.isFullAdReady());
    }
}
