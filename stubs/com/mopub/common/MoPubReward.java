// Stand-in for the MoPub SDK (an ad service, not served here): only what the app calls.
package com.mopub.common;

/**
 * Empty here, unlike MoPub's reward, which carries a label and an amount.
 */
public class MoPubReward {
}
