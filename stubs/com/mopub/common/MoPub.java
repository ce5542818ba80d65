// Stand-in for the MoPub SDK (an ad service, not served here): only what the app calls.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPub {

    /** Answers ready at once, on the main looper. */
    public static void initializeSdk(Context context, SdkConfiguration config, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
    }
}
