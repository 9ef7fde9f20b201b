package com.mibera.wallpaper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alluarjun.hdwallpapers.R;
import com.example.util.AppConfig;
import com.example.util.NetworkUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.WallpaperServer;

/** Runs the app in Robolectric against a stand-in server of its own. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    WallpaperServer server;

    @Before
    public void startServer() throws Exception {
        server = new WallpaperServer(0, new File("stubs/server"));
        AppConfig.setServer(server.address());
        AppConfig.theme = R.style.AppTheme;
        AppConfig.color = -13130321;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main thread's due work until the condition holds, while background work goes on. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Moves the main thread's clock on, running what falls due. */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The shown screen of that type, looked for also among the screens' own pages. */
    static <T extends Fragment> T screen(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment))
                return type.cast(fragment);
            for (Fragment page : fragment.getChildFragmentManager().getFragments())
                if (type.isInstance(page))
                    return type.cast(page);
        }
        throw new AssertionError(type + " not shown");
    }

    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps a view of the row at that position. */
    static void tapIn(RecyclerView list, int position, int id) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the middle of the row at that position, as a finger would. */
    static void tapRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The total_views the server lists for that record, read as the app reads its lists. */
    static int serverViews(String listUrl, String id) throws Exception {
        JSONArray rows = new org.json.JSONObject(NetworkUtil.fetchData(listUrl)).getJSONArray("HD_WALLPAPER");
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).getString("id").equals(id))
                return rows.getJSONObject(i).getInt("total_views");
        throw new AssertionError(id + " not listed");
    }
}
