/*
 * Per-prefix daily caps on video and full ad shows and clicks. Each add first refreshes the day,
 * then increments one stored counter. Each limit check compares stored counts with the
 * constructor's maximums. Limiters built with the same prefix share and resume the same counts.
 * The constructor reads preferences through AdManager's activity, so AdManager.init must run
 * first.
 */
package ads.limit;

import android.content.Context;
import android.content.SharedPreferences;

import ads.AdManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Daily counts of video and full ad shows and clicks, kept in the app's SharedPreferences under
 * keys that start with the prefix, so a restart on the same day keeps them. A new calendar day
 * starts every count at zero.
 */
public class AdLimiter {

    private static final String PREFS = "ad_limits";

    private final SharedPreferences prefs;
    private final String prefix;
    private final int maxVideo;
    private final int maxVideoClick;
    private final int maxFull;
    private final int maxFullClick;

    public AdLimiter(String prefix, int maxVideo, int maxVideoClick, int maxFull, int maxFullClick) {
        this.prefs = AdManager.getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.prefix = prefix;
        this.maxVideo = maxVideo;
        this.maxVideoClick = maxVideoClick;
        this.maxFull = maxFull;
        this.maxFullClick = maxFullClick;
        refresh();
    }

    /**
     * Starts every count again at zero once the stored day is not today.
     */
    public void refresh() {
        // Local-time day as yyyyMMdd, with a fixed locale so the digits are stable. It is compared
        // as text, so any other stored value, or none, resets every count.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(prefs.getString(prefix + "_day", null))) {
            // apply updates the in-memory preferences at once, so count reads right after it see
            // the zeros.
            prefs.edit()
                    .putString(prefix + "_day", today)
                    .putInt(prefix + "_video_show", 0)
                    .putInt(prefix + "_video_click", 0)
                    .putInt(prefix + "_full_show", 0)
                    .putInt(prefix + "_full_click", 0)
                    .apply();
        }
    }

    public void addVideoShow() {
        add("_video_show");
    }

    public void addFullShow() {
        add("_full_show");
    }

    public void addVideoClick() {
        add("_video_click");
    }

    public void addFullClick() {
        add("_full_click");
    }

    public boolean isVideoLimitReached() {
        // Either count reaching its maximum is enough, and a maximum of zero is reached at once.
        // Example: maxVideo 2 with 2 shows gives true even with no clicks.
        return count("_video_show") >= maxVideo || count("_video_click") >= maxVideoClick;
    }

    public boolean isFullLimitReached() {
        return count("_full_show") >= maxFull || count("_full_click") >= maxFullClick;
    }

    private void add(String name) {
        // Refreshing first makes the first add on a new day count from zero, not from the previous
        // day's value.
        refresh();
        prefs.edit().putInt(prefix + name, count(name) + 1).apply();
    }

    private int count(String name) {
        return prefs.getInt(prefix + name, 0);
    }
}
