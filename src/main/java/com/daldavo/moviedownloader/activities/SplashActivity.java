/*
 * Splash screen that subscribes the device to the "all" messaging topic and then checks for an
 * active network. Without one it shows a blocking error dialog. With one it creates a GetData with
 * this activity as its SplashInterface callback. The three callback handlers lead to one of three
 * outcomes: open HomeActivity, offer a Play Store update, or report maintenance. Every dialog here
 * is non-cancelable, so the user leaves only through its buttons.
 */
package com.daldavo.moviedownloader.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.codezal.sweetalert.SweetAlertDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.daldavo.moviedownloader.R;
import com.daldavo.moviedownloader.firebaseandadsutils.GetData;

public class SplashActivity extends AppCompatActivity implements GetData.SplashInterface {
    /**
     * Launching intent kept from onCreate; startApp reads it to forward a notification's movie id,
     * so it must be set before any callback runs.
     */
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        intent = getIntent();
        // Runs on every launch, before the network check, so it runs even when the dialog below
        // blocks the app.
        FirebaseMessaging.getInstance().subscribeToTopic("all");
        // With no network GetData is never constructed, so the data step is skipped.
        if (!isNetworkConnected()) {
            noNetworkDialog();
        } else {
            new GetData(this,2);
        }
    }
    
    @Override
    public void handleStartApp() {
        startApp();
    }
    
    void startApp() {
           Intent homeIntent = new Intent(SplashActivity.this, HomeActivity.class);
           // Both checks are needed: an extra can be present with a null value, and only a
           // non-null id is copied to HomeActivity.
           if (intent.hasExtra("movie_id") && intent.getStringExtra("movie_id")!=null)
                    homeIntent.putExtra("movie_id",intent.getStringExtra("movie_id"));
           startActivity(homeIntent);
           // Finishing removes the splash from the back stack, so Back from HomeActivity does not
           // return here.
           finish();
    }
    
    @Override
    public void handleShowUpdateDialog(String pkgName) {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        dialog.setTitleText(getString(R.string.update_text));
        dialog.setContentText(getString(R.string.update_note));
        dialog.setConfirmText("Update");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Store page URL is built from the package name given by the caller.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)));
            }
        });
        dialog.setCancelable(false);
        dialog.showCancelButton(true);
        dialog.setCancelText("Cancel");
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Declining the update closes the splash, so the app does not continue to
                // HomeActivity.
                finish();
            }
        });
        dialog.show();
    }
    
    @Override
    public void handleShowMaintenanceDialog() {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText("Server under maintenance!");
        dialog.setContentText("Please try after some time!");
        dialog.setConfirmText("Okay");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Acknowledging maintenance only closes the screen; there is no retry.
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void noNetworkDialog() {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText("Oops!");
        dialog.setContentText("Kindly check your Internet Connection!");
        dialog.setConfirmText("Okay");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Treats any active network entry as online; it does not consult NetworkInfo.isConnected().
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null;
    }

}
