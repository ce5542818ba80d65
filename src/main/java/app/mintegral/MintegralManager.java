/*
 * Configures the Mintegral SDK once from a JSON object and holds the settings the ad units read:
 * retry and reload delays, per-instance show caps, and a shared AdLimiter for daily show and click
 * counts. init parses caps and delays, optionally registers lifecycle callbacks that mark
 * Mintegral's ad activities secure, then starts the SDK; only after the SDK reports success does
 * it create the listed video and full-screen units and hand them to AdManager. The record and
 * query methods route the units' events through the limiter and behave as unlimited until it
 * exists.
 */
package app.mintegral;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.WindowManager;

import app.AppActivity;

import ads.AdManager;
import ads.Logger;
import ads.limit.AdLimiter;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.activity.MTGCommonActivity;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.SDKInitStatusListener;
import com.mintegral.msdk.reward.player.MTGRewardVideoActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class MintegralManager {

    /**
     * Public and mutable so init can overwrite them; the ad units read them at each check or
     * reload.
     */
    public static int delayFailMs = 30000;
    public static int delayCompleteVideoMs = 30000;
    public static int delayCompleteFullMs = 30000;
    public static int fallbackDelayMs = 1000;
    public static int maxVideoTimes = 7;
    public static int maxFullTimes = 7;

    private static boolean initialized = false;
    private static int maxDailyVideo = 10;
    private static int maxDailyFull = 10;
    private static int maxDailyVideoClick = 3;
    private static int maxDailyFullClick = 3;
    private static boolean activitySecure = true;
    private static AdLimiter limiter;

    public static void init(final Activity activity , final JSONObject json) {
        // A JSON without mtg_appid returns before initialized is set, so a later call with a
        // complete config can still initialize.
        if (initialized) return;
        try {
            if (!json.has("mtg_appid")) return;
            // Set before anything can throw, so a config that fails partway, such as one lacking
            // mtg_appkey, is logged by the outer catch and later calls return at once.
            initialized = true;

            if (json.has("mtg_max_daily_video")) {
                maxDailyVideo = json.getInt("mtg_max_daily_video");
            }
            if (json.has("mtg_max_daily_full")) {
                maxDailyFull = json.getInt("mtg_max_daily_full");
            }
            if (json.has("mtg_max_daily_video_click")) {
                maxDailyVideoClick = json.getInt("mtg_max_daily_video_click");
            }
            if (json.has("mtg_max_daily_full_click")) {
                maxDailyFullClick = json.getInt("mtg_max_daily_full_click");
            }
            // Built after the four daily caps are read so it receives the configured values;
            // without those keys it gets 10 shows and 3 clicks a day for each kind.
            limiter = new AdLimiter("MTG", maxDailyVideo, maxDailyVideoClick, maxDailyFull, maxDailyFullClick);

            if (json.has("mtg_activity_secure")) {
                activitySecure = json.getBoolean("mtg_activity_secure");
            }
            if (activitySecure) {
                // Registered on the Application, so the callbacks see every activity started in
                // the app, including those the SDK opens.
                activity.getApplication().registerActivityLifecycleCallbacks(new SecureActivityCallbacks());
            }

            if (json.has("mtg_max_video")){
                // The session caps are taken as given and can be lowered, unlike the delays below.
                maxVideoTimes = json.getInt("mtg_max_video");
            }
            if (json.has("mtg_max_full")) {
                maxFullTimes = json.getInt("mtg_max_full");
            }
            if (json.has("mtg_delay_fail")) {
                // Math.max lets the config only raise a delay: an mtg_delay_fail of 10000 leaves
                // 30000, while 45000 gives 45000.
                delayFailMs = Math.max(json.getInt("mtg_delay_fail"), delayFailMs);
            }
            if (json.has("mtg_delay_complete")) {
                // Applies to both kinds first; the specific keys below can raise either further
                // but never pull it back, so mtg_delay_complete 40000 with mtg_delay_complete_full
                // 35000 leaves the full delay at 40000.
                int delay = json.getInt("mtg_delay_complete");
                delayCompleteVideoMs = Math.max(delay, delayCompleteVideoMs);
                delayCompleteFullMs = Math.max(delay, delayCompleteFullMs);
            }
            if (json.has("mtg_delay_complete_video")) {
                delayCompleteVideoMs = Math.max(json.getInt("mtg_delay_complete_video"), delayCompleteVideoMs);
            }
            if (json.has("mtg_delay_complete_full")) {
                delayCompleteFullMs = Math.max(json.getInt("mtg_delay_complete_full"), delayCompleteFullMs);
            }

            if (Logger.isEnabled()) {
                Logger.log("Mtg.MAX_VIDEO_TIMES : " + maxVideoTimes);
                Logger.log("Mtg.MAX_FULL_TIMES : " + maxFullTimes);
                Logger.log("Mtg.DELAY_SEC_FAILED : " + delayFailMs);
                Logger.log("Mtg.DELAY_SEC_COMPLETE_VIDEO : " + delayCompleteVideoMs);
                Logger.log("Mtg.DELAY_SEC_COMPLETE_FULL : " + delayCompleteFullMs);
            }

            final String appId = json.getString("mtg_appid");
            final String appKey = json.getString("mtg_appkey");
            Logger.log("Mtg init:" + appId);
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            Map<String, String> maps = sdk.getMTGConfigurationMap(appId , appKey);
            sdk.init(maps, activity, new SDKInitStatusListener() {
                @Override
                public void onInitSuccess() {
                    Logger.log("Mtg onInitSuccess");
                    try {
                        // getJSONArray throws when the key is absent, which lands in the catch
                        // below and also skips mtg_fulls, so a config with fulls but no videos
                        // creates no units.
                        JSONArray videos = json.getJSONArray("mtg_videos");
                        if (videos != null && videos.length() > 0) {
                            for (int i = 0;i < videos.length() ; ++ i) {
                                // An entry needs at least two parts split on "##": "p1##u1##x"
                                // uses p1 and u1 and ignores the rest, while "p1" alone is
                                // skipped; each unit created starts loading in its constructor.
                                String[] pairs = videos.getString(i).split("##");
                                if (pairs == null || pairs.length < 2) {
                                    continue;
                                }
                                // PlacementId##UnitId
                                AdManager.addRewardAd(new MintegralVideoAd(activity , pairs[0] , pairs[1]));
                            }
                        }
                        JSONArray fulls = json.getJSONArray("mtg_fulls");
                        if (fulls != null && fulls.length() > 0) {
                            for (int i = 0;i < fulls.length();++ i) {
                                String[] pairs = fulls.getString(i).split("##");
                                if (pairs == null || pairs.length < 2) {
                                    continue;
                                }
                                // PlacementId##UnitId
                                AdManager.addFullAd(new MintegralFullAd(activity , pairs[0] , pairs[1]));
                            }
                        }
                    } catch (Throwable e) {
                        Logger.error("Mtg configure failed" , e);
                    }
                }

                @Override
                public void onInitFail() {
                    // A failed init leaves initialized set and creates no ad units, and this class
                    // makes no further attempt.
                    Logger.log("Mtg onInitFail");
                }
            });
        } catch (Throwable e) {
            Logger.error("Mtg tryInit失败" , e);
        }
    }

    public static void recordVideoShown() {
        // Without a limiter the call does nothing and the event is not counted.
        if (limiter != null) {
            limiter.addVideoShow();
        }
    }

    public static void recordFullShown() {
        if (limiter != null) {
            limiter.addFullShow();
        }
    }

    public static void recordVideoClick() {
        if (limiter != null) {
            limiter.addVideoClick();
        }
    }

    public static void recordFullClick() {
        if (limiter != null) {
            limiter.addFullClick();
        }
    }

    public static boolean isFullDailyLimitReached() {
        // Refreshes the limiter before every query; with no limiter it reports false, leaving the
        // ad units' per-instance caps as the only limit.
        if (limiter != null) {
            limiter.refresh();
            return limiter.isFullLimitReached();
        }
        return false;
    }

    public static boolean isVideoDailyLimitReached() {
        if (limiter != null) {
            limiter.refresh();
            return limiter.isVideoLimitReached();
        }
        return false;
    }

    /**
     * Marks Mintegral's reward video and common activities with FLAG_SECURE when they are created
     * and again each time they start; the other lifecycle events are ignored.
     */
    private static final class SecureActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            secureWindow(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            secureWindow(activity);
        }

        private void secureWindow(Activity activity) {
            // The app's own AppActivity returns before logging, so only other activities are
            // logged and checked.
            if (activity instanceof AppActivity) return;
            String cls = activity.getComponentName().getClassName();
            Logger.log("Activity :" + cls);
            // addFlags only sets bits, so repeating it on each start leaves an already secured
            // window unchanged.
            if (activity instanceof MTGRewardVideoActivity
                    || activity instanceof MTGCommonActivity) {
                // Keeps the ad screens out of screenshots and screen recordings
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}
    }
}
