/*
 * Checks the way into the app: the splash starts the main screen after about two seconds, the main
 * screen has four titled tabs, and Latest loads ten wallpapers. It also checks that the splash
 * reads the saved colour and theme into AppConfig.
 */
package com.mibera.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.alluarjun.hdwallpapers.R;
import com.example.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppHarness {

    @Test
    public void splashOpensTheFourScreensAfterTwoSeconds() throws Exception {
        long started = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null && splash.isFinishing());
        // The splash holds for two seconds; the check allows 100 ms less than that.
        assertTrue(System.currentTimeMillis() - started >= 1900);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash's intent, as the app opens it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"Latest", "Categories", "GIFs", "Favourites"};
        for (int i = 0; i < 4; i++)
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        LatestWallpapersFragment latest = screen(main, LatestWallpapersFragment.class);
        waitFor(() -> latest.items.size() == 10);
        // The first latest wallpaper is id 24, the top of the server's list.
        assertEquals("24", latest.items.get(0).getId());
        assertEquals(10, latest.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void splashLoadsTheSavedColourAndTheme() throws Exception {
        // commit writes the values before the splash is built, so its setup finds them in the
        // setting preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit()
                .putInt("color", 0xFF336699).putInt("theme", R.style.Theme_AppCompat_NoActionBar).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash copies both values into AppConfig during setup, before it starts anything.
        assertEquals(0xFF336699, AppConfig.color);
        assertEquals(R.style.Theme_AppCompat_NoActionBar, AppConfig.theme);
        // Waiting for the main screen's start lets the splash's delayed step finish inside this
        // test.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
    }
}
