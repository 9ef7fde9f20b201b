package com.example.util;

import com.alluarjun.hdwallpapers.R;
import com.example.model.GifItem;
import com.example.model.WallpaperItem;

import java.util.ArrayList;

/**
 * App-wide settings, server addresses and the lists the slideshows read, shared through static
 * fields. SplashActivity loads the saved settings over these defaults.
 */
public class AppConfig {

    public static String categoryUrl, wallpaperUrl, gifUrl, baseUrl, viewCountUrl, gifViewCountUrl;

    static {
        // The server on this machine unless the "server" setting names another one.
        setServer(System.getProperty("server", "http://localhost:8080/"));
    }

    public static int theme = R.style.AppTheme;
    public static int color = -13130321;
    public static int drawable = R.drawable.bg_nav_theme1;
    public static boolean notificationsEnabled = true;
    public static int sliderOffset, columnWidth;

    // An interstitial is tried on every adFrequency-th tap on a wallpaper.
    public static int adFrequency = 3;
    public static int adClickCount = 0;
    public static boolean interstitialShown = false;
    public static boolean favouriteMode = false;

    public static ArrayList<WallpaperItem> imageList = new ArrayList<WallpaperItem>();
    public static ArrayList<GifItem> gifItems = new ArrayList<GifItem>();

    // The category CategoryItem lists: its id and its name.
    public static String dataKey, title;

    /**
     * Builds every address from the server's, which ends with a slash.
     */
    public static void setServer(String server) {
        categoryUrl = server + "categories";
        wallpaperUrl = server + "latest";
        gifUrl = server + "gifs";
        baseUrl = server + "category?id=";
        viewCountUrl = server + "view?id=";
        gifViewCountUrl = server + "gifview?id=";
    }
}
