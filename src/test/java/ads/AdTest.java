/*
 * Robolectric base for the ad tests. Before each test it resets the static state of AdManager, the
 * two network managers and MoPubRewardedVideos. It then installs a listener that records reward
 * and full results and event names in order. Helpers start the real launcher or init AdManager on
 * a bare activity, and run the main looper so posted and delayed work happens only when a test
 * idles it or moves the clock.
 */
package ads;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import ads.mopub.MoPubInitializer;

import app.AppActivity;
import app.mintegral.MintegralManager;

import com.mopub.mobileads.MoPubRewardedVideos;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the tests: each starts as a new process would, with the game's listener recording what
 * AdManager hands on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTest {

    /**
     * Start value of each non-final static field, kept across all tests in the class loader.
     */
    private static final Map<Field, Object> START = new HashMap<>();

    protected final List<Boolean> rewards = new ArrayList<>();
    protected final List<Boolean> fulls = new ArrayList<>();
    protected final List<String> events = new ArrayList<>();

    /**
     * Robolectric runs every test in one class loader, so process-wide state would leak from test
     * to test: static fields go back to the values seen before the first test, static collections
     * are emptied.
     */
    @Before
    public void newProcess() throws IllegalAccessException {
        for (Class<?> c : new Class<?>[] {AdManager.class, MoPubInitializer.class, MintegralManager.class,
                MoPubRewardedVideos.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Instance and synthetic fields are left alone.
                if (!Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                Object value = f.get(null);
                // Final fields cannot be set, so only their contents are cleared. A final field
                // that is neither a Collection nor a Map keeps its state.
                if (Modifier.isFinal(f.getModifiers())) {
                    if (value instanceof Collection) {
                        ((Collection<?>) value).clear();
                    } else if (value instanceof Map) {
                        ((Map<?, ?>) value).clear();
                    }
                } else if (START.containsKey(f)) {
                    // Restores the value the field had the first time it was seen.
                    f.set(null, START.get(f));
                } else {
                    // On first sight the current value becomes the start value and is left as it
                    // is.
                    START.put(f, value);
                }
            }
        }
        // Installed after the reset, because the reset puts AdManager's listener field back to its
        // start value.
        AdManager.setListener(new AdManager.Listener() {
            public void onRewardAdFinished(boolean rewarded) {
                rewards.add(rewarded);
            }

            public void onFullAdFinished(boolean success) {
                fulls.add(success);
            }

            // Load-ended calls are not recorded.
            public void onRewardAdLoadEnded() {
            }

            public void onFullAdLoadEnded() {
            }

            public void logEvent(String name, float value) {
                events.add(name);
            }
        });
    }

    /** Starts the app as its launcher does and lets the SDKs answer. */
    protected static AppActivity start() {
        // setup runs create, start and resume, so AppActivity.onCreate reads the real asset
        // config.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Sets AdManager up on a plain activity with the given config, as AppActivity does. */
    protected static Activity activity(JSONObject cfg) {
        // A plain Activity skips AppActivity's network inits, so the test controls the config.
        // This activity also becomes AdManager's.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.init(activity, cfg);
        return activity;
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        // Runs only tasks already due; delayed ones wait for after.
        shadowOf(getMainLooper()).idle();
    }

    /** Moves the clock on, running what falls due. */
    protected static void after(long ms) {
        // Runs every task due within ms. In the tests, a delay of exactly ms runs and one of ms +
        // 1 does not.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
