/*
 * Builds the main screen. It applies the saved theme, colours the status bar, toolbar and tabs
 * with AppConfig.color, and puts four fragments in a ViewPager whose tab labels come from the
 * adapter's page titles. The titles array sets both the page count and the labels, so getItem must
 * return fragments in the same order.
 */
package com.mibera.wallpaper;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.alluarjun.hdwallpapers.R;
import com.example.util.AppConfig;
import com.example.util.NetworkUtil;

/**
 * The four screens in tabs: latest wallpapers, categories, latest GIFs and favourites.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, or the layout inflates with a
        // different theme.
        setTheme(AppConfig.theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Colours the status bar on API 21 and later before the toolbar and tabs get the same
        // colour.
        new NetworkUtil(this).setupWindow(getWindow());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.setBackgroundColor(AppConfig.color);
        setSupportActionBar(toolbar);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // All four stay alive.
        viewPager.setOffscreenPageLimit(3);
        // The adapter uses the support fragment manager, so the pages are restored by that manager
        // when the activity is recreated.
        viewPager.setAdapter(new ScreenPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(AppConfig.color);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * FragmentPagerAdapter asks getItem only for a page it does not already hold and otherwise
     * reuses the fragment from the manager. Fragments must not count on getItem being called
     * again.
     */
    class ScreenPagerAdapter extends FragmentPagerAdapter {
        private final int[] titles = {R.string.latest, R.string.categories, R.string.gifs, R.string.favourites};

        public ScreenPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new LatestWallpapersFragment();
                case 1:
                    return new CategoryListFragment();
                case 2:
                    return new LatestGifsFragment();
                // Position 3, and any index past it, gives the favourites screen.
                default:
                    return new FavoriteFragment();
            }
        }

        @Override
        public int getCount() {
            // Taken from the titles array, so adding a tab means adding a title and a getItem case
            // together.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Resolves the string resource each time the tab asks, so the label follows the
            // current locale.
            return getString(titles[position]);
        }
    }
}
