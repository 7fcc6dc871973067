/*
 * Shows a paged three-column grid of titles loaded through MovieDataList, with a shimmering
 * placeholder grid until the first page arrives, a flipping toolbar whose back side holds genre,
 * sort and keyword search, a navigation drawer, and interstitial ads before a detail screen opens.
 * MovieDataList answers through the ServiceResponse callbacks: pageData appends a page of home
 * results, and searchList replaces the grid with search results. currentPage is shared by every
 * path: 0 restarts the home list, -1 marks search mode so scrolling stops fetching, and each page
 * request post-increments it. backFromAdapter stores a grid position and shows an interstitial,
 * and the AdsManager callback handleAdClose then opens MovieDetailActivity for that position.
 */
package com.daldavo.moviedownloader.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.codezal.sweetalert.SweetAlertDialog;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.daldavo.moviedownloader.R;
import com.daldavo.moviedownloader.adapters.GridSpacingItemDecoration;
import com.daldavo.moviedownloader.adapters.PaginationListener;
import com.daldavo.moviedownloader.adapters.SeriesGridAdapter;
import com.daldavo.moviedownloader.firebaseandadsutils.AdsManager;
import com.daldavo.moviedownloader.firebaseandadsutils.GetData;
import com.daldavo.moviedownloader.utils.MovieData;
import com.daldavo.moviedownloader.utils.MovieDataList;
import com.daldavo.moviedownloader.utils.MoviesData;
import com.wajahatkarim3.easyflipview.EasyFlipView;

import java.util.ArrayList;

import net.frakbot.jumpingbeans.JumpingBeans;

public class HomeActivity extends AppCompatActivity implements MovieDataList.ServiceResponse, AdsManager.ActivityComm {

    private LinearLayout adView;
    AdsManager adsManager;

    /**
     * The PaginationListener reads these two flags to decide whether to fetch another page;
     * pageData clears isLoading and recomputes isLastPage after each page.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Page count reported by the most recent pageData call.
     */
    private int totalPage = 0;

    /**
     * Index of the next page to request. 0 starts the home list over, and -1 means search results
     * are showing, so the scroll listener stops requesting pages.
     */
    private int currentPage = 0;
    /**
     * Index into moviesData of the title to open once handleAdClose runs.
     */
    private int nextScreenMovieDataPos = 0;

    private MovieDataList movieDataList;
    private GridLayoutManager layoutManager;

    /**
     * At first holds 21 empty placeholders for the shimmer grid; onCreate then replaces it with
     * the list that backs the real grid.
     */
    private ArrayList<MoviesData> moviesData;
    private SeriesGridAdapter adapter;

    private ProgressBar progressBar;

    private RecyclerView rvHomeShows, rvHomePreLoader;
    private LinearLayout llPreLoader;
    private Button btnNavigationDrawer;
    private DrawerLayout dLayout;
    EasyFlipView efvToolBar;
    private Button btnSearchFlip;
    private Button btnSearch;
    private FloatingActionButton fabFlip;
    private EditText edtSearch;
    private Spinner spinnerGenre, spinnerSortBy;

    /**
     * Search filters set by the search button, already escaped for a request; searchList resets
     * all three to empty after each search.
     */
    private String sort = "", genre = "", keywords = "";
    private int order = 1;
    /**
     * Counts how many filters the current search click set; zero means reload the home list
     * instead of searching.
     */
    private int flag = 0;

    private SweetAlertDialog pSearchWebseriesDialog;

    /**
     * Set by the search button so that closing the search side with the fab reloads the home list
     * only when a search replaced it.
     */
    private boolean searchFlag = false;


    private ShimmerFrameLayout container;

    @Override
    protected void onPause() {
        super.onPause();
        // The text animation owned by AdsManager runs only while the activity is in the
        // foreground, and onResume restarts it.
        adsManager.stopJumpingBeans();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.startJumpingBeans();
    }

    @Override
    public void handleAdClose() {
        // detailIntent is reused, so putting "id" again replaces the id from any earlier launch.
        detailIntent.putExtra("id", moviesData.get(nextScreenMovieDataPos).getId());
        startActivity(detailIntent);
    }

