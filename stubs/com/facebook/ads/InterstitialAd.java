package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Meta Audience Network's interstitial (ads are not rebuilt here): loading marks it
 * loaded; showing it reports it displayed and then dismissed, after which it must be loaded again.
 */
public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialAdLoadConfig buildLoadAdConfig() {
        return new InterstitialAdLoadConfig();
    }

    public void loadAd(InterstitialAdLoadConfig config) {
        listener = config.listener;
        loaded = true;
        listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Shows nothing and fires displayed then dismissed at once, returning true even when not
     * loaded. The real SDK shows a full-screen ad that the user closes.
     */
    public boolean show() {
        loaded = false;
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
        return true;
    }

    public static class InterstitialAdLoadConfig {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoadConfig build() {
            return this;
        }
    }
}
