/*
 * Static accessors over the default shared preferences, reached through an application context
 * stored by init. Every method except isExternalStorageAvailable reads appContext, so init has to
 * run first. Caching is allowed by default, and queued downloads are off by default.
 */
package com.ixlerel.dev171197.app711042;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Reads the download settings that PodcastPreferences holds. The cache service hands it the
 * application context when it is created.
 */
public final class PreferenceUtils {

    private static Context appContext;

    private PreferenceUtils() {
    }

    static void init(Context context) {
        // The application context keeps this static field from holding on to a service or activity
        // after it is destroyed.
        appContext = context.getApplicationContext();
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public static boolean isCachingAllowed() {
        return preferences().getBoolean("allow_caching", true);
    }

    public static boolean shouldDownloadQueued() {
        return preferences().getBoolean("download_queued", false);
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    static String getCacheDirectory() {
        // getExternalFilesDir(null) is the app's own external files folder, and the cache lives in
        // its audio_cache subfolder.
        return new File(appContext.getExternalFilesDir(null), "audio_cache").getAbsolutePath();
    }
}
