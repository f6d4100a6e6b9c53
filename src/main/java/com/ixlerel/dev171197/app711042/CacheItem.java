package com.ixlerel.dev171197.app711042;

import android.content.Context;

/**
 * One entry of an AudioCacheMap. Like the map's listeners, the item calls the file URL it caches
 * its file name, so fileName is the item's key in the map and filePath is where the copy lies.
 */
public class CacheItem {

    /**
     * Each state carries a string resource for its label.
     */
    public enum CacheState {
        NONE(R.string.cache_state_none),
        QUEUED(R.string.cache_state_queued),
        DOWNLOADING(R.string.cache_state_downloading),
        DOWNLOADED(R.string.cache_state_downloaded),
        READY(R.string.cache_state_ready),
        CANCELLED(R.string.cache_state_cancelled),
        ERROR(R.string.cache_state_error),
        PLAYING(R.string.cache_state_playing),
        PAUSED(R.string.cache_state_paused),
        STOPPED(R.string.cache_state_stopped),
        STREAMING(R.string.cache_state_streaming);

        private final int labelId;

        CacheState(int labelId) {
            this.labelId = labelId;
        }

        /**
         * The label is looked up on each call, so it follows the context's current resources.
         */
        public String getLabel(Context context) {
            return context.getString(labelId);
        }
    }

    /**
     * These default to "" rather than null, but the constructor takes whatever file name it is
     * given.
     */
    public String fileName = "";
    public String filePath = "";
    public CacheState state = CacheState.NONE;
    // The downloaded flag pins the item: a pinned item is never evicted from its map.
    public boolean downloaded;
    public int progress = -1;

    public CacheItem(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The file name is "", so this item names no file in its map.
     */
    public static CacheItem empty() {
        return new CacheItem("");
    }
}
