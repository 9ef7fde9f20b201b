/*
 * Static helpers report connectivity and fetch an address's body as text. An instance bound to a
 * context gives the screen width and colours the status bar from AppConfig.color. fetchData blocks
 * while it reads, so it belongs off the main thread.
 */
package com.example.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state and requests, plus the screen and window helpers the screens share.
 */
public class NetworkUtil {
    /**
     * Used only by the instance helpers; the static methods take what they need as arguments.
     */
    private Context context;

    public NetworkUtil(Context context) {
        this.context = context;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, and that is reported as offline.
        return info != null && info.isConnected();
    }

    /**
     * GETs the address and returns the body, or null when the request fails.
     */
    public static String fetchData(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any final status other than 200 yields null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until read returns -1, writing only the n bytes each read
            // filled.
            for (int n; (n = input.read(buffer)) != -1; )
                body.write(buffer, 0, n);
            input.close();
            // The bytes are decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Colours the status bar with the app colour.
     */
    public void setupWindow(Window window) {
        // setStatusBarColor exists from API 21 on, so older versions leave the window unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(AppConfig.color);
        }
    }
}
