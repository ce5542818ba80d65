// Stand-in for the Mintegral SDK (an ad service, not served here): only what the app calls.
package com.mintegral.msdk.activity;

import android.app.Activity;

/** The SDK's common ad screen: a plain activity here. */
public class MTGCommonActivity extends Activity {
}
