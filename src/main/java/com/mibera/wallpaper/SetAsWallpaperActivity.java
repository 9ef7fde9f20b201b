/*
 * On creation it starts a background task that downloads the chosen image with Picasso and hands
 * the bitmap to WallpaperManager. The toast and finish run afterwards on the main thread in
 * onPostExecute. The activity sets no layout of its own.
 */
package com.mibera.wallpaper;

import android.app.WallpaperManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.alluarjun.hdwallpapers.R;
import com.example.util.AppConfig;
import com.squareup.picasso.Picasso;

import java.io.IOException;

/**
 * Sets the image at POSITION_ID of AppConfig.imageList as the device wallpaper, says so, and
 * closes.
 */
public class SetAsWallpaperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppConfig.theme);
        super.onCreate(savedInstanceState);
        // A missing extra means position 0. A position outside imageList throws before the task
        // starts.
        int position = getIntent().getIntExtra("POSITION_ID", 0);
        // Uses the item's thumbnail address, with each space turned into %20 so the address can be
        // requested.
        new SetWallpaperTask().execute(AppConfig.imageList.get(position).getThumbnail().replace(" ", "%20"));
    }

    private class SetWallpaperTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                // Picasso's get blocks, which is allowed here only because this runs in
                // doInBackground. A failed download and a refused wallpaper write both arrive as
                // IOException and give false.
                WallpaperManager.getInstance(SetAsWallpaperActivity.this)
                        .setBitmap(Picasso.with(SetAsWallpaperActivity.this).load(urls[0]).get());
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            Toast.makeText(SetAsWallpaperActivity.this, done ? R.string.wallpaper_set : R.string.wallpaper_not_set,
                    Toast.LENGTH_SHORT).show();
            // Runs on both outcomes, so the activity always closes after one attempt.
            finish();
        }
    }
}
