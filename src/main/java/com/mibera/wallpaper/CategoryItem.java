/*
 * Shows a two-column grid of wallpapers for the category set in AppConfig, paging ten at a time as
 * the user scrolls and caching each one in the database under "catlist" for offline use. onCreate
 * builds the toolbar, ad, grid and scroll listener, then either starts LoadWallpapersTask or loads
 * the cache. Every request fetches the same URL, and the task appends the ten "HD_WALLPAPER"
 * entries that start at items.size(), then calls refreshList. The reachedEnd flag is shared
 * between the task and the scroll listener to stop further loads.
 */
package com.mibera.wallpaper;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItem extends AppCompatActivity {

	RecyclerView recyclerView;
	ArrayList<WallpaperItem> items;
	LatestAdapter adapter;
	GridLayoutManager layoutManager;
	DatabaseHelper database;

	TextView emptyView;

	ProgressBar progressBar;
	/**
	 * Set by the task when the array has no more than ten entries beyond those loaded, or on a
	 * JSON error; after that, scrolling only shows the no_more_data toast.
	 */
	Boolean reachedEnd = false;
	NetworkUtil netHelper;

	private AdView adView;

	private void updateEmptyView() {
		if (adapter.getItemCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.INVISIBLE);
		}
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void refreshList() {
		// With fewer than 11 items (the first page, or a small cache) a new adapter is built and
		// attached; larger lists reuse the attached adapter and just refresh it.
		if (items.size() < 11)
			recyclerView.setAdapter(adapter = new LatestAdapter(this, items));
		else
			adapter.refreshData();
		updateEmptyView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(AppConfig.theme);
		setContentView(R.layout.category_item_grid);

		netHelper = new NetworkUtil(this);
		netHelper.setupWindow(getWindow());

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(AppConfig.title);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		toolbar.setBackgroundColor(AppConfig.color);

		database = new DatabaseHelper(this);

		emptyView = (TextView) findViewById(R.id.textView1);

		items = new ArrayList<WallpaperItem>();

		adView = (AdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		layoutManager = new GridLayoutManager(this, 2);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// End positions span both columns (2 with this layout); every other cell takes
				// one.
				return adapter.isEndPosition(position) ? layoutManager
						.getSpanCount() : 1;
			}
		});

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView_cat_image);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);

		AppConfig.interstitialShown = false;

		recyclerView.addOnScrollListener(new EndlessScrollListener(
				layoutManager) {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				if (!reachedEnd) {
					// Waits 2000 ms before starting the next page request.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							new LoadWallpapersTask().execute(AppConfig.baseUrl
									+ AppConfig.dataKey);
						}
					}, 2000);
				} else {
					Toast
							.makeText(
									CategoryItem.this,
									getResources().getString(
											R.string.no_more_data),
									Toast.LENGTH_SHORT).show();
				}
			}
		});

		if (NetworkUtil.isOnline(this)) {
			new LoadWallpapersTask().execute(AppConfig.baseUrl
					+ AppConfig.dataKey);
		} else {
			// Offline, the list comes from the "catlist" cache that addWallpaper fills during online
			// loads.
			items = database.loadItems(AppConfig.dataKey, "catlist");
			if (items.size() == 0) {
				Toast
						.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.first_load_internet),
								Toast.LENGTH_SHORT).show();
			}
			// The adapter must be attached before refreshList, which only calls adapter.refreshData()
			// when the cache holds eleven or more items.
			recyclerView.setAdapter(adapter = new LatestAdapter(CategoryItem.this, items));
			refreshList();
		}
	}

	private class LoadWallpapersTask extends
			AsyncTask<String, Integer, String> {

		protected String doInBackground(String... urls) {
			// Runs off the UI thread; a null or empty result is reported in onPostExecute.
			return NetworkUtil.fetchData(urls[0]);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// The progress bar is only shown for the first page, while the list is still empty.
			if (items.size() == 0)
				progressBar.setVisibility(View.VISIBLE);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (items.size() == 0)
				progressBar.setVisibility(View.INVISIBLE);

			if (result == null || result.length() == 0) {
				showToast(getResources().getString(R.string.no_data_found));
			} else {
				try {
					JSONObject jsobj = new JSONObject(result);
					JSONArray jArray = jsobj.getJSONArray("HD_WALLPAPER");
					// With 20 items loaded and a 30-entry array, 30 <= 30 sets reachedEnd, and
					// this call still reads entries 20 to 29.
					if (jArray.length() <= items.size() + 10) {
						reachedEnd = true;
					}
					// Append the next page of ten items
					int size = items.size();
					for (int i = size; i < size + 10; i++) {
						JSONObject obj = jArray.getJSONObject(i);
						WallpaperItem wallpaper = new WallpaperItem(obj
								.getString("id"), obj.getString("cid"), obj
								.getString("wallpaper_image"), obj
								.getString("wallpaper_image_thumb"), obj
								.getString("category_name"), obj
								.getString("total_views"));
						// Each wallpaper is written to the cache before it joins the visible list,
						// so the offline path in onCreate sees what was shown online.
						database.addWallpaper(wallpaper, "catlist");
						items.add(wallpaper);
					}
				} catch (JSONException e) {
					// Also reached when the array runs out before ten entries are read; entries
					// added before that point stay in items and the cache.
					e.printStackTrace();
					reachedEnd = true;
				}
				refreshList();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The toolbar's home arrow behaves like the back button.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		// Skipped until a load has attached an adapter with items; afterwards it refreshes the
		// grid when the screen returns to the foreground.
		if (adapter != null && adapter.getItemCount() > 0) {
			adapter.refreshData();
			updateEmptyView();
		}
		super.onResume();
	}
}