    Intent intent;
    Intent detailIntent;
    JumpingBeans jumpingBeans;
    String movieId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();
        // When the launching intent carries a non-null movie_id, the detail screen opens at once
        // on top of this activity, and the grid is still built below it.
        detailIntent = new Intent(HomeActivity.this, MovieDetailActivity.class);
        if(intent.hasExtra("movie_id") && intent.getStringExtra("movie_id") != null){
            detailIntent.putExtra("id",intent.getStringExtra("movie_id"));
            startActivity(detailIntent);
        }

        // A bannerPlace of "0" selects the bottom layout. The same check later decides whether the
        // banner is hidden and shown again around toolbar flips.
        if(AdsManager.bannerPlace.equals("0")){
            setContentView(R.layout.activity_main_bottom);
        } else {
            setContentView(R.layout.activity_main_up);
        }

        adView = findViewById(R.id.adView);
        rvHomePreLoader  = findViewById(R.id.rvHomePreLoader);
        llPreLoader  = findViewById(R.id.llPreLoader);
        moviesData = new ArrayList<>();

        // set shimmer grid with respective cards.
        for(int i=0;i<21;i++){
            // 21 empty entries fill seven rows of three cells in the placeholder grid.
            moviesData.add(new MoviesData("","",""));
        }

        layoutManager = new GridLayoutManager(HomeActivity.this, 3);
        rvHomePreLoader.setLayoutManager(layoutManager);
        rvHomePreLoader.setItemAnimator(new DefaultItemAnimator());
        rvHomePreLoader.addItemDecoration(new GridSpacingItemDecoration(3, 5, false));

        // This adapter is bound to the placeholder list; setRecyclerViewAdapter later replaces it
        // with one over the real list.
        adapter = new SeriesGridAdapter(HomeActivity.this, moviesData, -1);
        rvHomePreLoader.setAdapter(adapter);

        container = findViewById(R.id.shimmer_view_container);
        container.startShimmer();

        // An interstitial is loaded right away so one is ready when backFromAdapter asks for it.
        adsManager = new AdsManager(this, adView, findViewById(R.id.adViewCustom));
        adsManager.loadInterstitial();

        btnNavigationDrawer = findViewById(R.id.btnNavigationDrawer);
        efvToolBar  = findViewById(R.id.efvToolBar);
        progressBar = findViewById(R.id.progress_bar);
        rvHomeShows = findViewById(R.id.rvHomeShows);
        fabFlip     = findViewById(R.id.fabFlip);
        btnSearchFlip = findViewById(R.id.btnSearchFlip);
        btnSearch = findViewById(R.id.btnSearch);
        edtSearch   = findViewById(R.id.edtSearch);
        spinnerGenre = findViewById(R.id.spinner_genre);
        spinnerSortBy  = findViewById(R.id.spinner_sort_by);



        setNavigationDrawer();


