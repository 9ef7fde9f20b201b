/*
 * Shows wallpapers stored under the "fav" key in a two-column grid. The list is read when the view
 * is built, and again through reloadFavourites whenever the fragment resumes or becomes the
 * visible pager page. Each reload attaches a new LatestAdapter and updates the empty-state text.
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
import com.example.adapter.LatestAdapter;
import com.example.model.WallpaperItem;
import com.example.util.AppConfig;
import com.example.util.DatabaseHelper;
import com.example.util.NetworkUtil;

import java.util.ArrayList;

public class FavoriteWallpapersFragment extends Fragment {

    DatabaseHelper dbHelper;
    GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;
    LatestAdapter adapter;
    ArrayList<WallpaperItem> items;
    TextView emptyView;
    NetworkUtil networkUtil;

    /**
     * Returns a new, separate instance; the fragment it is called on only serves to reach it.
     */
    public FavoriteWallpapersFragment newInstance() {
        return new FavoriteWallpapersFragment();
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
                // columns, and all others take one column.
                return adapter.isEndPosition(i) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        // Read with the same getCachedWallpapers call the latest list uses offline, under "fav"
        // instead of "latest".
        items = dbHelper.getCachedWallpapers("fav");
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_fav);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new LatestAdapter(getActivity(), items);
        // The list screens set this shared flag back to false when their views are created.
        AppConfig.favouriteMode = true;
        recyclerView.setAdapter(adapter);
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public void onResume() {
        reloadFavourites();
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A page the pager keeps alive is not resumed again when swiped back to, so becoming the
        // visible page also reloads. This may be called before the view exists.
        if (isVisibleToUser) {
            reloadFavourites();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Reloads once the view exists, so favourites added elsewhere show, also in a list that was
     * empty.
     */
    private void reloadFavourites() {
        // items stays null until onCreateView, so calls made before then do nothing.
        if (items != null) {
            items = dbHelper.getCachedWallpapers("fav");
            adapter = new LatestAdapter(getActivity(), items);
            recyclerView.setAdapter(adapter);
            if (items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
