/*
 * Checks that the app puts FLAG_SECURE on the Mintegral ad screens' windows, both on create and
 * again on start after the flag is cleared. The MTG activity classes are plain Activity
 * subclasses, so the flag can only come from the app's own code. A bare Activity and the activity
 * returned by start() must stay unflagged. The second test turns mtg_activity_secure off in the
 * config and expects no flag.
 */
package app.mintegral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;

import ads.AdTest;

import com.mintegral.msdk.activity.MTGCommonActivity;
import com.mintegral.msdk.reward.player.MTGRewardVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Secure ad screens. */
public class SecureScreensTest extends AdTest {

    /**
     * Masks the window flags down to the FLAG_SECURE bit alone, so the result is FLAG_SECURE when
     * it is set and 0 otherwise, whatever other flags are on.
     */
    private static int secure(Activity activity) {
        return activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE;
    }

    @Test
    public void mintegralScreensAreSecureWhenCreatedAndStarted() {
        Activity app = start();
        ActivityController<MTGRewardVideoActivity> video = Robolectric.buildActivity(MTGRewardVideoActivity.class).create();
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, secure(video.get()));
        // Clearing the flag before start proves that start sets it again, and that the flag is not
        // just left over from create.
        video.get().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        video.start();
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, secure(video.get()));

        assertEquals(WindowManager.LayoutParams.FLAG_SECURE,
                secure(Robolectric.buildActivity(MTGCommonActivity.class).create().get()));
        assertEquals(0, secure(Robolectric.buildActivity(Activity.class).setup().get()));
        assertEquals(0, secure(app));
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().noneMatch(log -> log.msg.contains(app.getClass().getName())));
    }

    @Test
    public void noneWhenTheConfigTurnsItOff() throws Exception {
        MintegralManagerTest.init("'mtg_activity_secure':false");
        assertEquals(0, secure(Robolectric.buildActivity(MTGRewardVideoActivity.class).create().get()));
    }
}
