/*
 * Binds a list of MoviesData into item_home_movie grid cells, loading posters with Glide behind a
 * placeholder. activityIndex picks the behaviour. In mode -1 only the list size is used, and each
 * cell shows a preloader image with no click. In mode 2 a tap opens MovieDetailActivity and
 * finishes the host. In mode 1 the tap goes back to the host: HomeActivity gets the position and
 * WishListActivity gets the id. The list object is shared with the caller, which mutates it and
 * calls notifyDataSetChanged.
 */
package com.daldavo.moviedownloader.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daldavo.moviedownloader.R;
import com.daldavo.moviedownloader.activities.HomeActivity;
import com.daldavo.moviedownloader.activities.MovieDetailActivity;
import com.daldavo.moviedownloader.activities.WishListActivity;
import com.daldavo.moviedownloader.utils.MoviesData;

import java.util.ArrayList;

public class SeriesGridAdapter extends RecyclerView.Adapter<SeriesGridAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<MoviesData> webSeriesList;
    private RequestOptions requestOptions;
    /**
     * The constructor always overwrites this; -1 applies only when a caller passes it.
     */
    private int activityIndex = -1;

    public SeriesGridAdapter(Context context, ArrayList<MoviesData> webSeriesList, int activityIndex) {
        this.context = context;
        this.webSeriesList = webSeriesList;
        this.activityIndex = activityIndex;
        requestOptions = new RequestOptions();
        // The placeholder drawable is shown until the poster URL finishes loading.
        requestOptions.placeholder(R.drawable.placeholder);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_movie, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Entries are not read in this mode, so a list of 9 items yields 9 preloader cells.
        if (activityIndex == -1) {
            holder.ivImdb.setVisibility(View.GONE);
            Glide.with(context)
                    .load(R.drawable.preloaderplaceholder)
                    .into(holder.ivImage);
        } else {
            holder.tvRatings.setText(String.valueOf(webSeriesList.get(position).getRating()));
            // The default options carry the placeholder set up in the constructor.
            Glide.with(context).setDefaultRequestOptions(requestOptions).load(webSeriesList.get(position).getPoster()).into(holder.ivImage);
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured at bind time, and the click uses that value to pick the
                    // entry.
                    if (activityIndex == 2) {
                        Intent intent = new Intent(context, MovieDetailActivity.class);
                        // The "id" key matches the extra that WishListActivity uses for the same
                        // screen.
                        intent.putExtra("id", webSeriesList.get(position).getId());
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    } else if (activityIndex == 1) {
                        // Matches the exact class with getClass(), so a subclass of either host
                        // would match neither branch. The context must be an Activity for these
                        // casts.
                        if (((Activity) context).getClass() == HomeActivity.class) {
                            ((HomeActivity) context).backFromAdapter(position);
                        } else if (((Activity) context).getClass() == WishListActivity.class) {
                            ((WishListActivity) context).backFromAdapter(webSeriesList.get(position).getId());
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Also drives how many preloader cells mode -1 shows.
        return webSeriesList.size();
    }

    /**
     * Caches the cell's views by id, so the item layout must contain all four.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvRatings;
        public ImageView ivImage, ivImdb;
        public ConstraintLayout parentLayout;

        public MyViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.ivImgWebShow);
            ivImdb = view.findViewById(R.id.ivImdb);
            tvRatings = view.findViewById(R.id.tvRatingsWebShow);
            parentLayout = view.findViewById(R.id.home_movie_root);
        }
    }
}
