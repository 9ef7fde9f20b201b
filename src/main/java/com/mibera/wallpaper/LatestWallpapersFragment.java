/*
 * Shows the latest-wallpaper feed in a two-column grid, loaded ten at a time and cached under
 * "latest" for offline use. When the view is created, it starts a WallpaperLoadTask if online, or
 * shows the cached list if not. After that, the endless-scroll listener starts another task 2000
 * ms after each load-more callback until endReached is set. Each task downloads the whole feed in
 * the background, then on the main thread appends the next ten entries after those held, caches
 * each one, and rebuilds or refreshes the adapter through refreshList.
 */
package com.mibera.wallpaper;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alluarjun.hdwallpapers.R;
import com.example.adapter.LatestAdapter;
import com.example.model.WallpaperItem;
import com.example.util.AppConfig;
import com.example.util.DatabaseHelper;
import com.example.util.EndlessScrollListener;
import com.example.util.NetworkUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestWallpapersFragment extends Fragment {

    DatabaseHelper dbHelper;
    GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;
    LatestAdapter adapter;
    ArrayList<WallpaperItem> items;
    ProgressBar progressBar;
    TextView emptyView;

    /**
     * Set when the feed holds no entries past the next page, or when a page fails to parse.
     * Nothing in this class sets it back to false.
     */
    Boolean endReached = false;

    /**
     * Reads the count from the current adapter, so an adapter must be attached first.
     */
    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ten or fewer items, as after the first page, attach a new LatestAdapter. More, as at twenty
     * after the second page, only call refreshData on the adapter built over this same list
     * object.
     */
    public void refreshList() {
        if (items.size() < 11) {
            adapter = new LatestAdapter(getActivity(), items);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refreshData();
        }
        updateEmptyView();
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        dbHelper = new DatabaseHelper(getActivity());
        items = new ArrayList<>();
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Positions the adapter marks as an end position get gridLayoutManager.getSpanCount()
                // columns, and all others take one column.
                return adapter.isEndPosition(i) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        emptyView = (TextView) view.findViewById(R.id.textView1);
        // The layout is shared with the GIF list, so the wallpaper empty text is set here.
        emptyView.setText(getResources().getString(R.string.no_latest));
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_latest);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);

        AppConfig.favouriteMode = false;

        recyclerView.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(final int page, int totalItemsCount) {
                if (!endReached) {
                    // The endReached check happens now. The delayed task starts 2000 ms later on
                    // the looper of the thread running the scroll callback.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new WallpaperLoadTask().execute(new String[]{AppConfig.wallpaperUrl});
                        }
                    }, 2000);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (NetworkUtil.isOnline(getActivity())) {
            new WallpaperLoadTask().execute(new String[]{AppConfig.wallpaperUrl});
        } else {
            // The cached list replaces items, so a later scroll load cuts its page starting after
            // the cached entries. For example, with 20 cached, the next page starts at index 20.
            items = dbHelper.getCachedWallpapers("latest");
            // An empty cache leaves adapter null, which the null check in onResume allows for.
            if (items.size() == 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.first_load_internet), Toast.LENGTH_SHORT).show();
            } else {
                adapter = new LatestAdapter(getActivity(), items);
                recyclerView.setAdapter(adapter);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        // The adapter is null until a first page or a non-empty cache arrives, and an empty
        // adapter is left as it is.
        if (adapter != null) {
            if (adapter.getItemCount() > 0) {
                adapter.refreshData();
                updateEmptyView();
            }
        }
        super.onResume();
    }

    private class WallpaperLoadTask extends AsyncTask {

        protected String download(String... urls) {
            return NetworkUtil.fetchData(urls[0]);
        }

        protected void parseResult(String result) {
            super.onPostExecute(result);
            // The progress bar hides only when the list was empty, matching when onPreExecute
            // showed it.
            if (items.size() == 0) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            if (result != null && result.length() != 0) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONArray jsonArray = object.getJSONArray("HD_WALLPAPER");

                    // With 20 held and 30 in the array, 30 <= 30 sets the end.
                    if (jsonArray.length() <= (items.size() + 10)) {
                        endReached = true;
                    }
                    // Append the next page of ten entries
                    int start = items.size();
                    // With fewer than ten entries left, getJSONObject throws at the first missing
                    // index. For example, with 25 in the array and 20 held, items 20 to 24 are
                    // cached and added, then index 25 throws into the catch below.
                    for (int i = start; i < (start + 10); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        String id = data.getString("id");
                        String cid = data.getString("cid");
                        String wallpaperImage = data.getString("wallpaper_image");
                        String wallpaperImageThumb = data.getString("wallpaper_image_thumb");
                        String category_name = data.getString("category_name");
                        String total_views = data.getString("total_views");
                        WallpaperItem item = new WallpaperItem(id, cid, wallpaperImage, wallpaperImageThumb, category_name, total_views);
                        // Each item is written under "latest" before it joins the list, so the
                        // offline path can show every item that was displayed.
                        dbHelper.addWallpaper(item, "latest");
                        items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure also stops all further scroll loads.
                    endReached = true;
                }
                refreshList();
            } else {
                // A null or empty download adds nothing and leaves endReached unchanged.
                showToast(getResources().getString(R.string.no_data_found));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar shows only while the first page loads, and the grid stays visible
            // during later loads.
            if (items.size() == 0) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return download((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // A screen left before the answer came has no activity to show it in.
            if (isAdded())
                parseResult((String) o);
        }
    }
}
