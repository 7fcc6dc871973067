package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's settings, whose service can't be had here. The stand-in
 * fetches whenever asked, so the interval is not kept.
 */
public class FirebaseRemoteConfigSettings {

    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
