/*
 * Checks what the lists show offline after online loads: the Latest wallpapers, the categories and
 * one category's wallpapers come back as they were, and GIFs do not. loadOnline does the online
 * pass and returns the second category's ids, and ids turns item lists into ordered id lists so
 * the two passes can be compared.
 */
package com.mibera.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alluarjun.hdwallpapers.R;
import com.example.model.CategoryModel;
import com.example.model.WallpaperItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class OfflineTest extends AppHarness {

    /**
     * Keeps list order, so comparisons check order as well as content.
     */
    static List<String> ids(List<WallpaperItem> items) {
        List<String> ids = new ArrayList<>();
        for (WallpaperItem item : items)
            ids.add(item.getId());
        return ids;
    }

    /** Loads the lists online, opens the second category, and returns what that screen listed. */
    static List<String> loadOnline(LatestWallpapersFragment[] latest, CategoryListFragment[] categories) throws Exception {
        MainActivity main = startMain();
        // The one-slot arrays carry both fragments back to the caller next to the returned ids.
        latest[0] = screen(main, LatestWallpapersFragment.class);
        categories[0] = screen(main, CategoryListFragment.class);
        waitFor(() -> latest[0].items.size() == 10 && categories[0].categories.size() == 10);
        tapRow(categories[0].recyclerView, 1);
        CategoryItem category = Robolectric.buildActivity(CategoryItem.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> category.items.size() == 2);
        return ids(category.items);
    }

    @Test
    public void offlineTheListsShowWhatTheLastOnlineLoadCachedOnce() throws Exception {
        LatestWallpapersFragment[] latest = new LatestWallpapersFragment[1];
        CategoryListFragment[] categories = new CategoryListFragment[1];
        // Loading online twice and then finding exactly ten cached categories shows that a second
        // load leaves one copy in the cache rather than adding another.
        loadOnline(latest, categories);
        List<String> categoryIds = loadOnline(latest, categories);
        List<String> latestIds = ids(latest[0].items);

        offline();
        MainActivity main = startMain();
        assertEquals(latestIds, ids(screen(main, LatestWallpapersFragment.class).items));
        ArrayList<CategoryModel> cached = screen(main, CategoryListFragment.class).categories;
        assertEquals(10, cached.size());
        assertEquals("City", cached.get(1).getCategoryName());
        // GIFs are not kept offline: the screen asks for a connection and its list stays empty.
        assertEquals(text(R.string.connect_net_load_gif), toast());
        assertTrue(screen(main, LatestGifsFragment.class).items.isEmpty());

        tapRow(screen(main, CategoryListFragment.class).recyclerView, 1);
        CategoryItem category = Robolectric.buildActivity(CategoryItem.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The second category, opened offline, lists the same wallpapers in the same order as it
        // did online.
        assertEquals(categoryIds, ids(category.items));
    }

    @Test
    public void offlineACacheOfMoreThanTenCategoriesListsThemAll() throws Exception {
        CategoryListFragment categories = screen(startMain(), CategoryListFragment.class);
        waitFor(() -> categories.categories.size() == 10);
        // Scrolling to the tenth row pulls the next page, two more categories (10 to 12), so the
        // cache has to hold more than the first page.
        categories.recyclerView.scrollToPosition(9);
        later(2000);
        waitFor(() -> categories.categories.size() == 12);

        offline();
        CategoryListFragment cached = screen(startMain(), CategoryListFragment.class);
        assertEquals(12, cached.recyclerView.getAdapter().getItemCount());
    }
}
