/*
 * Shows wallpaper categories in a vertical list, filled ten at a time from a JSON feed and cached
 * for offline use. When the view is created, it starts a CategoryLoadTask if online, or shows the
 * categories cached under "cat" if not. After that, the endless-scroll listener starts another
 * task 2000 ms after each load-more callback until endReached is set. Each task downloads the
 * whole feed in the background, then on the main thread appends the next ten entries after those
 * already held, caches each one, and rebuilds or refreshes the adapter through refreshList.
 * Tapping a row leaves its id and name in AppConfig and opens CategoryItem.
 */
package com.mibera.wallpaper;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alluarjun.hdwallpapers.R;
import com.example.adapter.CategoryAdapter;
import com.example.model.CategoryModel;
import com.example.util.AppConfig;
import com.example.util.DatabaseHelper;
import com.example.util.EndlessScrollListener;
import com.example.util.NetworkUtil;
import com.example.util.RecyclerItemClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListFragment extends Fragment {

    DatabaseHelper dbHelper;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    CategoryAdapter adapter;
    ArrayList<CategoryModel> categories;
    ProgressBar progressBar;
    TextView emptyView;
    private CategoryModel category;

    /**
     * Set when the feed holds no entries past the next page, or when a page fails to parse. Once
     * set, scrolling shows a toast instead of loading. Nothing in this class sets it back to
     * false.
     */
    Boolean endReached = false;

    /**
     * Reads the count from the current adapter, so an adapter must be attached before this is
     * called.
     */
    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A list of ten or fewer entries, as after the first page, gets a new adapter. A longer one,
     * as at twenty after the second page, only has refreshData called on the existing adapter,
     * which was built over this same list object.
     */
    public void refreshList() {
        if (categories.size() < 11) {
            adapter = new CategoryAdapter(getActivity(), categories);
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
        View view = inflater.inflate(R.layout.fragment_allphotos, container, false);
        dbHelper = new DatabaseHelper(getActivity());
        emptyView = (TextView) view.findViewById(R.id.textView1);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        categories = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_cat);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // The favourite screens set this shared flag to true, and the list screens set it to false
        // when their views are created, so it follows the screen built last.
        AppConfig.favouriteMode = false;

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                category = categories.get(position);
                String cat_id = category.getCategoryId();
                // The choice reaches the next screen through the static AppConfig.dataKey and
                // AppConfig.title rather than through the Intent, which carries no extras. Both
                // are set before startActivity.
                AppConfig.dataKey = category.getCategoryId();
                Log.e("cat_id", cat_id);

                AppConfig.title = category.getCategoryName();
                Intent i = new Intent(getActivity(), CategoryItem.class);
                startActivity(i);
            }
        }));

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(final int page, int totalItemsCount) {
                if (!endReached) {
                    // The endReached check happens now, not when the delayed task fires. The
                    // Handler is bound to the looper of the thread running the scroll callback, so
                    // the task starts from there 2000 ms later.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new CategoryLoadTask().execute(new String[]{AppConfig.categoryUrl});
                        }
                    }, 2000);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // When the cache stands in offline, any later scroll load cuts its page from the feed
        // starting after the cached entries. For example, with 20 cached, the next page starts at
        // index 20.
        if (NetworkUtil.isOnline(getActivity())) {
            new CategoryLoadTask().execute(new String[]{AppConfig.categoryUrl});
        } else {
            // Offline, the list is replaced with the cached categories. The adapter must be attached
            // first, as refreshList only refreshes it when the cache holds eleven or more.
            categories = dbHelper.getCachedCategories("cat");
            // An empty cache still gets an empty adapter below, so the empty-state text shows
            // along with the toast.
            if (categories.size() == 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.first_load_internet), Toast.LENGTH_SHORT).show();
            }
            recyclerView.setAdapter(adapter = new CategoryAdapter(getActivity(), categories));
            refreshList();
        }
        return view;
    }

    /**
     * A raw AsyncTask: the URL array goes in as Object[], and the downloaded text comes back as an
     * Object that onPostExecute casts to String.
     */
    private class CategoryLoadTask extends AsyncTask {

        /**
         * Runs on the background thread and uses only the first URL.
         */
        protected String download(String... urls) {
            return NetworkUtil.fetchData(urls[0]);
        }

        /**
         * Runs on the main thread. The same feed is fetched for every page, and each page is cut
         * out of the full "HD_WALLPAPER" array at the current list size.
         */
        protected void parseResult(String result) {
            super.onPostExecute(result);
            if (categories.size() == 0) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            recyclerView.setVisibility(View.VISIBLE);
            if (result != null && result.length() != 0) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONArray jsonArray = object.getJSONArray("HD_WALLPAPER");

                    // The end is reached when the array has no entry past this page. With 20 held
                    // and 30 in the array, 30 <= 30 sets it.
                    if (jsonArray.length() <= (categories.size() + 10)) {
                        endReached = true;
                    }
                    // Append the next page of ten entries
                    int start = categories.size();
                    // With fewer than ten entries left, getJSONObject throws at the first missing
                    // index, after the entries before it were added and cached. For example, with
                    // 25 in the array and 20 held, five are added and index 25 throws into the
                    // catch below. A missing key throws the same way.
                    for (int i = start; i < (start + 10); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        String cid = data.getString("cid");
                        String name = data.getString("category_name");
                        String categoryImage = data.getString("category_image");
                        String categoryImageThumb = data.getString("category_image_thumb");
                        String total_wallpaper = data.getString("total_wallpaper");
                        CategoryModel model = new CategoryModel(cid, name,
                                categoryImage, categoryImageThumb, total_wallpaper);
                        categories.add(model);
                        // Every parsed category is also written under "cat", the key the offline
                        // path reads.
                        dbHelper.cache(model, "cat");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure also stops all further scroll loads.
                    endReached = true;
                }
                // Runs after a partial page too, so entries added before an exception still show.
                refreshList();
            } else {
                // A null or empty download adds nothing and leaves endReached unchanged, so a
                // later scroll can try again.
                showToast(getResources().getString(R.string.no_more_data));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar shows only while the first page loads, but the list is hidden
            // during every load until parseResult shows it again.
            if (categories.size() == 0) {
                progressBar.setVisibility(View.VISIBLE);
            }
            recyclerView.setVisibility(View.GONE);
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