        // Flipping listener
        efvToolBar.setOnFlipListener(new EasyFlipView.OnFlipAnimationListener() {
            @Override
            public void onViewFlipCompleted(EasyFlipView easyFlipView, EasyFlipView.FlipState newCurrentSide) {

                // The back side shows the fab that flips back. Returning to the front shows the
                // banner again in the non-bottom layout, where btnSearchFlip hid it.
                if(newCurrentSide == EasyFlipView.FlipState.BACK_SIDE){
                    fabFlip.setVisibility(View.VISIBLE);
                }
                if(newCurrentSide == EasyFlipView.FlipState.FRONT_SIDE){
                    if(!AdsManager.bannerPlace.equals("0")) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Ui changing after flipping
        btnSearchFlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                efvToolBar.flipTheView();

                if(!AdsManager.bannerPlace.equals("0")) {
                    adView.setVisibility(View.GONE);
                }


            }
        });

        fabFlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping back resets all three filter controls. The home list is refetched from
                // page 0 only when a search had replaced it.
                efvToolBar.flipTheView();
                spinnerGenre.setSelection(0);
                spinnerSortBy.setSelection(0);
                edtSearch.setText("");

                fabFlip.setVisibility(View.GONE);

                if(searchFlag) {
                    currentPage = 0;
                    moviesData.clear();
                    adapter.notifyDataSetChanged();
                    homePageWebSeries();
                    searchFlag = false;
                }
            }
        });

        // Button onclick listener to search keywords with options
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                searchFlag = true;

                // "All" and "Latest" are the default choices and add no filter. Spaces become %20,
                // and typed keywords are encoded whole, because the values are placed into a request.
                if(!spinnerGenre.getSelectedItem().toString().equals("All")){
                    genre = spinnerGenre.getSelectedItem().toString().toLowerCase().replace(" ", "%20");
                    flag++;
                }
                if(!spinnerSortBy.getSelectedItem().toString().equals("Latest")){
                    sort = spinnerSortBy.getSelectedItem().toString().toLowerCase().replace(" ", "%20");
                    flag++;
                }
                if(!edtSearch.getText().toString().equals("")){
                    keywords = Uri.encode(edtSearch.getText().toString());
                    flag++;
                }

                // Example: genre "Action", sort "Latest" and an empty keyword box give flag 1, so
                // a search runs with genre "action" and empty sort and keywords.
                if(flag == 0){
                    // show home page webseries
                    currentPage = 0;
                    moviesData.clear();
                    adapter.notifyDataSetChanged();
                    homePageWebSeries();
                } else {
                    // show customize webseries for search
                    currentPage = -1;
                    searchWebSeries();

                    // Cleared so the next click counts its filters from zero.
                    flag = 0;
                    // Logic for searching ( if combination of filters, then do it )
                }
            }
        });

        // A fresh list and layout manager for the real grid; the placeholder adapter keeps the
        // 21-entry list.
        moviesData = new ArrayList<>();
        layoutManager = new GridLayoutManager(HomeActivity.this, 3);
        rvHomeShows.setLayoutManager(layoutManager);
        rvHomeShows.setItemAnimator(new DefaultItemAnimator());
        rvHomeShows.addItemDecoration(new GridSpacingItemDecoration(3, 5, false));


        // This activity is passed as the ServiceResponse, so MovieDataList's results come back
        // through pageData, searchList and the other callbacks.
        movieDataList = new MovieDataList(HomeActivity.this);

        homePageWebSeries();

    }

    /**
     * Shows a progress dialog, empties the grid and requests the filtered list. searchList
     * receives the result and dismisses the dialog.
     */
    private void searchWebSeries() {
        // once search button clicked
        // get data according to the search option (custom search)
        setpSearchWebseriesDialog();

        moviesData.clear();
        adapter.notifyDataSetChanged();

        movieDataList.getSearchList(sort, genre, keywords);

    }


    /**
     * Clears the list when starting over, attaches a pagination listener, then requests the
     * current page and advances the counter. Example: from 0 it requests page 0 and leaves
     * currentPage at 1, which pageData treats as the first response.
     */
    private void homePageWebSeries() {
        // once search button clicked and no option selected,
        // show only home page data and get no filter or sort selectable
        // now also paging add for smooth if want increase webseries list
        if(currentPage == 0)
            moviesData.clear();

        rvHomeShows.addOnScrollListener(new PaginationListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Skipped while search results are displayed (currentPage -1); otherwise shows the
                // spinner and marks loading until pageData answers.
                if(currentPage != -1) {
                    progressBar.setVisibility(View.VISIBLE);
                    isLoading = true;
                    movieDataList.getPageDataList(currentPage++);
                }
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        movieDataList.getPageDataList(currentPage++);
    }



    /**
     * Remembers the chosen position, shows the loaded interstitial and at once starts loading the
     * next one for the following tap.
     */
    public void backFromAdapter(int pos){
        nextScreenMovieDataPos = pos;
        adsManager.showInterstitial();
        adsManager.loadInterstitial();

    }


    @Override
    public void pageList(int page) {
        // The page argument is not used; the request uses currentPage and advances it.
        movieDataList.getPageDataList(currentPage++);
    }

    @Override
    public void relatedList(MovieData movieData, ArrayList<MoviesData> relatedMovieData) {

    }

    /**
     * When currentPage is 1 this is the first home page, so the real adapter is created and the
     * placeholder hidden; later pages only refresh. Example: after page 4 is requested currentPage
     * is 5, and a totalPage of 5 sets isLastPage, so scrolling stops fetching.
     */
    @Override
    public void pageData(int totalPage, ArrayList<MoviesData> list) {
        this.totalPage = totalPage;
        moviesData.addAll(list);
        if(currentPage == 1){
            setRecyclerViewAdapter();
        } else
            adapter.notifyDataSetChanged();

        progressBar.setVisibility(View.GONE);
        isLoading = false;

        isLastPage = currentPage >= this.totalPage;
    }

    /**
     * Swaps the placeholder grid for the real one and stops the shimmer before binding an adapter
     * over moviesData.
     */
    void setRecyclerViewAdapter() {
        rvHomeShows.setVisibility(View.VISIBLE);
        llPreLoader.setVisibility(View.GONE);
        container.stopShimmer();

        adapter = new SeriesGridAdapter(HomeActivity.this, moviesData, 1);
        rvHomeShows.setAdapter(adapter);
    }

    @Override
    public void searchList(ArrayList<MoviesData> list) {
        // once get search list data, set sort, genre, keywords value to the default
        sort = "";
        genre = "";
        keywords = "";


        // The progress dialog from setpSearchWebseriesDialog is closed only if it is still up.
        if(pSearchWebseriesDialog.isShowing()){
            pSearchWebseriesDialog.dismissWithAnimation();
        }

        if(list.isEmpty()) {
            // means nothing found regarding the keyword
            currentPage = 0;
            // An empty result restores the home list from page 0 and shows a warning, while the
            // filter controls keep what the user chose.
            homePageWebSeries();
            SweetAlertDialog sDialog = new SweetAlertDialog(HomeActivity.this, SweetAlertDialog.WARNING_TYPE);
            sDialog.setTitleText("Sorry, Not Found!")
                    .setConfirmText("Okay")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            pSearchWebseriesDialog.dismissWithAnimation();
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    }).show();
        }
        else {
            // set all the webseries list to the default positions, also genre, keywords and sort

            spinnerGenre.setSelection(0);
            spinnerSortBy.setSelection(0);
            edtSearch.setText("");
            // Results replace the grid. currentPage stays -1, so scrolling does not append home
            // pages under them.
            moviesData.clear();
            moviesData.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * A new progress dialog is made for each search and kept in a field so that searchList and the
     * warning's confirm button can dismiss it.
     */
    private void setpSearchWebseriesDialog() {
        pSearchWebseriesDialog = new SweetAlertDialog(HomeActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pSearchWebseriesDialog.getProgressHelper().setBarColor(Color.BLACK);
        pSearchWebseriesDialog.setTitleText("Loading");
        pSearchWebseriesDialog.show();
    }

    /**
     * Wires the drawer menu to four actions: share text through a chooser, the wish list, the
     * privacy policy in a browser (with a toast if no app can open it), and more apps. The drawer
     * closes after any item, and returning false leaves the item unhighlighted.
     */
    private void setNavigationDrawer() {
        dLayout = findViewById(R.id.dLayout);


        NavigationView nvView = findViewById(R.id.navigation);
        // setting up navigation drawer
        nvView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.nav_share_app:
                        // sharing the app
                        Intent shareintent = new Intent(Intent.ACTION_SEND);
                        shareintent.setType("text/plain");
                        shareintent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        String shareMessage = "\nLet me recommend you this application to Download Movies\n\n";
                        shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.daldavo.moviedownloader" + "\n\n";
                        shareintent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        startActivity(Intent.createChooser(shareintent, "choose one"));
                        break;

                    case R.id.nav_watch_later:
                        Intent i = new Intent(HomeActivity.this, WishListActivity.class);
                        startActivity(i);
                        break;

                    case R.id.nav_privacy_policy:
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/p/privacy-policy-movie-downloader.html")));
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                        }
                        break;


                    case R.id.nav_more_apps:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=sample-developer")));
                        break;
                }
                dLayout.closeDrawers();
                return false;
            }
        });


        btnNavigationDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer slides in from the start edge, which matches the side checked in
                // onBackPressed.
                dLayout.openDrawer(Gravity.START);
            }
        });

    }


    @Override
    public void onBackPressed() {
        // An open drawer is closed before Back affects the activity.
        if (dLayout.isDrawerOpen(Gravity.START)) {
            dLayout.closeDrawer(Gravity.START);
        } else {
            if (GetData.MORE_APPS_ARRAY == null) {
                super.onBackPressed();
            } else if (GetData.MORE_APPS_ARRAY.length() != 0) {
                startActivity(new Intent(HomeActivity.this, ExitActivity.class));
                finish();
            }
            super.onBackPressed();
        }
    }
}
