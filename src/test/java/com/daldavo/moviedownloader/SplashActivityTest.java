/*
 * Robolectric tests of launches in which the app should stay on its splash screen behind a
 * SweetAlertDialog. Each test starts from AppHost.reset and then sets either connectivity or the
 * published remote config. It launches through AppHost.launch and checks that only one activity
 * started and which title the latest dialog shows. Clicking the dialog's buttons then shows
 * whether the splash finishes or starts a store intent. Flags the app stored are read back from
 * the "DATA" preferences.
 */
package com.daldavo.moviedownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.daldavo.moviedownloader.firebaseandadsutils.AppHost;
import com.daldavo.moviedownloader.firebaseandadsutils.GetData;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        // Static GetData and AdsManager fields and published config values outlive a single test,
        // so each test starts again from the fresh-start state.
        AppHost.reset();
    }

    /** Launches the app, which must stay on the splash with a dialog of this title; returns the splash. */
    private static Activity splashWith(String title) throws Exception {
        List<Activity> started = AppHost.launch(null);
        // A single started activity means the splash launched nothing further and stayed on its
        // dialog.
        assertEquals(1, started.size());
        assertEquals(title, dialog().getTitleText());
        return started.get(0);
    }

    private static SweetAlertDialog dialog() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static boolean stored(String key) {
        // An absent key reads as false, so a true result means the app wrote the flag itself.
        return RuntimeEnvironment.getApplication().getSharedPreferences("DATA", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    @Test
    public void withoutNetworkTheSplashSaysSoFetchesNothingAndOkayFinishes() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network sends the splash down its offline path; APP_CONFIG still holding the
        // "NONE" that reset set shows that no config was read.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity splash = splashWith("Oops!");
        assertEquals("Kindly check your Internet Connection!", dialog().getContentText());
        assertEquals("NONE", GetData.APP_CONFIG);
        dialog().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void maintenanceFlagOrAZeroConfigShowsTheMaintenanceDialogAndStoresIt() throws Exception {
        // Each case publishes one key: a MAINTENANCE flag of "1", or APP_CONFIG or MORE_APPS set
        // to "0". Each is expected to give the same maintenance dialog.
        String[][] cases = {{"MAINTENANCE", "1"}, {"APP_CONFIG", "0"}, {"MORE_APPS", "0"}};
        for (String[] maintenance : cases) {
            // Reset between cases so that the key published by the previous case is taken back.
            AppHost.reset();
            FirebaseRemoteConfig.publish(maintenance[0], maintenance[1]);
            Activity splash = splashWith("Server under maintenance!");
            assertTrue(stored("MAINTENANCE"));
            dialog().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void anotherVersionCodeAsksForTheUpdate() throws Exception {
        // The default config with version_code 3 and another package stands for a newer release,
        // and the update dialog is expected to point at that package.
        FirebaseRemoteConfig.publish("APP_CONFIG", AppHost.appConfig().put("version_code", 3).put("package", "app.newer").toString());
        Activity splash = splashWith(RuntimeEnvironment.getApplication().getString(R.string.update_text));
        assertTrue(stored("UPDATE"));
        dialog().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Confirm is expected to open the store page of the published package, and cancel on the
        // dialog is then expected to finish the splash.
        assertEquals("https://play.google.com/store/apps/details?id=app.newer", shadowOf(splash).getNextStartedActivity().getDataString());
        dialog().getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
        assertTrue(splash.isFinishing());
    }
}
