/*
 * Shows a swipeable full-screen gallery over the shared AppConfig.imageList, starting at the index
 * passed in the launching Intent as POSITION_ID. The starting page and each newly selected page
 * are reported to a view-count URL in the background and recorded in the local database, and the
 * favourite button's icon is refreshed from that database. Floating buttons share, save, favourite
 * or open a set-as-wallpaper screen for the current page; share and save download the image to
 * external storage in AsyncTasks and report back on the UI thread. An accelerometer listener,
 * registered in onResume and removed in onPause, advances the pager on alternate strong shakes.
 */
package com.mibera.wallpaper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alluarjun.hdwallpapers.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.example.model.WallpaperItem;
import com.example.util.AppConfig;
import com.example.util.DatabaseHelper;
import com.example.util.NetworkUtil;
import com.example.util.TouchImageView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Implements SensorEventListener so the activity itself receives accelerometer readings; every
 * index used here points into the static AppConfig.imageList, which must already be filled when
 * this screen starts.
 */
public class SlideImageActivity extends AppCompatActivity implements SensorEventListener {

    /**
     * Compared against the squared acceleration magnitude divided by squared Earth gravity, so 2.0
     * means a total acceleration of about 1.41 g.
     */
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.0f;
    /**
     * Minimum gap in milliseconds between accepted shakes; strong readings closer than this to the
     * last accepted one are dropped.
     */
    private static final int SHAKE_SLOP_TIME_MS = 200;
    private SensorManager sensorManager;
    /**
     * Wall-clock time of the last accepted shake; seeded in onCreate, so strong readings in the
     * first 200 ms after start are also ignored.
     */
    private long lastShakeTime;

    /**
     * Reloaded from viewPager.getCurrentItem() before each button action, so it reflects the page
     * the user is looking at when a button is pressed.
     */
    int currentPosition;
    ViewPager viewPager;
    /**
     * Index of the final page, imageList.size() - 1, set once in onCreate.
     */
    int lastPosition;
    Handler handler;
    Runnable hideRunnable;
    NetworkUtil windowHelper;
    /**
     * Toggled on each accepted shake; while true, the next shake keeps the current page, so only
     * every other shake moves the pager.
     */
    private boolean shakeFlipped = false;
    DatabaseHelper favoritesDb;
    FloatingActionButton saveFab, favFab, shareFab, setAsFab;
    FloatingActionsMenu rightLabelsMenu;
    String currentImageId;
    private AdView adView;

    /**
     * Example: a reading of (0, 0, 14) gives 196 / 96.17 ≈ 2.04, which passes the threshold, while
     * a device at rest reading (0, 0, 9.8) gives about 1.0 and is ignored.
     */
    private void handleShake(SensorEvent event) {
        float[] values = event.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];

        // gForce will be close to 1 when there is no movement.
        float gForce = (x * x + y * y + z * z) / (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH);

        long actualTime = System.currentTimeMillis();

