/*
 * Shows the saved wish list as a three-column grid, or an empty-state text when nothing is saved.
 * The layout variant follows AdsManager.bannerPlace. A tapped cell reaches backFromAdapter through
 * SeriesGridAdapter in mode 1. That method stores the id and shows an interstitial, and
 * handleAdClose then opens MovieDetailActivity with that id. onResume reloads the list when its
 * size has changed and starts the ad animation; onPause stops it.
 */
package com.daldavo.moviedownloader.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldavo.moviedownloader.R;
import com.daldavo.moviedownloader.adapters.GridSpacingItemDecoration;
import com.daldavo.moviedownloader.adapters.SeriesGridAdapter;
import com.daldavo.moviedownloader.firebaseandadsutils.AdsManager;
import com.daldavo.moviedownloader.utils.MoviesData;
import com.daldavo.moviedownloader.utils.WishList;

import java.util.ArrayList;

public class WishListActivity extends AppCompatActivity implements AdsManager.ActivityComm {

    private GridLayoutManager layoutManager;
    private SeriesGridAdapter adapter;
    private ArrayList<MoviesData> webSeriesList;
    private WishList wishList;
    private TextView tvWishList;
    private RecyclerView rvWishList;
    private AdsManager adsManager;
    private String movieId;

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with startJumpingBeans in onResume so the animation runs only while the screen is
        // visible.
        adsManager.stopJumpingBeans();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "0" selects the layout variant named "down"; both variants must contain every view id
        // looked up below.
        if (AdsManager.bannerPlace.equals("0"))
            setContentView(R.layout.activity_wish_list_down);
        else
            setContentView(R.layout.activity_wish_list_up);

        adsManager = new AdsManager(this,findViewById(R.id.adView),findViewById(R.id.adViewCustom));
        // Requested early so an interstitial may already be loaded by the first tap.
        adsManager.loadInterstitial();

        // The up arrow is handled in onOptionsItemSelected, which finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        wishList = new WishList(this);
        webSeriesList = wishList.get();
        rvWishList = findViewById(R.id.rvWishList);
        tvWishList = findViewById(R.id.tvWishList);

        // The layout manager and adapter are created only when at least one entry exists.
        if (webSeriesList.size() == 0) {
            tvWishList.setVisibility(View.VISIBLE);
            rvWishList.setVisibility(View.GONE);
        } else {
            tvWishList.setVisibility(View.GONE);
            rvWishList.setVisibility(View.VISIBLE);
            layoutManager = new GridLayoutManager(this, 3);
            rvWishList.setLayoutManager(layoutManager);
            rvWishList.setItemAnimator(new DefaultItemAnimator());
            rvWishList.addItemDecoration(new GridSpacingItemDecoration(3, 5, false));
            // Mode 1 makes the adapter route taps back to backFromAdapter with the entry's id.
            adapter = new SeriesGridAdapter(this, webSeriesList,1);
            rvWishList.setAdapter(adapter);
        }
    }
    /**
     * The id is stored before the ad is shown because handleAdClose reads movieId to build the
     * detail intent. A new interstitial is requested straight away for the next tap.
     */
    public void backFromAdapter(String id){
        movieId = id;
        adsManager.showInterstitial();
        adsManager.loadInterstitial();
    }

    @Override
    public void handleAdClose() {
        Intent intent = new Intent(this,MovieDetailActivity.class);
        intent.putExtra("id",movieId);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.startJumpingBeans();
        // Only a change in count triggers a reload. Example: 4 saved entries, one removed on the
        // detail screen, so 3 != 4 and the grid refreshes. An edit that keeps the count the same
        // is not picked up.
        if (webSeriesList.size() != wishList.get().size()) {
            // Refilled in place because the adapter holds this same list object, so
            // notifyDataSetChanged sees the new contents.
            webSeriesList.clear();
            webSeriesList.addAll(wishList.get());
            adapter.notifyDataSetChanged();
            if (webSeriesList.size() == 0) {
                tvWishList.setVisibility(View.VISIBLE);
                rvWishList.setVisibility(View.GONE);
            } else {
                tvWishList.setVisibility(View.GONE);
                rvWishList.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the action-bar up arrow enabled in onCreate.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
