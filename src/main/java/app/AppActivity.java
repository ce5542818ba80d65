/*
 * Launcher that reads assets/ad_config.json as UTF-8 JSON and hands it to AdManager, then to the
 * two network initializers. Any failure in reading, parsing or init is logged and the activity
 * stays up. A failure in a later initializer leaves the earlier ones done.
 */
package app;

import android.app.Activity;
import android.os.Bundle;

import ads.AdManager;
import ads.Logger;
import ads.mopub.MoPubInitializer;

import app.mintegral.MintegralManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The launcher activity: reads the shipped ad config and starts both ad networks. Its content is
 * AdManager's banner container.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (InputStream in = getAssets().open("ad_config.json")) {
            JSONObject cfg = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Must come first among the inits, since the debug flag it sets decides whether any
            // debug line is logged.
            AdManager.init(this, cfg);
            MoPubInitializer.init(this, cfg);
            MintegralManager.init(this, cfg);
        } catch (Exception err) {
            Logger.error("AppActivity ad config failed", err);
        }
    }
}
