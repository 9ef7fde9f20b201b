/*
 * Loads the saved settings into AppConfig and shows the splash layout. After about two seconds on
 * a background thread, it computes the slider offset, then starts MainActivity and finishes itself
 * so that back does not return here.
 */
package com.mibera.wallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;

import com.alluarjun.hdwallpapers.R;
import com.example.util.AppConfig;
import com.example.util.NetworkUtil;

/**
 * Splash Screen Activity
 */
public class SplashActivity extends AppCompatActivity {
    NetworkUtil windowHelper;
    SharedPreferences prefs;

    /**
     * Called when the activity is first created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppConfig.theme);
        super.onCreate(savedInstanceState);

        // Missing keys fall back to the default given for each key.
        prefs = getSharedPreferences("setting", MODE_PRIVATE);
        AppConfig.notificationsEnabled = prefs.getBoolean("noti", true);
        AppConfig.color = prefs.getInt("color", -13130321);
        AppConfig.drawable = prefs.getInt("draw", R.drawable.bg_nav_theme1);
        AppConfig.theme = prefs.getInt("theme", R.style.AppTheme);
        // Applied again now that AppConfig.theme holds the saved value; the call at the top used
        // whatever value it held before.
        setTheme(AppConfig.theme);
        setContentView(R.layout.splash);

        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int wait = 0;

                    // Twenty sleeps of 100 ms make the two-second wait.
                    while (wait < 2000) {
                        sleep(100);
                        wait += 100;
                    }
                } catch (InterruptedException e) {

                } finally {
                    // This runs in finally, so an interrupt still leads on to MainActivity.
                    windowHelper = new NetworkUtil(SplashActivity.this);
                    float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
                    // Half of the width left after three 3 dp gaps. At density 3 the offset is 9
                    // px, so a width of 1080 gives (1080 - 27) / 2 = 526.
                    AppConfig.sliderOffset = (int) ((windowHelper.getScreenWidth() - (3 * offset)) / 2);
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(i);
                    finish();

                }
            }
        };
        splashThread.start();

    }
}
