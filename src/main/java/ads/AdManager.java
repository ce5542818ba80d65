/*
 * Static hub between the game and its ad units. init stores the activity, a main-looper Handler,
 * the debug flag from FLAG_DEBUGGABLE and the test device string, and lays a full-window
 * RelativeLayout over the content for banners. Reward units, full units and named banners are held
 * in collections. Show and banner calls run on the main thread and pick the first ready unit in
 * the order units were added. Units report outcomes through the static on... methods, which pass
 * them to the current Listener when one is set. An off-thread show or banner call before init
 * throws, because handler is still null.
 */
package ads;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one place where the game meets the ad networks. Units register here; the game shows them
 * through the calls below and hears back through its Listener.
 */
public class AdManager {

    /**
     * What the game hears back. Each call is handed on from the AdManager call of the same name.
     */
    public interface Listener {
        void onRewardAdFinished(boolean rewarded);

        void onFullAdFinished(boolean success);

        void onRewardAdLoadEnded();

        void onFullAdLoadEnded();

        void logEvent(String name, float value);
    }

    /**
     * Each of these is replaced whenever init runs again.
     */
    private static Activity activity;
    private static Handler handler;
    private static RelativeLayout bannerContainer;
    private static boolean debug;
    private static String testDevices = "";
    /**
     * Volatile because units may report from threads other than the one that set it. Each
     * forwarding method copies it to a local before the null check, so a concurrent
     * setListener(null) cannot lead to a call on null.
     */
    private static volatile Listener listener;

    /**
     * Copy-on-write lists let firstReady iterate on the main thread while units are added
     * elsewhere. Order of addition is the order of preference in show, and duplicates are kept.
     */
    private static final List<RewardAd> rewardAds = new CopyOnWriteArrayList<>();
    private static final List<AdUnit> fullAds = new CopyOnWriteArrayList<>();
    /**
     * A name registered again replaces the earlier banner.
     */
    private static final Map<String, BannerAd> banners = new ConcurrentHashMap<>();

    public static void init(Activity act, JSONObject cfg) {
        activity = act;
        handler = new Handler(Looper.getMainLooper());
        // Logger writes debug lines only when this is true, so debug logging before init is
        // silent.
        debug = (act.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // A missing key gives the empty string.
        testDevices = cfg.optString("test_devices", "");
        bannerContainer = new RelativeLayout(act);
        // Match-parent container over the existing content, so views added to it can be aligned
        // against the whole window.
        act.addContentView(bannerContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static RelativeLayout getBannerContainer() {
        return bannerContainer;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getTestDevices() {
        return testDevices;
    }

    public static void addRewardAd(RewardAd ad) {
        Logger.log("AdManager addRewardAd:" + ad.getNetworkName() + " " + ad.getUnitId());
        rewardAds.add(ad);
    }

    public static void addFullAd(AdUnit ad) {
        Logger.log("AdManager addFullAd:" + ad.getNetworkName() + " " + ad.getUnitId());
        fullAds.add(ad);
    }

    public static void registerBanner(String name, BannerAd banner) {
        Logger.log("AdManager registerBanner:" + name);
        banners.put(name, banner);
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    /**
     * True when some reward unit is ready now; show checks again later, so the answer can change
     * in between.
     */
    public static boolean isRewardAdReady() {
        return firstReady(rewardAds) != null;
    }

    public static boolean isFullAdReady() {
        return firstReady(fullAds) != null;
    }

    public static void showRewardAd() {
        show(rewardAds, true);
    }

    public static void showFullAd() {
        show(fullAds, false);
    }

    public static void showBanner(String name) {
        setBannerShown(name, true);
    }

    public static void hideBanner(String name) {
        setBannerShown(name, false);
    }

    /**
     * Shows the first registered unit that is ready. With none ready the result is false at once.
     */
    private static void show(final List<? extends AdUnit> ads, final boolean reward) {
        // Readiness is checked again inside the task, so a unit that stopped being ready after
        // isRewardAdReady leads to a false result rather than a show.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AdUnit ad = firstReady(ads);
                if (ad != null) {
                    ad.show();
                } else if (reward) {
                    // Goes through the same path as a unit's own report, so the listener still
                    // hears a result when nothing is ready.
                    onRewardAdFinished(false);
                } else {
                    onFullAdFinished(false);
                }
            }
        });
    }

    /** An unknown name changes nothing. */
    private static void setBannerShown(final String name, final boolean shown) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                BannerAd banner = banners.get(name);
                if (banner == null) {
                    return;
                }
                if (shown) {
                    banner.show();
                } else {
                    banner.hide();
                }
            }
        });
    }

    /**
     * Called by units when a reward show ends and by show when none is ready. The result is
     * logged, then forwarded, or dropped with no listener.
     */
    public static void onRewardAdFinished(boolean rewarded) {
        Logger.log("AdManager onRewardAdFinished:" + rewarded);
        Listener l = listener;
        if (l != null) {
            l.onRewardAdFinished(rewarded);
        }
    }

    public static void onFullAdFinished(boolean success) {
        Logger.log("AdManager onFullAdFinished:" + success);
        Listener l = listener;
        if (l != null) {
            l.onFullAdFinished(success);
        }
    }

    /**
     * Unlike the finished calls, the load-ended and event calls are not logged.
     */
    public static void onRewardAdLoadEnded() {
        Listener l = listener;
        if (l != null) {
            l.onRewardAdLoadEnded();
        }
    }

    public static void onFullAdLoadEnded() {
        Listener l = listener;
        if (l != null) {
            l.onFullAdLoadEnded();
        }
    }

    public static void logEvent(String name, float value) {
        Listener l = listener;
        if (l != null) {
            l.logEvent(name, value);
        }
    }

    /**
     * Returns null for an empty list or when no unit is ready. Example: with [A not ready, B
     * ready, C ready], B is returned.
     */
    private static AdUnit firstReady(List<? extends AdUnit> ads) {
        for (AdUnit ad : ads) {
            if (ad.isReady()) {
                return ad;
            }
        }
        return null;
    }

    /**
     * On the main thread the task runs inline, so the result is known before the call returns.
     * From other threads it is posted and runs when the main looper reaches it.
     */
    private static void runOnMain(Runnable task) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
