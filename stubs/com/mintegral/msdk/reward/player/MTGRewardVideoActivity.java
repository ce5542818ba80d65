// Stand-in for the Mintegral SDK (an ad service, not served here): only what the app calls.
package com.mintegral.msdk.reward.player;

import android.app.Activity;

/** The SDK's rewarded video screen: a plain activity here. */
public class MTGRewardVideoActivity extends Activity {
}
