/*
 * Checks the categories tab end to end against the stub server. The list loads ten categories, and
 * a real tap on the second row starts CategoryItem. That screen must take the category name as its
 * toolbar title and show only that category's two wallpapers, laid out on screen.
 */
package com.mibera.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.alluarjun.hdwallpapers.R;
import com.example.model.WallpaperItem;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CategoriesTest extends AppHarness {

    @Test
    public void aTappedCategoryOpensTitledWithItsOwnWallpapers() throws Exception {
        MainActivity main = startMain();
        CategoryListFragment categories = screen(main, CategoryListFragment.class);
        // waitFor pumps the main looper while the fetch runs, and fails after about ten seconds if
        // the list never reaches ten.
        waitFor(() -> categories.categories.size() == 10);
        assertEquals("City", categories.categories.get(1).getCategoryName());
        assertEquals("2", categories.categories.get(1).getTotalWallpapers());

        // tapRow sends a down and up pair, so the tap goes through RecyclerItemClickListener's
        // gesture detector as a finger's would.
        tapRow(categories.recyclerView, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryItem.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the test builds CategoryItem from it by
        // hand.
        CategoryItem category = Robolectric.buildActivity(CategoryItem.class, next).setup().get();
        assertEquals("City", ((Toolbar) category.findViewById(R.id.toolbar)).getTitle().toString());
        waitFor(() -> category.items.size() == 2);
        for (WallpaperItem item : category.items)
            assertEquals("2", item.getCategory());
        assertEquals(2, category.recyclerView.getAdapter().getItemCount());
        // Advances the main clock so a layout pass places both rows before the children are
        // counted and the height is checked.
        later(100);
        assertEquals(2, category.recyclerView.getChildCount());
        assertTrue(category.recyclerView.getHeight() > 0);
    }
}