        // Readings below the threshold change nothing, not even shakeFlipped or lastShakeTime.
        if (gForce >= SHAKE_THRESHOLD_GRAVITY) {
            //ignore shake events too close to each other (200ms)
            if (lastShakeTime + SHAKE_SLOP_TIME_MS > actualTime) {



                return;
            }




            // Only accepted shakes move the timestamp forward, so a continuous shake counts at
            // most once per 200 ms window.
            lastShakeTime = actualTime;

            if (shakeFlipped) {

                // On this half of the cycle the pager is set to its own current page, so the
                // visible page does not change.
                currentPosition = viewPager.getCurrentItem();
                viewPager.setCurrentItem(currentPosition);
            } else {

                currentPosition = viewPager.getCurrentItem();
                // With 5 images lastPosition is 4; a shake on page 4 yields 5, and ViewPager
                // clamps setCurrentItem to the last valid page, so the pager stays on the final
                // page.
                currentPosition++;

                if (currentPosition == lastPosition) {

                    currentPosition = lastPosition;
                }

                viewPager.setCurrentItem(currentPosition);
            }
            shakeFlipped = !shakeFlipped;
        }
    }


    /**
     * Does nothing when NetworkUtil.isOnline reports no connection, so offline pages are counted
     * neither on the server nor in the local database.
     */
    private void countView(int position) {

if(NetworkUtil.isOnline(SlideImageActivity.this)) {

    // The URL is AppConfig.viewCountUrl with the image id appended; the position travels along as
    // a string so the post-execute step can find the same item again.
    new ViewCounter().execute(new String[]{AppConfig.viewCountUrl + AppConfig.imageList.get(position).getId(), String.valueOf(position)});
    // Runs before the background task finishes, so the database receives the title as it was
    // before ViewCounter increments it.
    favoritesDb.updateViewCount(AppConfig.imageList.get(position).getId(),AppConfig.imageList.get(position).getTitle());
}
    }

    /**
     * A raw AsyncTask; the typed helper methods are reached from the Object-typed overrides by
     * casting.
     */
    private class ViewCounter extends AsyncTask {

        /**
         * The server response is not read; the position string is returned unchanged for
         * onPostExecute.
         */
        protected String sendViewRequest(String... params) {
            NetworkUtil.fetchData(params[0]);
            return params[1];
        }

        /**
         * Runs on the UI thread and treats the item's title as a number: position "3" with title
         * "41" ends with title "42". A title that is not an integer throws NumberFormatException
         * here.
         */
        protected void incrementViewCount(String s) {
            super.onPostExecute(s);
            int position = Integer.parseInt(s);
            int views = Integer.parseInt(AppConfig.imageList.get(position).getTitle()) + 1;
            AppConfig.imageList.get(position).setTitle(views + "");

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast succeeds because the caller passes a String[] to execute, and varargs hands
            // that same array through as params.
            return sendViewRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            incrementViewCount((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


    /**
     * setTheme is called before setContentView so the layout is inflated with AppConfig.theme.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTheme(AppConfig.theme);
        setContentView(R.layout.fullimageslider);

        windowHelper = new NetworkUtil(this);
        windowHelper.setupWindow(getWindow());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        favoritesDb = new DatabaseHelper(this);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // Defaults to page 0 when the extra is missing.
        currentPosition = getIntent().getIntExtra("POSITION_ID", 0);
        // The page-change listener is attached only after the initial setCurrentItem, so the
        // starting page is counted here and its icon set by updateFavIcon below.
        countView(currentPosition);     //counting view count
        lastPosition = AppConfig.imageList.size() - 1;
        viewPager = (ViewPager) findViewById(R.id.image_slider);
        handler = new Handler();
        ImagePagerAdapter adapter = new ImagePagerAdapter();

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Setting the timestamp to now makes the slop check reject shakes during the first 200 ms.
        lastShakeTime = System.currentTimeMillis();


        rightLabelsMenu = (FloatingActionsMenu) findViewById(R.id.right_labels);
        shareFab = (FloatingActionButton) findViewById(R.id.fab_share);
        setAsFab = (FloatingActionButton) findViewById(R.id.fab_setas);
        favFab = (FloatingActionButton) findViewById(R.id.fab_fav);
        saveFab = (FloatingActionButton) findViewById(R.id.fab_save);


        // Needs both viewPager and favFab already assigned, so it must stay after their lookups.
        updateFavIcon();


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int selectedPos) {
                // Uses the pager's current item instead of the selectedPos argument to choose
                // which image to check and count.
                int item = viewPager.getCurrentItem();    //update fav icon of current item

                // A non-empty result for this id under the "fav" tag means the image is a
                // favourite, which selects fav_hover; otherwise the plain fav icon is shown.
                ArrayList<WallpaperItem> favPost = favoritesDb.getWallpapersById(AppConfig.imageList.get(item).getId(),"fav");
                if (favPost.size() == 0) {
                    favFab.setIconDrawable(getResources().getDrawable(R.drawable.fav));
                } else {
                    favFab.setIconDrawable(getResources().getDrawable(R.drawable.fav_hover));
                }

                countView(item); //increment view count for new slides

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

//HANDLE Fabs
        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentPosition = viewPager.getCurrentItem();
                // Spaces in the address become %20 before the URL is built; the same address is
                // used for display in the adapter and for saving.
                new ShareImageTask(SlideImageActivity.this).execute(new String[]{AppConfig.imageList.get(currentPosition).getThumbnail().replace(" ", "%20")});


                // The menu collapses when the point whose x and y are both the pressed button's
                // right coordinate lies outside the menu's global visible rectangle; the other
                // three buttons repeat this check.
                if (rightLabelsMenu.isExpanded()) {
                    Rect outRect = new Rect();
                    rightLabelsMenu.getGlobalVisibleRect(outRect);
                    if (!outRect.contains(view.getRight(), view.getRight()))
                        rightLabelsMenu.collapse();
                }
            }
        });

        setAsFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPosition = viewPager.getCurrentItem();

                Intent intent = new Intent(getApplicationContext(), SetAsWallpaperActivity.class);
                // Only the index is passed, under the same POSITION_ID key this activity reads, so
                // the next screen must also read AppConfig.imageList.
                intent.putExtra("POSITION_ID", currentPosition);
                startActivity(intent);

                if (rightLabelsMenu.isExpanded()) {
                    Rect outRect = new Rect();
                    rightLabelsMenu.getGlobalVisibleRect(outRect);
                    if (!outRect.contains(view.getRight(), view.getRight()))
                        rightLabelsMenu.collapse();
                }
            }
        });

        favFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                currentPosition = viewPager.getCurrentItem();
                currentImageId = AppConfig.imageList.get(currentPosition).getId();
                ArrayList<WallpaperItem> favPost = favoritesDb.getWallpapersById(currentImageId, "fav");
                // Toggles the favourite: no stored row adds it; otherwise it is removed when the
                // first returned row's id equals the current id.
                if (favPost.size() == 0) {
                    addFavorite(currentPosition);
                } else {
                    if ((favPost.get(0).getId()).equals(currentImageId)) {
                        removeFavorite(currentPosition);
                    }
                }
                if (rightLabelsMenu.isExpanded()) {
                    Rect out = new Rect();
                    rightLabelsMenu.getGlobalVisibleRect(out);
                    if (!out.contains(v.getRight(), v.getRight()))
                        rightLabelsMenu.collapse();
                }
            }
        });


        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentPosition = viewPager.getCurrentItem();
                new SaveImageTask(SlideImageActivity.this).execute(new String[]{AppConfig.imageList.get(currentPosition).getThumbnail().replace(" ", "%20")});
                if (rightLabelsMenu.isExpanded()) {
                    Rect outRect = new Rect();
                    rightLabelsMenu.getGlobalVisibleRect(outRect);
                    if (!outRect.contains(view.getRight(), view.getRight()))
                        rightLabelsMenu.collapse();
                }
            }
        });


    }

    /**
     * Stores the whole WallpaperItem under the "fav" tag and switches the icon to fav_hover, the
     * same icon updateFavIcon picks for a stored favourite.
     */
    public void addFavorite(int position) {

        favoritesDb.addWallpaper(AppConfig.imageList.get(position), "fav");
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.added_fav), Toast.LENGTH_SHORT).show();
        favFab.setIconDrawable(getResources().getDrawable(R.drawable.fav_hover));
    }

    /**
     * Removes by id only, then restores the plain fav icon.
     */
    public void removeFavorite(int position) {

        favoritesDb.removeWallpaperFavourite(AppConfig.imageList.get(position).getId());
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.removed_fav), Toast.LENGTH_SHORT).show();
        favFab.setIconDrawable(getResources().getDrawable(R.drawable.fav));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // A touch-down outside the menu's visible bounds calls rightLabelsMenu.collapse() when isExpanded() holds.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {


            if (rightLabelsMenu.isExpanded()) {
                Rect outRect = new Rect();
                rightLabelsMenu.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY()))
                    rightLabelsMenu.collapse();
            }
        }
        // The event is always passed on, so the touch that collapses the menu still reaches
        // whatever view lies beneath it.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Same lookup and icon choice as onPageSelected, for whichever page the pager currently shows.
     */
    public void updateFavIcon() {
        int item = viewPager.getCurrentItem();
        ArrayList<WallpaperItem> favPost = favoritesDb.getWallpapersById(AppConfig.imageList.get(item).getId(), "fav");
        if (favPost.size() == 0) {
            favFab.setIconDrawable(getResources().getDrawable(R.drawable.fav));
        } else {
            favFab.setIconDrawable(getResources().getDrawable(R.drawable.fav_hover));
        }
    }


    /**
     * Accuracy changes are ignored; only onSensorChanged drives shake handling.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int acc) {
    }

    /**
     * imageUrl, imageFile and bitmap are filled on the background thread; shareImage reads
     * imageFile on the UI thread after doInBackground has returned.
     */
    public class ShareImageTask extends AsyncTask {


        URL imageUrl;
        File imageFile;
        Bitmap bitmap = null;
        private Context context;
        private ProgressDialog progressDialog;

        public ShareImageTask(Context c) {
            context = c;
        }


        /**
         * Decodes the download into a Bitmap, then re-encodes it as JPEG at quality 75 into an
         * HDWallpaper folder under external storage, named after the last path segment: a path
         * "/uploads/sunset.jpg" gives "sunset.jpg". A download error is only logged; the null
         * bitmap or URL then makes the second block throw, which yields null.
         */
        protected String downloadForShare(String... params) {
            try {
                imageUrl = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();

                bitmap = BitmapFactory.decodeStream(is);
                is.close();
                conn.disconnect();

            } catch (IOException e) {
                e.printStackTrace();
            }
            try {

                String fileName = imageUrl.getPath();
                fileName = fileName.substring(fileName.lastIndexOf('/') + 1);

                File externalStorageDir = Environment.getExternalStorageDirectory();
                File myDir = new File(externalStorageDir.getAbsolutePath() + "/HDWallpaper/");
                // The result of mkdirs is not checked; if the folder cannot be created, opening
                // the output stream throws and the method returns null.
                myDir.mkdirs();
                imageFile = new File(myDir, fileName);
                // FileOutputStream truncates an existing file, so an image with the same name is
                // overwritten.
                try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                }
                return imageFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null when the download or the write failed, so that nothing is shared.
            return null;
        }

        protected void shareImage(String result) {
            if (result == null) {
                Toast.makeText(SlideImageActivity.this, getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
            } else {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imageFile.getAbsolutePath()));
                startActivity(Intent.createChooser(share, getResources().getString(R.string.share_image)));
            }
            // Dismissed on both branches, so the non-cancelable dialog never outlives the task's
            // result.
            progressDialog.dismiss();

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadForShare((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            shareImage((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the UI thread before the download and made non-cancelable, so it stays on
            // screen until shareImage dismisses it.
            progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Same download-and-write steps as ShareImageTask, then asks MediaScannerConnection to index
     * the new file; its completion listener does nothing, and the path is returned without waiting
     * for the scan.
     */
    public class SaveImageTask extends AsyncTask {


        URL imageUrl;
        File imageFile;
        Bitmap bitmap = null;
        private Context context;
        private ProgressDialog progressDialog;

        public SaveImageTask(Context c) {
            context = c;
        }


        protected String downloadAndSave(String... params) {
            try {
                imageUrl = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();

                bitmap = BitmapFactory.decodeStream(is);
                is.close();
                conn.disconnect();

            } catch (IOException e) {
                e.printStackTrace();
            }
            try {

                String fileName = imageUrl.getPath();
                fileName = fileName.substring(fileName.lastIndexOf('/') + 1);

                File externalStorageDir = Environment.getExternalStorageDirectory();
                File myDir = new File(externalStorageDir.getAbsolutePath() + "/HDWallpaper/");
                myDir.mkdirs();
                imageFile = new File(myDir, fileName);
                try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                }
                MediaScannerConnection.scanFile(SlideImageActivity.this, new String[]{imageFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
                return imageFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null when the download or the write failed.
            return null;
        }

        protected void showSaveSuccess(String result) {

            // A non-null path selects the success message; null selects save_failed.
            Toast.makeText(SlideImageActivity.this, getResources().getString(result != null ? R.string.image_save_success : R.string.save_failed), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadAndSave((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showSaveSuccess((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage(getResources().getString(R.string.download_image));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * One page per list entry; getCount reads AppConfig.imageList on each call, so the page count
     * follows the list's current size.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {

            return AppConfig.imageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated with attachToRoot false and then added to the container explicitly; the
            // returned view itself serves as the page key that isViewFromObject compares with
            // equals.
            View imageLayout = inflater.inflate(R.layout.viewpager_item, container, false);
            assert imageLayout != null;
            final TouchImageView imageView = (TouchImageView) imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            // Picasso shows the placeholder while loading; the spinner is hidden on both success
            // and error, so it never stays visible after the load ends.
            Picasso.with(SlideImageActivity.this).load(AppConfig.imageList.get(position).getThumbnail().replace(" ", "%20"))
                    .placeholder(R.mipmap.placeholder).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    spinner.setVisibility(View.GONE);
                }
            });
            container.addView(imageLayout, 0);

            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

    }

    @Override
    protected void onPause() {
        // Unregistering here stops shake handling while the screen is not in the foreground;
        // onResume registers again.
        super.onPause();


        sensorManager.unregisterListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(hideRunnable);
        sensorManager.unregisterListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // SENSOR_DELAY_NORMAL sets the delivery rate; the 200 ms slop check then filters the
        // accepted shakes.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retVal;
        switch (item.getItemId()) {

            case android.R.id.home:
                // The toolbar's up arrow behaves like the back key and closes this screen.
                onBackPressed();
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {


        // Only accelerometer events reach the shake logic, since handleShake reads values[0..2] as
        // acceleration on three axes.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            handleShake(event);
        }
    }


}
