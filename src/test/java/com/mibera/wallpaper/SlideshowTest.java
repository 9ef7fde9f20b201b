/*
 * Opens wallpapers from the Latest tab into the slideshow and checks its view count, its
 * favourite, save, share and set-as buttons, their failure with the server gone, the floating menu
 * and paging by shaking. openWallpaper is the shared way in, reusing one main screen per test, and
 * press clicks a button and waits for the toast its background job ends with.
 */
package com.mibera.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;

import com.alluarjun.hdwallpapers.R;
import com.example.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;

public class SlideshowTest extends AppHarness {
    /**
     * Shared by openWallpaper calls within one test: the first call starts the main screen and
     * waits for ten wallpapers, later calls tap in that same screen.
     */
    MainActivity main;
    LatestWallpapersFragment latest;

    SlideImageActivity openWallpaper(int position) throws Exception {
        if (main == null) {
            main = startMain();
            latest = screen(main, LatestWallpapersFragment.class);
            waitFor(() -> latest.items.size() == 10);
        }
        // The tap goes to the view with id item inside the row at that position; the intent it
        // starts is checked and then used to build the slideshow.
        tapIn(latest.recyclerView, position, R.id.item);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SlideImageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SlideImageActivity.class, intent).setup().get();
    }

    /** Presses a button and runs its background job until the toast it ends with. */
    static void press(android.view.View button) throws Exception {
        // Earlier toasts are cleared first, so the wait ends on the toast this press raises, not
        // on one left from before.
        ShadowToast.reset();
        button.performClick();
        waitFor(() -> toast() != null);
    }

    @Test
    public void aTappedWallpaperOpensThereAndCountsAView() throws Exception {
        // Wallpaper 22 is third in the latest list (24, 23, 22), so it sits at position 2; its
        // count is read from the server before the tap.
        int before = serverViews(AppConfig.wallpaperUrl, "22");
        SlideImageActivity slides = openWallpaper(2);
        // The slideshow pages over the same list the Latest tab shows, passed through
        // AppConfig.imageList.
        assertEquals(OfflineTest.ids(latest.items), OfflineTest.ids(AppConfig.imageList));
        assertEquals(2, slides.viewPager.getCurrentItem());
        // The counted view comes back in the item's title: with 5 views before, the title turns to
        // 6, and the server's count matches.
        waitFor(() -> AppConfig.imageList.get(2).getTitle().equals("" + (before + 1)));
        assertEquals(before + 1, serverViews(AppConfig.wallpaperUrl, "22"));
    }

    @Test
    public void everyTapOfThreeOpensTheSlideshowWithNoAdLoaded() throws Exception {
        // openWallpaper asserts each time that the slideshow started; the ad classes here never
        // load an ad, so no interstitial takes any of the taps.
        for (int tap = 0; tap < 3; tap++)
            openWallpaper(tap);
    }

    @Test
    public void slideshowButtonsFavouriteSaveShareAndSetAsWallpaper() throws Exception {
        SlideImageActivity slides = openWallpaper(0);
        // The favourite button toggles: the first press adds wallpaper 24, the first in the list,
        // as a fresh main screen's favourites show, and the second takes it out.
        slides.favFab.performClick();
        assertEquals(text(R.string.added_fav), toast());
        assertEquals("24", screen(startMain(), FavoriteWallpapersFragment.class).items.get(0).getId());
        slides.favFab.performClick();
        assertEquals(text(R.string.removed_fav), toast());
        assertTrue(screen(startMain(), FavoriteWallpapersFragment.class).items.isEmpty());

        // Save is expected to write the image as red.png under HDWallpaper in external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "HDWallpaper/red.png");
        press(slides.saveFab);
        assertEquals(text(R.string.image_save_success), toast());
        assertTrue(saved.length() > 0);

        // Deleting the saved copy makes the share check prove that sharing writes the file again
        // and hands its path in the chooser's inner intent.
        saved.delete();
        slides.shareFab.performClick();
        waitFor(() -> shadowOf(slides).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(slides).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(saved.getAbsolutePath(), stream.getPath());
        assertTrue(saved.length() > 0);

        slides.setAsFab.performClick();
        // The set-as screen is started through the application context, so it is found on the
        // application's shadow, not the slideshow's.
        Intent setAs = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SetAsWallpaperActivity.class.getName(), setAs.getComponent().getClassName());
        SetAsWallpaperActivity activity = Robolectric.buildActivity(SetAsWallpaperActivity.class, setAs).setup().get();
        // The set-as screen finishes once the wallpaper is set; the bitmap handed to
        // WallpaperManager is then read back from its shadow and its first pixel checked.
        waitFor(activity::isFinishing);
        assertEquals(text(R.string.wallpaper_set), toast());
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(wallpaper);
        assertEquals(0xFFD32F2F, wallpaper.getPixel(0, 0));
    }

    /** With the server gone, save and share both say they failed, and nothing is shared. */
    static void saveAndShareFail(android.app.Activity slides, android.view.View save, android.view.View share) throws Exception {
        press(save);
        assertEquals(text(R.string.save_failed), toast());
        press(share);
        assertEquals(text(R.string.save_failed), toast());
        // A failed share must start no activity, the chooser included.
        assertNull(shadowOf(slides).getNextStartedActivity());
    }

    @Test
    public void withTheServerGoneSaveAndShareSayTheyFailedAndShareNothing() throws Exception {
        SlideImageActivity slides = openWallpaper(0);
        // The server stops only after the slideshow is open, so just the downloads behind save and
        // share fail.
        server.stop();
        saveAndShareFail(slides, slides.saveFab, slides.shareFab);
    }

    @Test
    public void aTouchOutsideTheOpenMenuClosesIt() throws Exception {
        SlideImageActivity slides = openWallpaper(0);
        slides.rightLabelsMenu.expand();
        // The short wait lets the expanded menu lay out before its position is read.
        later(100);
        int[] onScreen = new int[2];
        slides.rightLabelsMenu.getLocationOnScreen(onScreen);
        // The menu has to lie on screen for its visible rectangle to give real touch points.
        assertTrue(onScreen[1] >= 0);
        Rect menu = new Rect();
        slides.rightLabelsMenu.getGlobalVisibleRect(menu);
        // A press at the menu's centre lands inside it and keeps it open.
        slides.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, menu.centerX(), menu.centerY(), 0));
        assertTrue(slides.rightLabelsMenu.isExpanded());
        // One pixel left of and above the menu's visible rectangle is just outside it, and that
        // press closes it.
        slides.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, menu.left - 1, menu.top - 1, 0));
        assertFalse(slides.rightLabelsMenu.isExpanded());
    }

    @Test
    public void oneOfTwoShakesMovesAPageAndOneTooSoonIsIgnored() throws Exception {
        SlideImageActivity slides = openWallpaper(0);
        // Four shakes of 20 on the x axis: 250 ms apart, the first moves to page 1, the second is
        // left to stay, the third moves to 2; the fourth comes 50 ms after and is ignored as too
        // soon, so the page stays 2.
        int[] pages = {1, 1, 2, 2};
        for (int i = 0; i < 4; i++) {
            Thread.sleep(i == 3 ? 50 : 250);
            slides.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{20f, 0f, 0f}).build());
            assertEquals(pages[i], slides.viewPager.getCurrentItem());
        }
        // The ignored shake left the turn to stay: the next accepted one keeps the page.
        Thread.sleep(250);
        slides.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{20f, 0f, 0f}).build());
        assertEquals(2, slides.viewPager.getCurrentItem());
    }
}
