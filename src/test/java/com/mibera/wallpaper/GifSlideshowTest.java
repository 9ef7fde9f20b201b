/*
 * Drives the GIF slideshow opened from the latest GIFs grid. It must open at the tapped position,
 * count one view on the server and in AppConfig.gifItems, and toggle the favourite. Save must
 * write the exact file to external storage, and share must send a copy from the external cache.
 * With the server stopped, save and share must report failure.
 */
package com.mibera.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.alluarjun.hdwallpapers.R;
import com.example.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

public class GifSlideshowTest extends AppHarness {

    /**
     * Opens the main screen, waits for ten GIFs, taps one, checks that the started intent targets
     * the slideshow, and builds the slideshow from it.
     */
    static SlideImageActivityGIF openGif(int position) throws Exception {
        MainActivity main = startMain();
        LatestGifsFragment gifs = screen(main, LatestGifsFragment.class);
        waitFor(() -> gifs.items.size() == 10);
        tapIn(gifs.recyclerView, position, R.id.imageView_gifitem);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SlideImageActivityGIF.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SlideImageActivityGIF.class, intent).setup().get();
    }

    @Test
    public void aTappedGifOpensThereCountsAViewAndItsButtonsWork() throws Exception {
        // Read before opening, so the expected count is the server's count plus one. For example,
        // 7 before means "8" after.
        int before = serverViews(AppConfig.gifUrl, "11");
        SlideImageActivityGIF slides = openGif(1);
        assertEquals(1, slides.viewPager.getCurrentItem());
        // The view count is kept in the item's title as text, so it is compared as a string.
        waitFor(() -> AppConfig.gifItems.get(1).getTitle().equals("" + (before + 1)));
        assertEquals(before + 1, serverViews(AppConfig.gifUrl, "11"));

        slides.favFab.performClick();
        assertEquals(text(R.string.added_fav), toast());
        assertEquals("11", screen(startMain(), FavoriteGifsFragment.class).items.get(0).getId());
        slides.favFab.performClick();
        assertEquals(text(R.string.removed_fav), toast());
        assertTrue(screen(startMain(), FavoriteGifsFragment.class).items.isEmpty());

        SlideshowTest.press(slides.saveFab);
        assertEquals(text(R.string.gif_save_success), toast());
        // The saved file must match the stub server's file byte for byte.
        byte[] gif = Files.readAllBytes(new File("stubs/server/images/yellow.gif").toPath());
        File saved = new File(Environment.getExternalStorageDirectory(), "HDWallpaper/GIFs/yellow.gif");
        assertTrue(java.util.Arrays.equals(gif, Files.readAllBytes(saved.toPath())));

        slides.shareFab.performClick();
        // Sharing completes off the main thread, so the test waits until an activity start is
        // recorded before reading the wrapped send intent.
        waitFor(() -> shadowOf(slides).peekNextStartedActivity() != null);
        Intent send = shadowOf(slides).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", send.getType());
        File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The shared copy must sit directly in the external cache directory, not in a subfolder.
        assertEquals(slides.getExternalCacheDir(), shared.getParentFile());
        assertTrue(java.util.Arrays.equals(gif, Files.readAllBytes(shared.toPath())));
    }

    @Test
    public void withTheServerGoneSaveAndShareSayTheyFailedAndShareNothing() throws Exception {
        SlideImageActivityGIF slides = openGif(1);
        // The server is stopped only after the slideshow is open, so only the save and share
        // requests find it gone.
        server.stop();
        SlideshowTest.saveAndShareFail(slides, slides.saveFab, slides.shareFab);
    }
}
