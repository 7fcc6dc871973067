/*
 * Builds the exit screen when the activity is created. For each more-apps entry that GetData
 * returns, it inflates a row with the entry's logo and name, and a tap on that row opens the store
 * page for the entry's package. The Exit button only finishes this activity.
 */
package com.daldavo.moviedownloader.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.daldavo.moviedownloader.R;
import com.daldavo.moviedownloader.adapters.MoreAppsAdapter;
import com.daldavo.moviedownloader.firebaseandadsutils.GetData;

/**
 * Shown on leaving the home screen: one row per more-apps entry, a tap opening its store page, and
 * an Exit button.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        LinearLayout llMoreApps = findViewById(R.id.llMoreApps);
        // The list is read once here, in onCreate; if the list is empty, no rows are added and
        // only the Exit button remains useful.
        for (final MoreAppsAdapter moreApp : new GetData(this).getMoreAppsData()) {
            // attachToRoot is false, so the row takes llMoreApps's layout params without being
            // added yet; addView below adds it exactly once.
            View row = getLayoutInflater().inflate(R.layout.item_more_app, llMoreApps, false);
            Glide.with(this).load(moreApp.getAppLogo()).into((ImageView) row.findViewById(R.id.ivAppLogo));
            ((TextView) row.findViewById(R.id.tvAppName)).setText(moreApp.getAppName());
            // moreApp is final so each anonymous listener keeps its own row's entry; for example,
            // package app.second opens details?id=app.second.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + moreApp.getAppPackage())));
                }
            });
            llMoreApps.addView(row);
        }

        findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
