// Stand-in for the MoPub SDK (an ad service, not served here): only what the app calls.
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel { DEBUG, INFO }
}
