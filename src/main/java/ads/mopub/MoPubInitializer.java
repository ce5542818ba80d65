/*
 * Reads the ad configuration JSON, copies tuning values into shared static fields, starts the
 * AppLovin and MoPub SDKs on the UI thread, and only after MoPub reports that initialization
 * finished builds the rewarded, interstitial and banner units listed in the config and registers
 * them with AdManager. The static delay, limit and health-check fields are read by the unit
 * classes when they are constructed, and they are set before initSdk is called, so the units see
 * the configured values. applyTestDevices is a helper that the interstitial units call on each new
 * MoPubInterstitial.
 */
package ads.mopub;

import android.app.Activity;

import ads.AdManager;
import ads.Logger;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoPubInitializer {


    /**
     * Default wait before reloading after a failed load, 30 000 ms. The config can only raise it,
     * because of the Math.max in init.
     */
    public static int delayFailMs = 1000 * 30;
    public static int videoCompleteDelayMs = 1000;
    public static int fullCompleteDelayMs = 1000;
    /**
     * Default per-unit show limit, which is effectively unlimited unless the mopub_*_max arrays
     * give a smaller count.
     */
    public static int maxTimes = Integer.MAX_VALUE;
    /**
     * When true, each unit created later schedules a recurring forced reload through its own
     * scheduleHealthCheck.
     */
    public static boolean checkHealth;

    private static boolean inited = false;

    public static void init(final Activity context, final JSONObject cfg) {
        if (inited) {
            return;
        }
        try {
            if (cfg.has("mopub_appid")) {
                // The flag is set only when an app id exists, so a config without mopub_appid
                // leaves init callable again later.
                inited = true;

                final String id = cfg.getString("mopub_appid");
                Logger.log("Mopub init : " + id);
                // Errors reading these keys are logged and swallowed, so the SDK still starts with
                // the values already applied. For example, mopub_delay_fail=10000 keeps 30000,
                // while 60000 replaces it.
                try {
                    if (cfg.has("mopub_delay_fail")) {
                        delayFailMs = Math.max(cfg.getInt("mopub_delay_fail"), delayFailMs);
                    }
                    if (cfg.has("mopub_delay_complete_video")) {
                        videoCompleteDelayMs = Math.max(cfg.getInt("mopub_delay_complete_video"), videoCompleteDelayMs);
                    }
                    if (cfg.has("mopub_delay_complete_full")) {
                        fullCompleteDelayMs = Math.max(cfg.getInt("mopub_delay_complete_full"), fullCompleteDelayMs);
                    }
                    if (cfg.has("mopub_check_health")) {
                        checkHealth = cfg.getBoolean("mopub_check_health");
                    }
                } catch (Exception err) {
                    Logger.error("MB set property err", err);
                }

                // Units are built in this callback, so none of them is constructed, and none
                // starts loading, until MoPub reports that initialization finished.
                initSdk(context, id, new InitListener() {
                    @Override
                    public void onReady() {
                        try {
                            int idx;
                            if (cfg.has("mopub_videos")) {
                                JSONArray arr = cfg.getJSONArray("mopub_videos");

                                //读取视频播完延迟
                                int[] delayCompleteArr;
                                // readIntArray pads missing entries with the default, so the
                                // per-index lookups below stay in bounds when the delay or max
                                // arrays are shorter than the unit list. For example, three videos
                                // with mopub_videos_max=[5] give {5, MAX_VALUE, MAX_VALUE}.
                                delayCompleteArr = readIntArray(cfg, "mopub_videos_delay_complete", arr.length(), videoCompleteDelayMs);
                                //读取最大展示次数
                                int[] maxArr = readIntArray(cfg, "mopub_videos_max", arr.length(), maxTimes);

                                if (arr != null && arr.length() > 0) {

                                    for (idx = 0; idx < arr.length(); idx++) {

                                        String unitId = arr.getString(idx);
                                        // Empty ids are skipped but still use up their index, so
                                        // the delay and max values stay matched to units by
                                        // position.
                                        if (unitId != null && unitId.length() > 0) {
                                            AdManager.addRewardAd(
                                                    new MoPubRewardedAd(context, unitId, delayCompleteArr[idx], maxArr[idx])
                                            );
                                        }
                                    }
                                }
                            }

                            if (cfg.has("mopub_fulls")) {
                                JSONArray arr = cfg.getJSONArray("mopub_fulls");

                                //读取关闭插屏广告的的延迟
                                int[] delayCompleteArr;
                                delayCompleteArr = readIntArray(cfg, "mopub_fulls_delay_complete", arr.length(), fullCompleteDelayMs);
                                //读取最大展示次数
                                int[] maxShowArr = readIntArray(cfg, "mopub_fulls_max", arr.length(), maxTimes);

                                if (arr != null && arr.length() > 0) {

                                    for (idx = 0; idx < arr.length(); idx++) {

                                        String unitId = arr.getString(idx);
                                        if (unitId != null && unitId.length() > 0) {
                                            AdManager.addFullAd(new MoPubInterstitialAd(context, unitId, delayCompleteArr[idx], maxShowArr[idx]));
                                        }
                                    }
                                }
                            }

                            // Banners need both arrays. The loop stops at the shorter one, so ids
                            // or names without a partner are ignored, and every banner is placed
                            // at the bottom.
                            if (cfg.has("mopub_banners") && cfg.has("mopub_bannerNames")) {
                                //横幅广告
                                JSONArray arrId = cfg.getJSONArray("mopub_banners");
                                JSONArray arrName = cfg.getJSONArray("mopub_bannerNames");

                                if (arrId != null && arrId.length() > 0) {

                                    for (idx = 0; idx < arrId.length() && idx < arrName.length(); idx++) {
                                        String adName = arrName.getString(idx);
                                        String adUnit = arrId.getString(idx);

                                        AdManager.registerBanner(adName, new MoPubBannerAd(context, adUnit, "bottom", 0, 0));
                                    }
                                }

                            }

                        } catch (Throwable e) {
                            // A failure here stops creation of the remaining units, but the units
                            // already registered stay in AdManager.
                            Logger.error("Mobpub configure failed", e);
                        }
                    }
                });

            }

        } catch (Throwable err) {
            Logger.error("MB tryInit失败", err);
        }
    }

    /**
     * Builds exactly size entries, each set to defValue, then overwrites the leading entries from
     * the named JSON array. Extra JSON entries are ignored, and a non-integer entry ends the copy
     * at that index while keeping the values already read.
     */
    private static int[] readIntArray(JSONObject jcfg, String name, int size, int defValue) {
        int[] vals = new int[size];
        for (int idx = 0; idx < vals.length; idx++) {
            vals[idx] = defValue;
        }
        if (jcfg.has(name)) {
            try {
                JSONArray arr = jcfg.getJSONArray(name);
                for (int idx = 0; idx < arr.length() && idx < vals.length; idx++) {
                    vals[idx] = arr.getInt(idx);
                }
            } catch (JSONException e) {
                Logger.error("MB getCfgAdsIntArr err", e);
            }
        }
        return vals;
    }

    public interface InitListener {
        void onReady();
    }

    /**
     * The log level is DEBUG in AdManager debug mode and INFO otherwise. Both SDK starts are
     * posted to the UI thread, so this returns before either finishes. The listener fires only
     * from MoPub's completion callback, and the AppLovin callback only logs.
     */
    public static void initSdk(final Activity activity, String key, final InitListener listener) {
        final SdkConfiguration.Builder builder = new SdkConfiguration.Builder(key);

        if (AdManager.isDebug()) {
            builder.withLogLevel(MoPubLog.LogLevel.DEBUG);
        } else {
            builder.withLogLevel(MoPubLog.LogLevel.INFO);
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Applovin sdk
                AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                        Logger.log("AppLovin onSdkInitialized");
                    }
                });
                //Mopub sdk
                MoPub.initializeSdk(activity, builder.build(), new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        Logger.log("Mobpub onInitializationFinished");
                        if (null != listener) {
                            listener.onReady();
                        }
                    }
                });
            }
        });
    }

    /**
     * In debug mode, attaches AdManager's test device string to the interstitial as the
     * "testDevices" local extra. Otherwise the extras are left untouched.
     */
    public static void applyTestDevices(MoPubInterstitial interstitial) {
        if (AdManager.isDebug()) {
            Map<String, Object> localExtras = new HashMap<>();
            String testIds = AdManager.getTestDevices();
            localExtras.put("testDevices", testIds);
            interstitial.setLocalExtras(localExtras);
        }
    }


}
