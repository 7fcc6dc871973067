/*
 * Shows one banner and runs interstitials for a screen, driven by the remote config that GetData
 * parses into its static APP_CONFIG_JSON. The full constructor fills a custom promo banner from
 * values GetData stored in preferences, then may load a Facebook Audience Network banner into the
 * second container; whichever loads decides which container stays visible. Interstitials are
 * loaded only after a set number of skipped shows, tracked in static counters that GetData also
 * reads and resets. The Context must implement ActivityComm, which is told when the caller may
 * continue after an interstitial.
 */
package com.daldavo.moviedownloader.firebaseandadsutils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.daldavo.moviedownloader.R;

import java.util.ArrayList;

import net.frakbot.jumpingbeans.JumpingBeans;

import org.json.JSONException;

public class AdsManager {

    /**
     * clickCount goes up each time showInterstitial finds no loaded ad;
     * GetData.checkFacebookInterstitial resets it to 0 once it equals maxClickCount. With the
     * default 5: five shows with no ad, then the next loadInterstitial passes the check and loads
     * one.
     */
    public static int clickCount = 0,maxClickCount = 5;
    public static String bannerPlace = "0";
    public GetData getData;
    private Context context;
    private AdView facebookBannerAd;
    private LinearLayout adView,adViewCustom;
    /**
     * Static, so it survives across instances; false when the stored custom fields are incomplete
     * or the config sets custom_banner_show to "0". It decides whether a failed Facebook banner
     * hides both containers.
     */
    static boolean customAds = true;
    private JumpingBeans jumpingBeans;
    private InterstitialAd facebookInterstitialAd;
    /**
     * Host callback; invoked whether or not an ad was shown, so the caller can always continue.
     */
    public interface ActivityComm{void handleAdClose();}
    private ActivityComm activityComm;


    /**
     * jumpingBeans is set only by startJumpingBeans, so that must run first.
     */
    public void stopJumpingBeans() {
        jumpingBeans.stopJumping();
    }

    public void startJumpingBeans() {
        TextView jumpingTextView = adViewCustom.findViewById(R.id.ad_view_txt);
        // Animates every character of the text as it is now, with a one-second loop, so
        // setCustomAds must have set the text first.
        jumpingBeans = JumpingBeans.with(jumpingTextView).makeTextJump(0,jumpingTextView.getText().toString().length()).setLoopDuration(1000).build();
    }

    /**
     * setCustomAds runs before showBannerAd because the banner fallback reads the customAds flag
     * that setCustomAds may clear.
     */
    public AdsManager(Context context, LinearLayout adView,LinearLayout adViewCustom) {
        this.context = context;
        this.adView = adView;
        this.adViewCustom = adViewCustom;
        getData = new GetData(context);
        // Throws ClassCastException if the context does not implement ActivityComm.
        activityComm = (ActivityComm)this.context;
        setCustomAds();
        showBannerAd();
    }

    void setCustomAds() {
        final ArrayList<String> customAdsData = getData.getCustomAdsData();
        // Indices follow GetData.getCustomAdsData: 0 name, 1 url, 2 logo, 3 button text. Any one
        // empty hides both containers.
        if(customAdsData.get(0).equals("") || customAdsData.get(1).equals("") || customAdsData.get(2).equals("") || customAdsData.get(3).equals("")){
            Log.e("CUSTOM---->",customAdsData.toString() + "______");
            customAdsDisable();
            customAds = false;
            return;
        }

        Glide.with(context).load(customAdsData.get(2)).into((ImageView) adViewCustom.findViewById(R.id.ad_view_logo));
        ((TextView) adViewCustom.findViewById(R.id.ad_view_txt)).setText(customAdsData.get(0));
        ((Button) adViewCustom.findViewById(R.id.installApp)).setText(customAdsData.get(3));

        adViewCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the stored url with ACTION_VIEW.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(customAdsData.get(1))));
            }
        });
    }

    /**
     * Builds no views, so only the interstitial methods can be used on this instance.
     */
    public AdsManager(Context context) {
        this.context = context;
        getData = new GetData(context);
        activityComm = (ActivityComm)this.context;
    }

    void customAdsDisable() {
        adViewCustom.setVisibility(View.GONE);
        adView.setVisibility(View.GONE);
    }

    private void showBannerAd() {
        try {
            // Offline or with no parsed config, it returns without touching visibility, leaving
            // the custom banner as setCustomAds left it.
            if (!isNetworkConnected() || GetData.APP_CONFIG_JSON==null) { return; }

            // Needs ads_status "1", ads_priority "1" and fb_banner status "1"; otherwise
            // everything is hidden unless a custom ad is present.
            if (getData.checkAds() && getData.isFacebook() && getData.checkFacebookBanner()) {
                facebookBannerAds();
            }else{
                if(!customAds){ customAdsDisable(); }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loadInterstitial(){
        try {
            if (!isNetworkConnected() || GetData.APP_CONFIG_JSON==null) { return; }

            // checkFacebookInterstitial also consumes the click counter, so most calls return
            // without loading.
            if (getData.checkAds() && getData.isFacebook() && getData.checkFacebookInterstitial()) {
                loadFacebookInterstitialAds();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showInterstitial() {
        // Without network or config the host is released at once.
        if (!isNetworkConnected() || GetData.APP_CONFIG_JSON==null) {
            activityComm.handleAdClose();
            return;
        }

        // When an ad is shown, handleAdClose comes later from onInterstitialDismissed; otherwise
        // the skip is counted and the host is released now.
        if(facebookInterstitialAd!=null && facebookInterstitialAd.isAdLoaded()){ facebookInterstitialAd.show(); }else{clickCount++;activityComm.handleAdClose();}

    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network counts as connected.
        return cm.getActiveNetworkInfo() != null;
    }

    private void facebookBannerAds() {
        // Uses a random id from the fb_banner id list, at 50dp height.
        facebookBannerAd = new AdView(context,getData.getFacebookBannerId(),AdSize.BANNER_HEIGHT_50);
        adView.addView(facebookBannerAd);
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {if(!customAds){ customAdsDisable(); }}
            @Override
            public void onAdLoaded(Ad ad) {adViewCustom.setVisibility(View.GONE);}
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        AdView.AdViewLoadConfig loadAdConfig = facebookBannerAd.buildLoadAdConfig().withAdListener(adListener).build();
        facebookBannerAd.loadAd(loadAdConfig);
    }


    private void loadFacebookInterstitialAds() {
        // A new instance each time replaces any earlier one.
        facebookInterstitialAd = new InterstitialAd(context, getData.getFacebookInterstitialId());
        InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {}
            @Override
            public void onAdLoaded(Ad ad) {}
            @Override
            public void onAdClicked(Ad ad) {}
            @Override
            public void onLoggingImpression(Ad ad) {}
            @Override
            public void onInterstitialDisplayed(Ad ad) {}
            @Override
            public void onInterstitialDismissed(Ad ad) {activityComm.handleAdClose();}
        };

        InterstitialAd.InterstitialAdLoadConfig loadAdConfig = facebookInterstitialAd.buildLoadAdConfig().withAdListener(adListener).build();
        facebookInterstitialAd.loadAd(loadAdConfig);
    }
}
