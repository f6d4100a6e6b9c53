package com.ixlerel.dev171197.app711042;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ixlerel.dev171197.app711042.CacheItem.CacheState;

import org.json.JSONException;

import java.io.IOException;

/**
 * SET_DOWNLOADED records a finished download in a cache file that is not the current one: the
 * item KEY gets the file PATH, is pinned and DOWNLOADED, and the file AUDIO_CACHE_FILENAME is
 * written. Broadcasts SAVED or ERROR with the request's extras.
 */
public class AudioCacheUpdater extends IntentService {

    public AudioCacheUpdater() {
        super("AudioCacheUpdater");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(R.id.audio_cache_save_notification, AudioCacheSaver.savingNotification(this));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any other action is ignored, with no broadcast.
        if (intent == null || !"com.ixlerel.dev171197.app711042.AudioCacheUpdater.action.SET_DOWNLOADED".equals(intent.getAction())) {
            return;
        }
        String filename = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.AUDIO_CACHE_FILENAME");
        String key = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.KEY");
        String action = "com.ixlerel.dev171197.app711042.AudioCacheUpdater.broadcast.SAVED";
        try {
            // A map still registered under the name is updated in place, so a later save of it
            // keeps the change.
            AudioCacheMap cacheMap = AudioCacheService.getCacheMap(filename);
            if (cacheMap == null) {
                // Otherwise the file's content is read, or an empty map is made when there is no
                // file yet. Neither is registered.
                cacheMap = getFileStreamPath(filename).exists() ? AudioCacheLoader.read(this, filename)
                        : new AudioCacheMap(AudioCacheService.defaultCacheSize(), null);
            }
            // The first call creates the item if needed; its own put never evicts it. Pinning then
            // keeps later puts from evicting it.
            cacheMap.setFilePath(key, intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.PATH"));
            cacheMap.setPinned(key, true);
            // setState also notifies the map's status listener, if a registered map has one.
            cacheMap.setState(key, CacheState.DOWNLOADED);
            // The whole map is written, not just this item.
            AudioCacheSaver.write(this, filename, cacheMap);
        } catch (IOException | JSONException e) {
            action = "com.ixlerel.dev171197.app711042.AudioCacheUpdater.broadcast.ERROR";
        }
        Intent result = new Intent(action);
        result.addCategory(Intent.CATEGORY_DEFAULT);
        // All request extras come back, so listeners can match KEY and PATH.
        result.putExtras(intent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
