package com.ixlerel.dev171197.app711042;

import com.ixlerel.dev171197.app711042.CacheItem.CacheState;

/**
 * What a list needs to show the cache: each file's state and saved position.
 */
public interface AudioCacheSnapshot {

    CacheState getState(String fileName);

    /**
     * Saved position of the file; AudioCacheMap gives -1 when it has no item.
     */
    int getProgress(String fileName);

    interface StatusListener {
        void onStatusChanged(String filename, CacheState state);
    }
}
