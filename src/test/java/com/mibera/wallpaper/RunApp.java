/*
 * Walks the real start path, the splash and then the main screen it starts, and prints the tabs
 * and the three lists. It uses AppHarness only through its static helpers and asserts nothing, so
 * it passes whatever the server returns.
 */
package com.mibera.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;

import com.alluarjun.hdwallpapers.R;
import com.example.model.CategoryModel;
import com.example.model.GifItem;
import com.example.model.WallpaperItem;
import com.example.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric from SplashActivity against the server that the server
 * setting names, and prints what its screens show. Not one of the tests: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void start() throws Exception {
        // Printed first, so the output names the server the lists below came from.
        System.out.println("Server: " + AppConfig.wallpaperUrl);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHarness.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The main screen is built from the intent the splash started, as the app opens it, not
        // started fresh.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        LatestWallpapersFragment latest = AppHarness.screen(main, LatestWallpapersFragment.class);
        CategoryListFragment categories = AppHarness.screen(main, CategoryListFragment.class);
        LatestGifsFragment gifs = AppHarness.screen(main, LatestGifsFragment.class);
        // && binds tighter than ||: the wait ends on any toast, such as an error, or once all
        // three lists hold something, so a server that sends nothing does not leave it waiting on
        // empty lists.
        AppHarness.waitFor(() -> AppHarness.toast() != null
                || !latest.items.isEmpty() && !categories.categories.isEmpty() && !gifs.items.isEmpty());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++)
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
        for (WallpaperItem item : latest.items)
            System.out.println("Latest wallpaper " + item.getId() + ": " + item.getThumbnail() + ", " + item.getTitle() + " views");
        for (CategoryModel category : categories.categories)
            System.out.println("Category " + category.getCategoryId() + ": " + category.getCategoryName() + " (" + category.getTotalWallpapers() + ")");
        for (GifItem gif : gifs.items)
            System.out.println("GIF " + gif.getId() + ": " + gif.getUrl() + ", " + gif.getTitle() + " views");
        // The toast, if any, comes last, after whatever the lists held when the wait ended.
        if (AppHarness.toast() != null)
            System.out.println("Toast: " + AppHarness.toast());
    }
}
