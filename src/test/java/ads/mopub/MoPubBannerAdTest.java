/*
 * Checks the MoPub banner's placement and visibility through AdManager's banner container, reading
 * the RelativeLayout rules of its first child.
 */
package ads.mopub;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RelativeLayout;

import ads.AdManager;
import ads.AdTest;

import org.json.JSONObject;
import org.junit.Test;

/** MoPub banner. */
public class MoPubBannerAdTest extends AdTest {

    private static int[] rules() {
        return ((RelativeLayout.LayoutParams) AdManager.getBannerContainer().getChildAt(0).getLayoutParams()).getRules();
    }

    @Test
    public void namedBannerSitsAtTheBottomAndHidesKeepingItsSpace() {
        start();
        View banner = AdManager.getBannerContainer().getChildAt(0);
        // With the launcher's config, the only banner child is aligned to the parent bottom.
        assertEquals(RelativeLayout.TRUE, rules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        AdManager.hideBanner("main");
        // INVISIBLE rather than GONE, so the banner keeps its layout space.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // An unregistered name is ignored, so the banner stays hidden.
        AdManager.showBanner("unknown");
        assertEquals(View.INVISIBLE, banner.getVisibility());
        AdManager.showBanner("main");
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void topPutsTheBannerAtTheTop() {
        // Passing "Top" gives ALIGN_PARENT_TOP and no bottom rule, which getRules reports as 0.
        new MoPubBannerAd(activity(new JSONObject()), "B", "Top", 0, 0);
        assertEquals(RelativeLayout.TRUE, rules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(0, rules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }
}
