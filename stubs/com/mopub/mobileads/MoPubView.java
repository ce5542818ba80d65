// Stand-in for the MoPub SDK (an ad service, not served here): only what the app calls.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** Once loaded, a plain solid bar of banner height (50 dp). */
public class MoPubView extends View {

    public MoPubView(Context context) {
        super(context);
    }

    /** A stand-in banner shows no ad of its own, so the id is not kept. */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            setBackgroundColor(Color.rgb(40, 90, 160));
            setMinimumHeight(Math.round(50 * getResources().getDisplayMetrics().density));
        });
    }
}
