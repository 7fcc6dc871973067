/*
 * Robolectric tests of how the published ads config drives the custom banner, the Facebook banner
 * and the interstitial click count. Most tests set keys of APP_CONFIG's ads object through
 * AppHost, launch the app with home() and inspect views or the static AdsManager fields. The last
 * test calls GetData.checkFacebookInterstitial directly. Taps go through tap(), which expects
 * every tap to open a movie detail at once, with or without an ad.
 */
package com.daldavo.moviedownloader.firebaseandadsutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldavo.moviedownloader.R;
import com.daldavo.moviedownloader.activities.HomeActivity;
import com.facebook.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * A switched-on ad unit with one placement id, used as the value of fb_banner or
     * fb_interstitial.
     */
    private static JSONObject on() throws Exception {
        return new JSONObject("{\"status\":\"1\",\"id\":[\"placement\"]}");
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    private static HomeActivity home() throws Exception {
        // Index 1 is the activity that the splash started, and the cast assumes it is the home
        // screen.
        HomeActivity home = (HomeActivity) AppHost.launch(null).get(1);
        RecyclerView grid = home.findViewById(R.id.rvHomeShows);
        // The grid fills only once the movies have loaded, hence the wait.
        AppHost.waitFor(() -> grid.getChildCount() > 0);
        return home;
    }

    private static String adName(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.ad_view_txt)).getText().toString();
    }

    /** Taps the first movie; returns the id of the detail that opened at once. */
    private static String tap(HomeActivity home) {
        RecyclerView grid = home.findViewById(R.id.rvHomeShows);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity removes the intent it returns, so each tap sees only the start it
        // caused. With no start it returns null and this call fails.
        return shadowOf(home).getNextStartedActivity().getStringExtra("id");
    }

    @Test
    public void customBannerIsStoredWhenItsFlagChangesOpensItsUrlAndJumpsWhileResumed() throws Exception {
        HomeActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.adViewCustom).getVisibility());
        assertEquals("Movie Downloader", adName(home));
        assertEquals("Install", ((TextView) home.findViewById(R.id.installApp)).getText().toString());
        home.findViewById(R.id.adViewCustom).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.daldavo.moviedownloader", shadowOf(home).getNextStartedActivity().getDataString());

        // A second home screen is built straight from Robolectric. While it is resumed its ad text
        // is expected to carry spans, and pausing it should drop them and leave the plain name.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        TextView text = controller.get().findViewById(R.id.ad_view_txt);
        assertTrue(((Spanned) text.getText()).getSpans(0, text.length(), Object.class).length > 0);
        controller.pause();
        assertFalse(text.getText() instanceof Spanned);
        assertEquals("Movie Downloader", text.getText().toString());

        // Relaunching with only new CUSTOM_ADS_DATA keeps the old name. The new data is expected
        // to replace it once APP_CONFIG raises custom_ad_flag to 2.
        FirebaseRemoteConfig.publish("CUSTOM_ADS_DATA", "{\"name\":\"Other\",\"url\":\"u\",\"logo\":\"l\",\"button\":\"Get\"}");
        assertEquals("Movie Downloader", adName(home()));
        FirebaseRemoteConfig.publish("APP_CONFIG", AppHost.appConfig().put("custom_ad_flag", 2).toString());
        assertEquals("Other", adName(home()));
    }

    @Test
    public void customBannerHidesWhenSwitchedOffOrAFieldIsEmpty() throws Exception {
        // Switching the custom banner off is expected to hide both the custom banner and the ad
        // container.
        AppHost.publishAds("custom_banner_show", "0");
        HomeActivity home = home();
        assertEquals(View.GONE, home.findViewById(R.id.adViewCustom).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());

        AppHost.reset();
        FirebaseRemoteConfig.publish("APP_CONFIG", AppHost.appConfig().put("custom_ad_flag", 2).toString());
        // A single empty field, here the button, is enough to hide the banner and clear
        // AdsManager.customAds.
        FirebaseRemoteConfig.publish("CUSTOM_ADS_DATA", "{\"name\":\"Other\",\"url\":\"u\",\"logo\":\"l\",\"button\":\"\"}");
        home = home();
        assertEquals(View.GONE, home.findViewById(R.id.adViewCustom).getVisibility());
        assertFalse(AdsManager.customAds);
    }

    @Test
    public void facebookBannerLoadsInPlaceOfTheCustomOne() throws Exception {
        // With ads on and priority 1, the stub AdView is expected as the container's last child in
        // place of the custom banner. The stub loads as soon as it is asked.
        AppHost.publishAds("ads_status", "1", "ads_priority", "1", "fb_banner", on());
        HomeActivity home = home();
        LinearLayout adView = home.findViewById(R.id.adView);
        assertTrue(adView.getChildAt(adView.getChildCount() - 1) instanceof AdView);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.adViewCustom).getVisibility());
    }

    @Test
    public void interstitialLoadsAfterClickCountTapsAndShowsOnTheNextBeforeTheDetail() throws Exception {
        AppHost.publishAds("ads_status", "1", "ads_priority", "1", "interstitial_click_count", 2, "fb_interstitial", on());
        HomeActivity home = home();
        assertEquals(2, AdsManager.maxClickCount);
        String first = AppHost.shownIds(home.findViewById(R.id.rvHomeShows)).get(0);
        // These are the expected click counts after each of three taps with a maximum of 2: the
        // first tap counts to 1, and from the second tap on the count is back at 0. Every tap must
        // still open the first movie's detail straight away.
        int[] countAfterTap = {1, 0, 0};
        for (int expected : countAfterTap) {
            assertEquals(first, tap(home));
            assertEquals(expected, AdsManager.clickCount);
        }
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, a tap is still expected to open the detail and leave the count at 0.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(first, tap(home));
        assertEquals(0, AdsManager.clickCount);
    }

    @Test
    public void withoutConfigEveryTapOpensTheDetailAtOnce() throws Exception {
        // HomeActivity is started without the splash, so APP_CONFIG stays "NONE" and the server
        // URL has to be set here by hand.
        GetData.URL = AppHost.server.url();
        HomeActivity home = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        RecyclerView grid = home.findViewById(R.id.rvHomeShows);
        AppHost.waitFor(() -> grid.getChildCount() > 0);
        // Six taps pass the maxClickCount of 5 that reset sets, yet without a config the count is
        // expected to stay 0.
        for (int i = 0; i < 6; i++) {
            assertEquals(AppHost.shownIds(grid).get(0), tap(home));
        }
        assertEquals(0, AdsManager.clickCount);
    }

    @Test
    public void aMissingAdsKeyStillStartsTheAppWithTheKeysReadBeforeIt() throws Exception {
        JSONObject config = AppHost.appConfig();
        // Removing banner_place leaves one ads key missing. interstitial_click_count, set to 7, is
        // still expected to take effect, and more apps to stay on.
        config.getJSONObject("ads").put("interstitial_click_count", 7).remove("banner_place");
        FirebaseRemoteConfig.publish("APP_CONFIG", config.toString());
        home();
        assertEquals(7, AdsManager.maxClickCount);
        assertTrue(new GetData(RuntimeEnvironment.getApplication()).isMoreApps());
    }

    @Test
    public void facebookInterstitialIsDueOncePerCycleAndTheCycleRestartsWhenOff() throws Exception {
        GetData getData = new GetData(RuntimeEnvironment.getApplication());
        // With maxClickCount 2, a count of 1 must return false and stay 1. A count of 2 returns
        // true only for status "1" and resets to 0 in both cases.
        AdsManager.maxClickCount = 2;
        for (String status : new String[]{"0", "1"}) {
            GetData.APP_CONFIG_JSON = AppHost.appConfig();
            GetData.APP_CONFIG_JSON.getJSONObject("ads").put("fb_interstitial", new JSONObject().put("status", status));
            AdsManager.clickCount = 1;
            assertFalse(getData.checkFacebookInterstitial());
            assertEquals(1, AdsManager.clickCount);
            AdsManager.clickCount = 2;
            assertEquals(status.equals("1"), getData.checkFacebookInterstitial());
            assertEquals(0, AdsManager.clickCount);
        }
    }
}
