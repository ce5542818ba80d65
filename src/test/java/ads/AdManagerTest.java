/*
 * Checks that shows called from a background thread are posted to the main looper. Nothing is
 * reported until the looper idles, then each show with no units reports false once.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class AdManagerTest extends AdTest {

    @Test
    public void showsCalledOffTheMainThreadRunOnIt() throws Exception {
        activity(new JSONObject());
        Thread game = new Thread(() -> {
            AdManager.showRewardAd();
            AdManager.showFullAd();
        });
        game.start();
        game.join();
        assertTrue(rewards.isEmpty() && fulls.isEmpty());
        idle();
        assertEquals(List.of(false), rewards);
        assertEquals(List.of(false), fulls);
    }
}
