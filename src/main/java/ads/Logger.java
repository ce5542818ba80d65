/*
 * Debug logging gated on AdManager's debuggable flag, which stays false until init runs; errors
 * are always logged, with their throwable, under the same tag.
 */
package ads;

import android.util.Log;

/**
 * Plain log lines only in debug builds; errors always.
 */
public class Logger {

    private static final String TAG = "Ads";

    public static boolean isEnabled() {
        return AdManager.isDebug();
    }

    public static void log(String msg) {
        if (isEnabled()) {
            Log.d(TAG, msg);
        }
    }

    public static void error(String msg, Throwable err) {
        Log.e(TAG, msg, err);
    }
}
