/*
 * Drives the Latest tab of the main screen through paging, a load that brings no data, and answers
 * that arrive only after the main screen is destroyed. Each test reaches the fragment through the
 * harness's screen helper and reads its items, recycler and views directly.
 */
package com.mibera.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.alluarjun.hdwallpapers.R;
import com.example.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;

public class LatestWallpapersTest extends AppHarness {

    @Test
    public void pagesByTenAsTheListScrollsThenSaysNoMore() throws Exception {
        LatestWallpapersFragment latest = screen(startMain(), LatestWallpapersFragment.class);
        waitFor(() -> latest.items.size() == 10);
        // Scrolling to the last row fetches the next page: ten more first (10 to 20), then the
        // last four (20 to 24), each checked in both the list and the adapter.
        for (int expected : new int[]{20, 24}) {
            latest.recyclerView.scrollToPosition(latest.items.size() - 1);
            later(2000);
            waitFor(() -> latest.items.size() == expected);
            assertEquals(expected, latest.recyclerView.getAdapter().getItemCount());
        }
        // The 24th row, id 1, is the end of the list; scrolling to it again gives the no-more-data
        // message and leaves 24 rows.
        assertEquals("1", latest.items.get(23).getId());
        latest.recyclerView.scrollToPosition(23);
        later(2000);
        assertEquals(text(R.string.no_more_data), toast());
        assertEquals(24, latest.items.size());
    }

    @Test
    public void anAnswerWithNoDataSaysSoAndShowsTheEmptyView() throws Exception {
        // Points the wallpaper address at a path the test server has no list under, so the first
        // load comes back without data.
        AppConfig.wallpaperUrl = server.address() + "nothing";
        LatestWallpapersFragment latest = screen(startMain(), LatestWallpapersFragment.class);
        waitFor(() -> text(R.string.no_data_found).equals(toast()));
        assertEquals(View.VISIBLE, latest.emptyView.getVisibility());
        assertEquals(View.INVISIBLE, latest.progressBar.getVisibility());
    }

    @Test
    public void answersThatComeAfterTheMainScreenClosedAreDropped() throws Exception {
        // Takes the lists' connections and answers none; closing it ends them with no data.
        try (ServerSocket silent = new ServerSocket(0)) {
            AppConfig.setServer("http://localhost:" + silent.getLocalPort() + "/");
            // The main screen goes through its whole life while its requests still hang, and they
            // end only when the try closes the socket, so every answer arrives after destroy.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // The sleep gives the failed requests time to finish before the check that none of them
        // showed a toast.
        Thread.sleep(1000);
        later(100);
        assertNull(toast());
    }
}
