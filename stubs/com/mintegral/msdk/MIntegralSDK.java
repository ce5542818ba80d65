// Stand-in for the Mintegral SDK (an ad service, not served here): only what the app calls.
package com.mintegral.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /** Answers ready at once, on the main looper. */
    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        // Config and context are ignored and onInitFail never fires, while the SDK can fail on bad
        // keys.
        new Handler(Looper.getMainLooper()).post(listener::onInitSuccess);
    }
}
