/*
 * Shows one title's details. onCreate requests the title by the "id" extra through MovieDataList,
 * and the relatedList callback then fills the banner image, the trailer button and a two-tab pager
 * with an overview and related titles. A shimmer placeholder stays up until that callback arrives.
 * The pager is built in a one-time pre-draw listener so the measured app bar height can be passed
 * to the overview fragment. AdsManager exists only in the bottom-banner layout, and the pause and
 * resume hooks check the same condition before using it.
 */
package com.daldavo.moviedownloader.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.daldavo.moviedownloader.R;
import com.daldavo.moviedownloader.firebaseandadsutils.AdsManager;
import com.daldavo.moviedownloader.fragments.MovieOverviewFragment;
import com.daldavo.moviedownloader.fragments.MovieSeeAlsoFragment;
import com.daldavo.moviedownloader.utils.MovieData;
import com.daldavo.moviedownloader.utils.MovieDataList;
import com.daldavo.moviedownloader.utils.MoviesData;

import java.util.ArrayList;

public class MovieDetailActivity extends AppCompatActivity implements MovieDataList.ServiceResponse, AdsManager.ActivityComm {

    private ImageView ivBanner;
    private TabLayout tlOptions;
    private ViewPager vpOptions;
    public AppBarLayout barLayout;

    private LinearLayout llPreLoaderMovieDetail, llMovieDetail;

    private ImageView ivBack, ivBack2, ivPlayTrailer;
    private RequestOptions requestOptions;

    private MovieData movieData;
    private ArrayList<MoviesData> relatedList;

    private ShimmerFrameLayout container;

    /**
     * Measured on the first pre-draw after data arrives and passed to the overview fragment; 0
     * until then.
     */
    int appBarHeight = 0;

    AdsManager adsManager;

    @Override
    protected void onPause() {
        super.onPause();
        // Same condition as in onCreate; in the other layout adsManager is never assigned.
        if(AdsManager.bannerPlace.equals("0")) {
            adsManager.stopJumpingBeans();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(AdsManager.bannerPlace.equals("0")) {
            adsManager.startJumpingBeans();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(AdsManager.bannerPlace.equals("0")) {
            setContentView(R.layout.activity_movie_detail_bottom);
            adsManager = new AdsManager(this, findViewById(R.id.adView), findViewById(R.id.adViewCustom));
        } else {
            setContentView(R.layout.activity_movie_detail_up);
        }

        final Toolbar toolbar = findViewById(R.id.toolbar);

        CollapsingToolbarLayout mCollapsingToolbarLayout = findViewById(R.id.toolbar_layout);

        barLayout = findViewById(R.id.app_bar);
        barLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // The offset is 0 when the app bar is fully expanded and grows negative as it
                // collapses, so the toolbar appears only after the bar has scrolled more than 100
                // pixels up.
                if(verticalOffset < -100) {
                    toolbar.setVisibility(View.VISIBLE);
                } else
                    toolbar.setVisibility(View.GONE);
            }
        });

        container = findViewById(R.id.shimmer_view_container);
        container.startShimmer();

        llMovieDetail = findViewById(R.id.llMovieDetail);
        llPreLoaderMovieDetail = findViewById(R.id.llPreLoaderMovieDetail);


        requestOptions = new RequestOptions();
        // Shown in ivBanner while Glide loads the fanart image.
        requestOptions.placeholder(R.drawable.bannerplaceholder);

