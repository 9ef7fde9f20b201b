package com.mibera.wallpaper;

import com.facebook.soloader.SoLoader;

/** The app under Robolectric, which has no native library folder for SoLoader. */
public class RobolectricApplication extends WallpaperApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
