/*
 * Shows a list of related movies in a three-column grid. newInstance stores the list as a
 * serialized argument, onCreate reads it back, and onCreateView hands it to the RecyclerView
 * through SeriesGridAdapter.
 */
package com.daldavo.moviedownloader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldavo.moviedownloader.R;
import com.daldavo.moviedownloader.adapters.GridSpacingItemDecoration;
import com.daldavo.moviedownloader.adapters.SeriesGridAdapter;
import com.daldavo.moviedownloader.utils.MoviesData;

import java.util.ArrayList;

public class MovieSeeAlsoFragment extends Fragment {

    private RecyclerView rvSeeAlso;
    private GridLayoutManager layoutManager;
    private ArrayList<MoviesData> relatedList;

    public static MovieSeeAlsoFragment newInstance(ArrayList<MoviesData> relatedList) {
        MovieSeeAlsoFragment fragment = new MovieSeeAlsoFragment();
        Bundle args = new Bundle();
        args.putSerializable("relatedList",relatedList);
        fragment.setArguments(args);
        return fragment;
    }

    public MovieSeeAlsoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast is unchecked, so the argument must be the ArrayList stored by newInstance.
            // Without arguments, relatedList stays null and is still handed to the adapter.
            relatedList = (ArrayList<MoviesData>) getArguments().getSerializable("relatedList");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_movie_see_also, container, false);

        //Mapping
        rvSeeAlso = view.findViewById(R.id.rvSeeAlso);

        //Setting layout to RecyclerView
        layoutManager = new GridLayoutManager(getContext(),3);
        // The grid manager is created with a span count of 3, so each row holds three items. For
        // example, seven related movies fill three rows, and the last row has one item.
        rvSeeAlso.setLayoutManager(layoutManager);
        rvSeeAlso.setItemAnimator(new DefaultItemAnimator());
        rvSeeAlso.addItemDecoration(new GridSpacingItemDecoration(3,5,false));
        rvSeeAlso.setAdapter(new SeriesGridAdapter(getContext(),relatedList,2));

        return view;
    }
}
