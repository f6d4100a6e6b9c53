/*
 * Each request serialises the map registered under FILENAME with toJson and replaces the whole
 * file. The service runs in the foreground with the saving notification from onCreate onward.
 */
package com.ixlerel.dev171197.app711042;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the registered AudioCacheMap of FILENAME to that file in the app's files and broadcasts
 * SAVED, CANCELLED (no map registered under the name) or ERROR.
 */
public class AudioCacheSaver extends IntentService {

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Started with startForegroundService, so it must show itself at once.
        startForeground(R.id.audio_cache_save_notification, savingNotification(this));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String filename = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FILENAME");
        AudioCacheMap cacheMap = AudioCacheService.getCacheMap(filename);
        String action = "com.ixlerel.dev171197.app711042.AudioCacheSaver.broadcast.SAVED";
        // With no registered map there is nothing to save, and the file is left as it is.
        if (cacheMap == null) {
            action = "com.ixlerel.dev171197.app711042.AudioCacheSaver.broadcast.CANCELLED";
        } else {
            try {
                write(this, filename, cacheMap);
            } catch (IOException | JSONException e) {
                action = "com.ixlerel.dev171197.app711042.AudioCacheSaver.broadcast.ERROR";
            }
        }
        Intent result = new Intent(action);
        result.addCategory(Intent.CATEGORY_DEFAULT);
        // Only FILENAME is carried back, not the other extras of the request.
        result.putExtra("com.ixlerel.dev171197.app711042.extra.FILENAME", filename);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    static void write(Context context, String filename, AudioCacheMap cacheMap) throws IOException, JSONException {
        // The JSON text is built before the file is opened, so a JSONException leaves the old file
        // intact.
        String text = cacheMap.toJson().toString();
        // MODE_PRIVATE without append replaces the existing contents, so an IOException during the
        // write can leave the file partly written.
        OutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    static Notification savingNotification(Context context) {
        // Posted on the "audio_cache" channel; AudioCacheUpdater shows the same notification.
        return new NotificationCompat.Builder(context, "audio_cache")
                .setContentTitle(context.getString(R.string.status_saving_cache))
                .setSmallIcon(R.drawable.stat_sys_download)
                .setShowWhen(false)
                .build();
    }
}
