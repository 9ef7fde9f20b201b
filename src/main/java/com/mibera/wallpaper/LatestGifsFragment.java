/*
 * Shows the GIF feed in a two-column grid, loaded ten at a time. When online, creating the view
 * starts a GifLoadTask, and the endless-scroll listener starts another 2000 ms after each
 * load-more callback until endReached is set. Each task downloads the whole feed in the
 * background, then on the main thread appends the next ten entries after those held and rebuilds
 * or refreshes the adapter through refreshList. GIFs are kept only in memory, so offline creation
 * shows a toast and starts no load.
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
import com.example.adapter.GifAdapter;
import com.example.model.GifItem;
import com.example.util.AppConfig;
import com.example.util.DatabaseHelper;
import com.example.util.EndlessScrollListener;
import com.example.util.NetworkUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestGifsFragment extends Fragment {

    DatabaseHelper dbHelper;
    GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;
    GifAdapter adapter;
    ArrayList<GifItem> items;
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
     * Ten or fewer items, as after the first page, attach a new GifAdapter. More, as at twenty
     * after the second page, only call refreshData on the adapter built over this same list
     * object.
     */
    public void refreshList() {
        if (items.size() < 11) {
            adapter = new GifAdapter(getActivity(), items);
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

        dbHelper = new DatabaseHelper(getActivity());
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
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
        // The layout is shared with the wallpaper list, so the GIF empty text is set here.
        emptyView.setText(getResources().getString(R.string.no_gif));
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
                            new GifLoadTask().execute(new String[]{AppConfig.gifUrl});
                        }
                    }, 2000);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // There is no cached GIF list to fall back on, so offline the adapter stays null.
        if (NetworkUtil.isOnline(getActivity())) {
            new GifLoadTask().execute(new String[]{AppConfig.gifUrl});
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.connect_net_load_gif), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public void onResume() {
        // The adapter is null until a first page arrives, and an empty adapter is left as it is.
        if (adapter != null) {
            if (adapter.getItemCount() > 0) {
                adapter.refreshData();
                updateEmptyView();
            }
        }
        super.onResume();
    }

    private class GifLoadTask extends AsyncTask {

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

                    // With 10 held and 13 in the array, 13 <= 20 sets the end, while 13 <= 10 on
                    // the first load did not.
                    if (jsonArray.length() <= (items.size() + 10)) {
                        endReached = true;
                    }
                    // Append the next page of ten entries
                    int start = items.size();
                    // The same feed is cut at the current size. With 13 in the array and 10 held,
                    // items 10 to 12 are added, then getJSONObject(13) throws into the catch
                    // below. A missing key throws the same way.
                    for (int i = start; i < (start + 10); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        String id = data.getString("id");
                        String gifImage = data.getString("gif_image");
                        String total_views = data.getString("total_views");
                        GifItem item = new GifItem(id, gifImage, total_views);
                        items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    endReached = true;
                }
                // Runs after a partial page too, so items added before an exception still show.
                refreshList();
            } else {
                // A null or empty download adds nothing and leaves endReached unchanged.
                showToast(getResources().getString(R.string.no_data_found));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar shows only while the first page loads. Unlike the category list,
            // the grid stays visible during loads.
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