        ivBanner = findViewById(R.id.ivBanner);
        ivBack   = findViewById(R.id.ivBack);
        ivBack2  = findViewById(R.id.ivBack2);
        ivPlayTrailer = findViewById(R.id.ivPlayTrailer);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ivBack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        MovieDataList movieDataList = new MovieDataList(MovieDetailActivity.this);
        // The result arrives asynchronously in relatedList, which supplies both the title and its
        // related list.
        movieDataList.getMovieData(intent.getStringExtra("id"));
    }

    /**
     * No interstitial is shown from this screen, so there is nothing to do when an ad closes.
     */
    @Override
    public void handleAdClose() {

    }

    @Override
    public void relatedList(final MovieData movieData, ArrayList<MoviesData> relatedList) {

        try{
            // A failure to start the image load shows a toast, and the rest of the screen is still
            // filled in.
            Glide.with(this)
                    .setDefaultRequestOptions(requestOptions)
                    .load(movieData.getImages_fanart())
                    .into(ivBanner);
        } catch(Exception e){
            Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
        }


        // Stored for configTabAndViewPager, whose pre-draw listener builds the pager from these
        // fields.
        this.movieData = movieData;
        this.relatedList = relatedList;

        // The GONE check makes the placeholder swap happen only once if this callback runs again.
        if(llMovieDetail.getVisibility() == View.GONE){
            llMovieDetail.setVisibility(View.VISIBLE);
            container.stopShimmer();
            llPreLoaderMovieDetail.setVisibility(View.GONE);
        }

        // With an empty trailer string the play icon is hidden. Otherwise the tap opens the
        // trailer URI with ACTION_VIEW and shows a toast if no app can handle it.
        if(!movieData.getTrailer().equals("")) {
            ivPlayTrailer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(movieData.getTrailer())));
                    } catch (Exception e) {
                        Toast.makeText(MovieDetailActivity.this, "Youtube is not installed!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            ivPlayTrailer.setVisibility(View.GONE);
        }


        // now config the tab layout and view pager
        configTabAndViewPager();
    }

    /**
     * Defers building the tabs and pager to the next pre-draw, when the app bar has a measured
     * height to hand to the overview fragment.
     */
    private void configTabAndViewPager() {

        tlOptions = findViewById(R.id.tlOptions);
        vpOptions = findViewById(R.id.vpOptions);

        ViewTreeObserver observer = barLayout.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so the tabs are added only once, and returning true
                // lets that frame draw.
                barLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                appBarHeight = barLayout.getMeasuredHeight();

                tlOptions.addTab(tlOptions.newTab().setText("OVERVIEW"));
                tlOptions.addTab(tlOptions.newTab().setText("SEE ALSO"));
                tlOptions.setTabGravity(TabLayout.GRAVITY_FILL);


                MovieViewPagerAdapter viewPagerAdapter = new MovieViewPagerAdapter(getSupportFragmentManager(), tlOptions.getTabCount(), movieData, relatedList);
                vpOptions.setAdapter(viewPagerAdapter);
                // Swipes update the selected tab and tab taps move the pager, keeping the two in
                // step.
                vpOptions.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlOptions));
                tlOptions.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        vpOptions.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
                return true;
            }
        });
    }

    /**
     * Paging and search callbacks are unused on this screen.
     */
    @Override
    public void pageList(int page) {

    }

    @Override
    public void pageData(int totalPage, ArrayList<MoviesData> list) {

    }

    @Override
    public void searchList(ArrayList<MoviesData> list) {

    }



    /**
     * Serves the overview fragment at position 0, with the title and appBarHeight read from the
     * outer field when it is built, and the related-titles fragment at position 1. The count is
     * the number of tabs added, two here, so only these two positions are requested.
     */
    class MovieViewPagerAdapter extends FragmentPagerAdapter {

        private int totalTabs;
        private MovieData movieData;
        private ArrayList<MoviesData> relatedList;

        public MovieViewPagerAdapter(FragmentManager fm, int totalTabs, MovieData movieData, ArrayList<MoviesData> relatedList) {
            super(fm);
            this.totalTabs = totalTabs;
            this.movieData = movieData;
            this.relatedList = relatedList;
        }

        @Override
        public Fragment getItem(int i) {
            switch (i){
                case 0 : return MovieOverviewFragment.newInstance(movieData,appBarHeight);
                case 1 : return MovieSeeAlsoFragment.newInstance(relatedList);
            }
            return null;
        }

        @Override
        public int getCount() {
            return totalTabs;
        }
    }
}
