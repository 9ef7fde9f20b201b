package com.mibera.wallpaper;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alluarjun.hdwallpapers.R;
import com.example.util.AppConfig;

/**
 * Hosts two tabs, favourite wallpapers and favourite GIFs, in a ViewPager shared through a static
 * field.
 */
public class FavoriteFragment extends Fragment {

    public static ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);

        setHasOptionsMenu(true);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager_fav);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(AppConfig.color);
        // Tab titles come from the pager adapter's getPageTitle(int), so the tabs stay in step with the
        // pages.
        tabLayout.setupWithViewPager(viewPager);
        FavoritePagerAdapter adapter = new FavoritePagerAdapter(getChildFragmentManager());
        // A limit of 2 keeps both pages alive, because only two exist.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        return view;
    }

    class FavoritePagerAdapter extends FragmentPagerAdapter {

        public FavoritePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is wallpapers, and any other position is GIFs. This must stay in step
            // with getPageTitle(int) below.
            if (position == 0) {
                return new FavoriteWallpapersFragment().newInstance();
            } else {
                return new FavoriteGifsFragment().newInstance();
            }
        }

        @Override
        public int getCount() {
            // Page count. The position checks in getItem(int) and getPageTitle(int) assume exactly these two pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getResources().getString(R.string.wallpapers);
            } else {
                return getResources().getString(R.string.gifs);
            }
        }
    }
}
