/*
 * Checks that favourites added from the latest wallpapers and GIFs grids are stored and show in
 * the favourites tab's two pages of a newly started main screen. A second heart press must remove
 * them. The pages must also survive an activity recreate while staying attached to
 * FavoriteFragment's pager.
 */
package com.mibera.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.alluarjun.hdwallpapers.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FavouritesTest extends AppHarness {

    @Test
    public void gridHeartsAddToTheFavouritesTabsAndASecondPressRemoves() throws Exception {
        MainActivity main = startMain();
        LatestWallpapersFragment latest = screen(main, LatestWallpapersFragment.class);
        LatestGifsFragment gifs = screen(main, LatestGifsFragment.class);
        // Both grids load at the same time because the pager keeps every tab alive, so one wait
        // covers both.
        waitFor(() -> latest.items.size() == 10 && gifs.items.size() == 10);
        // The wallpaper at row 3 of the latest list has id 21 in the stub data, as the later
        // assertion expects.
        tapIn(latest.recyclerView, 3, R.id.imageView_favourite);
        assertEquals(text(R.string.added_fav), toast());
        tapIn(gifs.recyclerView, 2, R.id.imageView_favourite);

        // A fresh MainActivity builds new favourite pages that read the database again, so the
        // first screen's lists play no part in these checks.
        MainActivity again = startMain();
        TabLayout tabs = (TabLayout) screen(again, FavoriteFragment.class).getView().findViewById(R.id.tabs);
        assertEquals("Wallpapers", tabs.getTabAt(0).getText().toString());
        assertEquals("GIFs", tabs.getTabAt(1).getText().toString());
        assertEquals("21", screen(again, FavoriteWallpapersFragment.class).items.get(0).getId());
        assertEquals("10", screen(again, FavoriteGifsFragment.class).items.get(0).getId());

        // Presses the same row of the first screen again. It toggles off because that wallpaper is
        // now stored as a favourite.
        tapIn(latest.recyclerView, 3, R.id.imageView_favourite);
        assertEquals(text(R.string.removed_fav), toast());
        tapIn(gifs.recyclerView, 2, R.id.imageView_favourite);
        MainActivity last = startMain();
        assertTrue(screen(last, FavoriteWallpapersFragment.class).items.isEmpty());
        // An empty GIF list must also show its empty view, not just hold no items.
        assertEquals(View.VISIBLE, screen(last, FavoriteGifsFragment.class).emptyView.getVisibility());
        assertTrue(screen(last, FavoriteGifsFragment.class).items.isEmpty());
    }

    @Test
    public void theFavouritesPagesShowAgainInARecreatedMainScreen() throws Exception {
        MainActivity main = startMain();
        LatestWallpapersFragment latest = screen(main, LatestWallpapersFragment.class);
        waitFor(() -> latest.items.size() == 10);
        tapIn(latest.recyclerView, 3, R.id.imageView_favourite);

        // recreate destroys and rebuilds the activity, so the pages come back through the fragment
        // manager rather than through new getItem calls.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        FavoriteWallpapersFragment favourites = screen(again, FavoriteWallpapersFragment.class);
        assertEquals("21", favourites.items.get(0).getId());
        // FavoriteFragment.viewPager is static, so this checks that the restored page sits in the
        // pager of the latest FavoriteFragment view and not a discarded one.
        assertSame(FavoriteFragment.viewPager, favourites.getView().getParent());
        assertTrue(favourites.getView().isAttachedToWindow());
    }
}
