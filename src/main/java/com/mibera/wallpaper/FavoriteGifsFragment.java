/*
 * Shows the GIFs stored as favourites in a two-column grid. The list is read from
 * DatabaseHelper.getFavouriteGifs() when the view is built, and read again with a new adapter on
 * each onResume.
 */
package com.mibera.wallpaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alluarjun.hdwallpapers.R;
import com.example.adapter.GifAdapter;
import com.example.model.GifItem;
import com.example.util.AppConfig;
import com.example.util.DatabaseHelper;
import com.example.util.NetworkUtil;

import java.util.ArrayList;

public class FavoriteGifsFragment extends Fragment {

    DatabaseHelper dbHelper;
    GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;
    GifAdapter adapter;
    ArrayList<GifItem> items;
    TextView emptyView;
    NetworkUtil networkUtil;

    /**
     * Returns a new, separate instance; the fragment it is called on only serves to reach it, as
     * FavoritePagerAdapter does.
     */
    public FavoriteGifsFragment newInstance() {
        return new FavoriteGifsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fav_img, container, false);
        dbHelper = new DatabaseHelper(getActivity());
        emptyView = (TextView) view.findViewById(R.id.textView1);
        networkUtil = new NetworkUtil(getActivity());

        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Positions the adapter marks as an end position get gridLayoutManager.getSpanCount()
                // columns, and all others take one column. The adapter is created further down, so
                // this lookup only runs once it exists.
                return adapter.isEndPosition(i) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        items = dbHelper.getFavouriteGifs();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_fav);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new GifAdapter(getActivity(), items);
        // Set to true here while the list screens set it to false, so the shared flag marks a
        // favourite screen as the one built last.
        AppConfig.favouriteMode = true;
        recyclerView.setAdapter(adapter);
        // The empty-state text shows when no favourite GIF is stored.
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public void onResume() {
        // Reloads from the database once the view exists, so favourites added elsewhere show,
        // also in a list that was empty.
        if (items != null) {
            // A new adapter is attached rather than refreshing the old one, because items now
            // names the list just read.
            items = dbHelper.getFavouriteGifs();
            adapter = new GifAdapter(getActivity(), items);
            recyclerView.setAdapter(adapter);
            if (items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
        super.onResume();
    }
}
