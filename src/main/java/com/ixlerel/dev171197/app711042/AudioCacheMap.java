/*
 * Items are kept in a LinkedHashMap in access order, so every get moves an item to the end and the
 * first entries are the least recently touched; containsKey does not reorder. Every access to
 * items takes the map's monitor. Setters go through obtain, which creates a missing item and can
 * therefore evict others. toJson writes items oldest first and putJson re-adds them in that order,
 * so a save followed by a reload keeps the recency order.
 */
package com.ixlerel.dev171197.app711042;

import android.net.Uri;

import com.ixlerel.dev171197.app711042.CacheItem.CacheState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The cache items of one cache file, keyed by file URL, least recently used first. Past its
 * capacity the map drops its oldest items that are not pinned, deleting their files.
 */
public class AudioCacheMap {

    public interface DeleteListener {
        void onDeleted(String filename, String toPath, boolean result);
    }

    /**
     * With capacity 0, each put evicts every other unpinned item.
     */
    public static final AudioCacheMap EMPTY = new AudioCacheMap(0, null);

    public AudioCacheSnapshot.StatusListener statusListener;
    public DeleteListener deleteListener;
    private final int capacity;
    /**
     * The true flag selects access order, which decides which items are evicted first.
     */
    private final LinkedHashMap<String, CacheItem> items = new LinkedHashMap<>(16, 0.75f, true);

    public AudioCacheMap(int capacity, DeleteListener deleteListener) {
        this.capacity = capacity;
        this.deleteListener = deleteListener;
    }

    public synchronized boolean contains(String fileName) {
        return items.containsKey(fileName);
    }

    public synchronized CacheItem getItem(String fileName) {
        CacheItem item = items.get(fileName);
        // An unknown file gets a placeholder rather than null; the getters below likewise give
        // NONE, -1 and an empty path.
        return item != null ? item : CacheItem.empty();
    }

    public synchronized CacheState getState(String fileName) {
        CacheItem item = items.get(fileName);
        return item != null ? item.state : CacheState.NONE;
    }

    public synchronized int getProgress(String fileName) {
        CacheItem item = items.get(fileName);
        return item != null ? item.progress : -1;
    }

    public synchronized boolean isCached(String fileName) {
        CacheItem item = items.get(fileName);
        return item != null && item.downloaded;
    }

    public synchronized String getFilePath(String fileName) {
        CacheItem item = items.get(fileName);
        return item != null ? item.filePath : "";
    }

    /**
     * The name of the copy on storage, the last part of its path.
     */
    public synchronized String getFileName(String fileName) {
        // For example, a path "/cache/1a_song.mp3" gives "1a_song.mp3", and an unknown file gives
        // an empty name.
        return new File(getFilePath(fileName)).getName();
    }

    public synchronized void setFilePath(String fileName, String filePath) {
        obtain(fileName).filePath = filePath;
    }

    public synchronized void setPinned(String fileName, boolean pinned) {
        obtain(fileName).downloaded = pinned;
    }

    public synchronized void setProgress(String fileName, int progress) {
        obtain(fileName).progress = progress;
    }

    /**
     * These are two separately locked steps, so another thread may see the new progress before the
     * new state.
     */
    public void setProgress(String fileName, int progress, CacheState state) {
        setProgress(fileName, progress);
        setState(fileName, state);
    }

    public void setState(String fileName, CacheState state) {
        synchronized (this) {
            obtain(fileName).state = state;
        }
        // The field is read once into a local, so a concurrent change cannot null it between the
        // check and the call; the listener runs outside the lock.
        AudioCacheSnapshot.StatusListener listener = statusListener;
        if (listener != null) {
            listener.onStatusChanged(fileName, state);
        }
    }

    public String getDirectory() {
        return PreferenceUtils.getCacheDirectory();
    }

    /**
     * A new path in the cache directory on every call: a time stamp and the URL's last segment.
     */
    public String generateFilePath(String fileName) {
        String name = Uri.parse(fileName).getLastPathSegment();
        if (name == null) {
            name = "audio";
        }
        // For example, a URL ending in "my song.mp3" gives "<hex nanoTime>_my_song.mp3"; every
        // character other than letters, digits, dot, underscore and hyphen becomes "_".
        name = Long.toHexString(System.nanoTime()) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        return new File(getDirectory(), name).getAbsolutePath();
    }

    /**
     * Takes in every item of the other map; an item in both is replaced by the other map's.
     */
    public void merge(AudioCacheMap other) {
        List<CacheItem> others;
        // The other map's items are copied under its lock, and that lock is released before this
        // map's is taken, so no thread holds both at once; the item objects are shared, not
        // copied.
        synchronized (other) {
            others = new ArrayList<>(other.items.values());
        }
        synchronized (this) {
            for (CacheItem item : others) {
                put(item);
            }
        }
    }

    synchronized JSONArray toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (CacheItem item : items.values()) {
            JSONObject object = new JSONObject();
            object.put("file", item.fileName);
            object.put("path", item.filePath);
            object.put("state", item.state.name());
            object.put("downloaded", item.downloaded);
            object.put("progress", item.progress);
            array.put(object);
        }
        return array;
    }

    synchronized void putJson(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            // A missing "file" key throws JSONException; every other field falls back to a
            // default.
            CacheItem item = new CacheItem(object.getString("file"));
            item.filePath = object.optString("path");
            item.state = CacheState.valueOf(object.optString("state", CacheState.NONE.name()));
            item.downloaded = object.optBoolean("downloaded");
            item.progress = object.optInt("progress", -1);
            put(item);
        }
    }

    private CacheItem obtain(String fileName) {
        CacheItem item = items.get(fileName);
        if (item == null) {
            item = new CacheItem(fileName);
            put(item);
        }
        return item;
    }

    private void put(CacheItem item) {
        items.put(item.fileName, item);
        Iterator<CacheItem> iterator = items.values().iterator();
        // Eviction walks from the oldest item and removes only unpinned items other than the one
        // just put. For example, with capacity 2, unpinned A and then pinned B, putting C removes
        // A. If A and B are both pinned, nothing is removed and the map stays above capacity.
        while (items.size() > capacity && iterator.hasNext()) {
            final CacheItem eldest = iterator.next();
            if (!eldest.downloaded && eldest != item) {
                iterator.remove();
                // Deletion runs on a FileDeleteTask, so deleteListener hears of it later; an item
                // with no path, or whose file is already gone, is simply dropped.
                if (eldest.filePath.length() > 0 && new File(eldest.filePath).exists()) {
                    new FileDeleteTask(new FileDeleteTask.Callback() {
                        @Override
                        public void onComplete(boolean success) {
                            if (deleteListener != null) {
                                deleteListener.onDeleted(eldest.fileName, eldest.filePath, success);
                            }
                        }
                    }).execute(eldest.filePath);
                }
            }
        }
    }
}
