/*
 * Shows the GIFs held in AppConfig.gifItems as a swipeable pager, opening at the index passed in
 * the POSITION_ID extra. Each page measures its image's aspect ratio on a background task, then
 * hands the URL to a Fresco view that plays the animation. A floating menu shares, saves or
 * toggles the favourite state of the page that is current, reading the position from viewPager on
 * each click; favourites and view logs both go through one DatabaseHelper. Each shown page is
 * reported online through ViewCountTask, which then raises a number kept in that item's title.
 * While the activity is resumed, accelerometer shakes can move the pager forward.
 */
package com.mibera.wallpaper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alluarjun.hdwallpapers.R;
import com.squareup.picasso.Picasso;
import com.example.model.GifItem;
import com.example.util.AppConfig;
import com.example.util.DatabaseHelper;
import com.example.util.NetworkUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class SlideImageActivityGIF extends AppCompatActivity
        implements
        SensorEventListener {
    NetworkUtil windowHelper;
    private AdView adView;
    /**
     * currentPosition is read again from viewPager before each use; lastPosition is the index of
     * the final item, set once in onCreate.
     */
    int currentPosition, lastPosition;
    ViewPager viewPager;
    DatabaseHelper favorites;
    Handler handler;
    Runnable pendingRunnable;
    FloatingActionsMenu fabMenu;
    FloatingActionButton shareFab;
    FloatingActionButton saveFab;
    FloatingActionButton favFab;
    private SensorManager sensorManager;
    /**
     * shakeToggle flips after every accepted shake, so only every other shake advances.
     * lastShakeTime is seeded in onCreate, so the 200 ms gap also counts from start-up.
     */
    private boolean shakeToggle = false;
    private long lastShakeTime;

    private void handleShake(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        long currentTime = System.currentTimeMillis();
        // Calculate acceleration vector value
        float acceleration = (x * x + y * y + z * z) / (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH);
        // The ratio is the squared magnitude over g squared, so a device at rest gives about 1 and
        // the test passes only above about 1.41 g. For example, x=12, y=8, z=2 gives
        // (144+64+4)/96.2, about 2.2, which passes. Accepted shakes must also be at least 200 ms
        // apart.
        if (acceleration >= 2.0f && (currentTime - lastShakeTime) >= 200) {
            lastShakeTime = currentTime;
            // With the toggle set, the pager is set to the page it already shows, so this shake
            // has no visible effect.
            if (shakeToggle) {

                currentPosition = viewPager.getCurrentItem();
                viewPager.setCurrentItem(currentPosition);
            } else {
                // Otherwise the pager moves one page on.
                currentPosition = viewPager.getCurrentItem();
                currentPosition = currentPosition + 1;
                if (currentPosition == lastPosition) {
                    currentPosition = lastPosition;
                }

                viewPager.setCurrentItem(currentPosition);
            }

            // The toggle starts false, so the first, third and later odd accepted shakes are the
            // ones that advance.
            shakeToggle = !shakeToggle;

        }
    }

    /**
     * Runs only when online. It pings gifViewCountUrl plus the item id and logs the view locally. The
     * index is passed as a string so ViewCountTask can bump that item's count afterwards.
     */
    private void countView(int i) {
        if (NetworkUtil.isOnline(this)) {
            new ViewCountTask().execute(new String[]{AppConfig.gifViewCountUrl + AppConfig.gifItems.get(i).getId(), String.valueOf(i)});
            favorites.logView(AppConfig.gifItems.get(i).getId(), AppConfig.gifItems.get(i).getTitle());
        }
    }

    /**
     * Stores the whole item at index i, confirms with a toast and shows the filled icon; i must be
     * a valid index into AppConfig.gifItems.
     */
    public void addFavorite(int i) {
        favorites.addGifFavourite(AppConfig.gifItems.get(i));
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.added_fav), Toast.LENGTH_SHORT)
                .show();
        favFab.setIconDrawable(getResources().getDrawable(R.drawable.fav_hover));
    }

    /**
     * Removes by the item's id rather than by the stored object, then shows the plain icon.
     */
    public void removeFavorite(int i) {
        favorites.removeGifFavourite(AppConfig.gifItems.get(i).getId());
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.removed_fav), Toast.LENGTH_SHORT)
                .show();
        favFab.setIconDrawable(getResources().getDrawable(R.drawable.fav));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch down, if fabMenu.isExpanded() holds and the raw point lies outside the menu's global
        // visible rectangle, fabMenu.collapse() is called. The event is passed on to super either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (fabMenu.isExpanded()) {
                Rect outRect = new Rect();
                fabMenu.getGlobalVisibleRect(outRect);

                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY()))
                    fabMenu.collapse();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * An empty lookup result means the current item is not a favourite and gets the plain icon;
     * any match gives the filled one.
     */
    public void updateFavIcon() {
        int i = viewPager.getCurrentItem();
        if (favorites.getGifFavouriteById(AppConfig.gifItems.get(i).getId()).size() == 0) {

            favFab.setIconDrawable(getResources().getDrawable(R.drawable.fav));
        } else {
            favFab.setIconDrawable(getResources().getDrawable(R.drawable.fav_hover));

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated layout uses it.
        setTheme(AppConfig.theme);
        setContentView(R.layout.activity_slide_image_gif);
        windowHelper = new NetworkUtil(this);
        windowHelper.setupWindow(getWindow());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // favorites must exist before countView below, because countView logs the view through it.
        favorites = new DatabaseHelper(this);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // get intent data
        Intent i = getIntent();

        // Selected image position
        currentPosition = i.getIntExtra("POSITION_ID", 0);
        // Counts the opening item once; later pages are counted in onPageSelected.
        countView(currentPosition);
        // Index of the final item, or -1 when the list is empty.
        lastPosition = AppConfig.gifItems.size() - 1;
        viewPager = (ViewPager) findViewById(R.id.image_sliderGIF);
        handler = new Handler();
        GifPagerAdapter adapter = new GifPagerAdapter();

        viewPager.setAdapter(adapter);
        // displaying selected image first
        viewPager.setCurrentItem(currentPosition);
        // The sensor manager is only fetched here; listening starts in onResume, which runs after
        // onCreate.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        lastShakeTime = System.currentTimeMillis();

        fabMenu = (FloatingActionsMenu) findViewById(R.id.right_labels);
        shareFab = (FloatingActionButton) findViewById(R.id.fab_share);
        favFab = (FloatingActionButton) findViewById(R.id.fab_fav);
        saveFab = (FloatingActionButton) findViewById(R.id.fab_save);
        // Needs viewPager and favFab, which are both set up above.
        updateFavIcon();
        // The onPageSelected callback refreshes the favourite icon for the current item and counts a view for
        // it.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                int item = viewPager.getCurrentItem();
                if (favorites.getGifFavouriteById(AppConfig.gifItems.get(item).getId()).size() == 0) {
                    favFab.setIconDrawable(getResources().getDrawable(R.drawable.fav));
                } else {
                    favFab.setIconDrawable(getResources().getDrawable(R.drawable.fav_hover));

                }
                countView(item);
            }
        });
        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPosition = viewPager.getCurrentItem();
                // The URL has its spaces encoded as %20 before the share task opens it.
                new ShareGifTask(SlideImageActivityGIF.this).execute(new String[]{AppConfig.gifItems.get(currentPosition).getUrl().replace(" ", "%20")});
                if (fabMenu.isExpanded()) {
                    Rect outRect = new Rect();
                    fabMenu.getGlobalVisibleRect(outRect);

                    if (!outRect.contains(view.getRight(), view.getRight()))
                        fabMenu.collapse();
                }
            }
        });
        favFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPosition = viewPager.getCurrentItem();
                String id = AppConfig.gifItems.get(currentPosition).getId();
                // The lookup by id decides the action: no rows means add; otherwise the first
                // row's id is compared before removing.
                ArrayList<GifItem> savedFav = favorites.getGifFavouriteById(id);
                if (savedFav.size() == 0) {
                    addFavorite(currentPosition);
                } else if (savedFav.get(0).getId().equals(id)) {
                    removeFavorite(currentPosition);
                }

                if (fabMenu.isExpanded()) {
                    Rect outRect = new Rect();
                    fabMenu.getGlobalVisibleRect(outRect);

                    if (!outRect.contains(view.getRight(), view.getRight()))
                        fabMenu.collapse();
                }
            }
        });
        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentPosition = viewPager.getCurrentItem();
                // Saving runs on SaveGifTask with the same %20 encoding as sharing.
                new SaveGifTask(SlideImageActivityGIF.this).execute(new String[]{AppConfig.gifItems.get(currentPosition).getUrl().replace(" ", "%20")});

                if (fabMenu.isExpanded()) {
                    Rect outRect = new Rect();
                    fabMenu.getGlobalVisibleRect(outRect);

                    if (!outRect.contains(view.getRight(), view.getRight()))
                        fabMenu.collapse();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(pendingRunnable);
        sensorManager.unregisterListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // The toolbar's home arrow acts like back; every other item gets the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;


            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregister sensor listener
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered in onResume and removed in onPause, so shakes are handled
        // only while the activity is in the foreground.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only accelerometer events reach handleShake, because it reads their x, y and z values.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            handleShake(event);

        }
    }

    /**
     * One page per entry of AppConfig.gifItems; getCount() returns that count.
     */
    private class GifPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public GifPagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return AppConfig.gifItems.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching (false), because addView below attaches it.
            View itemView = inflater.inflate(R.layout.viewpager_itemgif, container, false);
            assert itemView != null;
            final SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.imagegif);
            final ProgressBar loading = (ProgressBar) itemView.findViewById(R.id.loading);
            // Each page starts its own task. The position travels as a string in params and is
            // parsed back in both halves, so both read the same entry of AppConfig.gifItems.
            new AsyncTask() {
                float aspectRatio;

                protected String loadAspectRatio(String... args) {

                    try {
                        // Picasso's get() loads the bitmap synchronously, which is why it runs in
                        // doInBackground; only the bitmap's size is used. For example, 800x400
                        // gives a ratio of 2.0.
                        Bitmap image = Picasso.with(SlideImageActivityGIF.this).load(AppConfig.gifItems.get(Integer.parseInt(args[0])).getUrl().replace(" ", "%20")).get();
                        aspectRatio = (float) image.getWidth() / (float) image.getHeight();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The index string is returned unchanged so that applyAspectRatio can look the
                    // item up again.
                    return args[0];
                }

                protected void applyAspectRatio(String result) {
                    // Wider than tall fills the width and lets the height follow the ratio, so 2.0
                    // gives a height half the width. Taller than wide fills the height instead. A
                    // ratio of exactly 1 keeps the inflated layout params. If the Picasso load
                    // threw, aspectRatio keeps its default 0 and takes the second branch.
                    if (aspectRatio > 1) {
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                        imageView.setAspectRatio(aspectRatio);
                    } else if (aspectRatio < 1) {
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        imageView.setAspectRatio(aspectRatio);
                    }

                    // Fresco then loads the same URL itself and plays the GIF automatically once
                    // it is loaded.
                    Uri uri = Uri.parse(AppConfig.gifItems.get(Integer.parseInt(result)).getUrl().replace(" ", "%20"));
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(uri)
                            .setAutoPlayAnimations(true)
                            .build();

                    imageView.setController(controller);
                    super.onPostExecute(result);
                }

                @Override
                protected Object doInBackground(Object[] params) {
                    return loadAspectRatio((String[]) params);
                }

                @Override
                protected void onPostExecute(Object result) {
                    applyAspectRatio((String) result);
                }
            }.execute(new String[]{String.valueOf(position)});
            // Adding the View
            container.addView(itemView, 0);
            // The returned view is the key that isViewFromObject compares against and that
            // destroyItem removes.
            return itemView;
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

    /**
     * Downloads a GIF into the app's external cache and offers it through a share chooser.
     * onPreExecute shows a blocking dialog, doInBackground downloads, and onPostExecute shares the
     * file and dismisses the dialog.
     */
    public class ShareGifTask extends AsyncTask {

        Bitmap bitmap = null;
        URL url;
        /**
         * Set during the download and read again by shareFile to build the Uri.
         */
        File cacheFile;
        private ProgressDialog progressDialog;
        private Context context;

        public ShareGifTask(Context context) {
            this.context = context;
        }

        protected String downloadToCache(String... args) {
            try {
                url = new URL(args[0]);
                // The timestamp gives each share its own file, so an earlier share is not
                // overwritten.
                cacheFile = new File(context.getExternalCacheDir(), "shared_gif" + System.currentTimeMillis() + ".gif");
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(input);
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                int current = 0;
                // The whole body is buffered in memory, one byte per read call, before the file is
                // opened, so a failed download leaves no partial file.
                while ((current = bis.read()) != -1) {
                    buf.write(current);
                }
                FileOutputStream fos = new FileOutputStream(cacheFile);
                fos.write(buf.toByteArray());
                fos.flush();
                fos.close();
                input.close();
                return cacheFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null when the download or the write failed, so that nothing is shared.
            return null;
        }

        protected void shareFile(String result) {
            // A null path shows the save_failed message instead of opening the chooser.
            if (result == null) {
                Toast.makeText(SlideImageActivityGIF.this, getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
            } else {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/gif");

                // The Uri is built from the cacheFile field rather than from result; on success
                // both hold the same path.
                Uri uri = Uri.parse("file://" + cacheFile.getAbsolutePath());
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, getResources().getString(R.string.share_image)));
            }
            // Dismissed on both paths, so the non-cancelable dialog does not stay up.
            progressDialog.dismiss();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadToCache((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            shareFile((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the background work starts; setCancelable(false) keeps it up until
            // shareFile dismisses it.
            progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }
    }

    /**
     * Downloads a GIF into a folder on external storage and registers it with the media scanner,
     * with the same dialog and result pattern as ShareGifTask.
     */
    public class SaveGifTask extends AsyncTask {

        private ProgressDialog progressDialog;
        private Context context;
        URL url;
        File galleryFile;

        public SaveGifTask(Context context) {
            this.context = context;
        }

        protected String downloadToGallery(String... args) {
            try {
                url = new URL(args[0]);
                String path = url.getPath();
                // The file name is the last segment of the raw URL path, so /gifs/cat%20dance.gif
                // gives cat%20dance.gif, because URL.getPath does not decode it. Saving the same
                // name again replaces the earlier file.
                String fileName = path.substring(path.lastIndexOf('/') + 1);
                String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                File myDir = new File(root + "/HDWallpaper/GIFs/");
                myDir.mkdirs();
                galleryFile = new File(myDir, fileName);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(input);
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                int current = 0;
                while ((current = bis.read()) != -1) {
                    buf.write(current);
                }
                FileOutputStream fos = new FileOutputStream(galleryFile);
                fos.write(buf.toByteArray());
                fos.flush();
                fos.close();
                input.close();
                // Scanning lets gallery apps list the new file; the completion callback does
                // nothing.
                MediaScannerConnection.scanFile(SlideImageActivityGIF.this, new String[]{galleryFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
                return galleryFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null when the download or the write failed.
            return null;
        }

        protected void showSaved(String result) {
            // A non-null path picks the success message; null picks save_failed.
            Toast.makeText(SlideImageActivityGIF.this, getResources().getString(result != null ? R.string.gif_save_success : R.string.save_failed), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadToGallery((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showSaved((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getResources().getString(R.string.download_gif));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Reports a view to the server in the background, then raises the local count on the main
     * thread.
     */
    private class ViewCountTask extends AsyncTask {
        protected String recordView(String... args) {
            // The response from fetchData is ignored; only the index in args[1] is carried
            // forward.
            NetworkUtil.fetchData(args[0]);
            return args[1];
        }

        protected void bumpViewCount(String result) {
            super.onPostExecute(result);
            int i = Integer.parseInt(result);
            // The count is kept in the item's title, which must hold a decimal integer or parseInt
            // throws. For example, "41" becomes "42".
            int oldCount = Integer.parseInt(AppConfig.gifItems.get(i).getTitle());
            AppConfig.gifItems.get(i).setTitle("" + (oldCount + 1));
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return recordView((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            bumpViewCount((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
