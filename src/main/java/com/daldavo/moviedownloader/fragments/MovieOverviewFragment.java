/*
 * Shows one movie's details from a serialized MovieData and lets the user toggle it in the wish
 * list or open a dialog of its download links. newInstance packs the movie and the app bar height
 * into arguments. onCreate unpacks them and opens the WishList, and onCreateView fills the views
 * and wires the click listeners. The field isAddedWatchLater mirrors whether the movie is in the
 * wish list and is kept in step with the toggle button's icon. Each download row opens or copies
 * the URL of one torrent entry, chosen by its index.
 */
package com.daldavo.moviedownloader.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.daldavo.moviedownloader.R;
import com.daldavo.moviedownloader.utils.MovieData;
import com.daldavo.moviedownloader.utils.WishList;

public class MovieOverviewFragment extends Fragment {

    private MovieData movieData;
    private WishList wishList;
    private ImageView ivWatchLater;
    /**
     * Starts false and is set in onCreateView from the database. Each click on the toggle flips it
     * together with the icon and the database row.
     */
    private boolean isAddedWatchLater=false;
    private int appBarHeight;
    public View dummyView;

    /**
     * Arguments survive fragment re-creation, so onCreate rebuilds the state from them instead of
     * from constructor parameters.
     */
    public static MovieOverviewFragment newInstance(MovieData movieData, int appBarHeight) {
        MovieOverviewFragment fragment = new MovieOverviewFragment();
        Bundle args = new Bundle();
        args.putSerializable("movieData",movieData);
        args.putInt("appBarHeight",appBarHeight);
        fragment.setArguments(args);
        return fragment;
    }

    public MovieOverviewFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            movieData = (MovieData) getArguments().getSerializable("movieData");
            appBarHeight = getArguments().getInt("appBarHeight");
        }
        // getActivity() is passed as the context because WishList casts its context to Activity to
        // show its alerts.
        wishList = new WishList(getActivity());

    }

    @Override
    public void onStart() {
        super.onStart();
        // dummyView is assigned in onCreateView, which runs before onStart.
        Log.e("CUSTOM---->",dummyView.getLayoutParams().height+"_______");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("CUSTOM---->",dummyView.getLayoutParams().height+"_______--*--");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_overview, container, false);
        dummyView = view.findViewById(R.id.dummy_view);
        // The spacer view takes its height from appBarHeight. The height is set on its existing
        // layout params before the view is first laid out.
        dummyView.getLayoutParams().height = appBarHeight;
        //Mapping and setting data
        ((TextView)view.findViewById(R.id.tvMName)).setText(movieData.getTitle());
        ((TextView)view.findViewById(R.id.tvMYear)).setText(movieData.getReleased());
        ((TextView)view.findViewById(R.id.tvMWatchTime)).setText(movieData.getRuntime()+" min");
        // An ArrayList prints as "[Action, Drama]", so dropping the first and last characters
        // leaves "Action, Drama". An empty list gives "[]" and then an empty string.
        String genres=movieData.getGenres().toString();
        ((TextView)view.findViewById(R.id.tvMGenre)).setText(genres.substring(1,genres.length()-1));
        ((TextView)view.findViewById(R.id.tvMRating)).setText(movieData.getRating());
        ((TextView)view.findViewById(R.id.tvMDescription)).setText(String.valueOf(movieData.getSynopsis()));

        ivWatchLater = view.findViewById(R.id.ivWatchLater);
        // The initial icon and state come from the database: ic_remove when the id is already
        // stored, ic_add otherwise.
        if(wishList.checkWatchLater(movieData.getId())){
            ivWatchLater.setImageResource(R.drawable.ic_remove);
            isAddedWatchLater=true;
        }else{
            ivWatchLater.setImageResource(R.drawable.ic_add);
        }
        ivWatchLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the database row, the icon and the flag together. Each WishList call also
                // shows its own alert.
                if(isAddedWatchLater){
                    wishList.remove(movieData.getId(),movieData.getTitle());
                    ivWatchLater.setImageResource(R.drawable.ic_add);
                    isAddedWatchLater=false;
                }else{
                    wishList.add(movieData);
                    ivWatchLater.setImageResource(R.drawable.ic_remove);
                    isAddedWatchLater=true;
                }
            }
        });

        //Download Button Event
        view.findViewById(R.id.btnMDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click and filled with one row per torrent entry.
                // With no entries it holds only the title and the close button.
                final Dialog dialog = new Dialog(getContext());
                dialog.setContentView(R.layout.dialog_episode_download);
                dialog.show();
                //Setting Title
                ((TextView)dialog.findViewById(R.id.tvDialogTitle)).setText(movieData.getTitle());
                //Creating Rows
                LinearLayout llDialog = dialog.findViewById(R.id.llDialogTors);
                for (int i=0;i<movieData.getTorrents().size();i++){
                    View dialogTor = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tor_row,null,false);
                    //Setting Title
                    ((TextView)dialogTor.findViewById(R.id.tvDialogTorTitle)).setText("Link "+(i+1)+" - "+movieData.getTorrents().get(i).getName()+"p - "+movieData.getTorrents().get(i).getFilesize());
                    // The loop index is copied into a final local so the listeners below can
                    // capture it. The row at index 0 is labelled "Link 1".
                    final int finalI = i;
                    dialogTor.findViewById(R.id.btnDialogDownload).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_VIEW with the torrent URL lets the system pick a handling
                            // app. If no app can handle it, startActivity throws
                            // ActivityNotFoundException, which is shown as a toast.
                            try{
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse(movieData.getTorrents().get(finalI).getUrl()));
                                startActivity(browserIntent);
                            }catch (ActivityNotFoundException ae){
                                Toast.makeText(getContext(), "No torrent client installed!", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    //Copy Code
                    dialogTor.findViewById(R.id.btnDialogCopy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try{
                                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("url",movieData.getTorrents().get(finalI).getUrl());
                                // A null clipboard service skips both the copy and its toast. Any
                                // exception in this block shows the generic error toast instead.
                                if (clipboard != null) {
                                    clipboard.setPrimaryClip(clip);
                                    Toast.makeText(getContext(), "Url copied into clipboard!", Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception e){
                                Toast.makeText(getContext(), "Oops! Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    //Adding row
                    llDialog.addView(dialogTor);
                }
                //Close Button Event
                dialog.findViewById(R.id.btnDialogClose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        return view;
    }



}
