// Stand-in for the AppLovin SDK (an ad service, not served here): only what the app calls.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    /** Answers ready at once, on the main looper. */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        // The context is ignored and the configuration is empty here, unlike the SDK, which sets
        // itself up with them.
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }
}
