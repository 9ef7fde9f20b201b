/*
 * Opens the main screen's GIF tab and checks that ten GIFs arrive from the test server, the first
 * with id 12 and title 3, all passed to the adapter.
 */
package com.mibera.wallpaper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GifsTest extends AppHarness {

    @Test
    public void latestGifsListTenFromTheServer() throws Exception {
        LatestGifsFragment gifs = screen(startMain(), LatestGifsFragment.class);
        waitFor(() -> gifs.items.size() == 10);
        assertEquals("12", gifs.items.get(0).getId());
        assertEquals("3", gifs.items.get(0).getTitle());
        assertEquals(10, gifs.recyclerView.getAdapter().getItemCount());
    }
}
