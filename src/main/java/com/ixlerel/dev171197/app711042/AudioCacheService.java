/*
 * Keeps a download-state map for audio files, keyed by source URI and tied to a named cache file.
 * It starts helper services for downloading, saving, loading and updating, and hears their results
 * through LocalBroadcastManager receivers. From those results it updates the map and sends its own
 * AudioCache broadcasts. The working map and its file name are held in currentCache and
 * currentFileName, and a static table holds maps by file name. The savingFile and loadingFile
 * guards stop a second save or load of a file that is still running. Each started download adds to
 * a foreground count, and the matching downloader or updater result takes it away again.
 */
package com.ixlerel.dev171197.app711042;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArraySet;

import com.ixlerel.dev171197.app711042.CacheItem.CacheState;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bound clients receive it wrapped in a ServiceBinder and read state through the
 * AudioCacheSnapshot methods. Started clients drive it through the actions handled in
 * onStartCommand.
 */
public class AudioCacheService extends Service implements AudioCacheSnapshot {

    /**
     * Name of the cache file that currentCache belongs to. While it is empty, setCurrentFile
     * merges the existing unnamed map into the first file that gets selected.
     */
    private String currentFileName = "";
    /**
     * A file to load once the running save reports back. loadFile and a matching LOADED broadcast
     * both clear it.
     */
    private String queuedFileName = "";
    /**
     * Wall-clock millisecond times compared by hasChanges: status changes and loads set
     * lastChangeTime, and a completed save sets lastSaveTime from saveStartTime.
     */
    private long lastChangeTime;
    private long lastSaveTime;
    private long saveStartTime;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    LocalBroadcastManager localBroadcastManager;
    private FileDownloaderReceiver downloaderReceiver;
    private AudioCacheSaverReceiver saverReceiver;
    /**
     * Name of the file whose save is outstanding, or empty. startSaving skips a repeat request for
     * this name until a saver result for it resets the field.
     */
    private String savingFile;
    private AudioCacheLoaderReceiver loaderReceiver;
    /**
     * Name of the file whose plain load is outstanding, or empty. loadFile uses it the same way
     * savingFile is used for saves.
     */
    private String loadingFile;
    /**
     * Number of started downloads holding the foreground notification. decrementActiveDownloads
     * clamps it at zero and leaves the foreground state when it gets there.
     */
    private int activeDownloadCount;
    /**
     * Source URIs with an outstanding download. The set is null whenever it is empty, so
     * isDownloading checks for null before asking it.
     */
    private Set<String> pendingDownloads;
    private AudioCacheUpdaterReceiver updaterReceiver;
    /**
     * An optional second listener. cacheListener forwards each status change to it after the local
     * broadcast.
     */
    private AudioCacheSnapshot.StatusListener statusListener;

    /**
     * The capacity handed to each AudioCacheMap created in this class.
     */
    static int defaultCacheSize() {
        return 1024;
    }

    /**
     * Static, so every instance of the service and the static helpers share the same maps, keyed
     * by cache file name. putCacheMap creates it lazily as a ConcurrentHashMap.
     */
    private static Map<String, AudioCacheMap> cacheMaps;

    /**
     * Turns the map's delete result into a DELETED broadcast, or into an ERROR broadcast whose
     * message names the path that could not be removed.
     */
    private AudioCacheMap.DeleteListener mapListener = new AudioCacheMap.DeleteListener() {
        @Override
        public final void onDeleted(String filename, String toPath, boolean result) {
            if (result) {
                broadcastDeleted(filename, toPath);
            } else {
                broadcastErrorMessage(filename, getString(R.string.unable_to_delete_file, toPath));
            }
        }
    };

    /**
     * Stamps lastChangeTime on every state change, so hasChanges reports true until a later save
     * completes. It then broadcasts STATUS_CHANGE with the enum name and the URI.
     */
    private AudioCacheSnapshot.StatusListener cacheListener = new AudioCacheSnapshot.StatusListener() {
        @Override
        public final void onStatusChanged(String filename, CacheState state) {
            lastChangeTime = System.currentTimeMillis();

            Intent intent = new Intent();
            intent.setAction("com.ixlerel.dev171197.app711042.AudioCache.broadcast.STATUS_CHANGE");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("com.ixlerel.dev171197.app711042.extra.STATUS", state.name());
            intent.putExtra("com.ixlerel.dev171197.app711042.extra.FILE", filename);
            localBroadcastManager.sendBroadcast(intent);

            if (statusListener != null) {
                statusListener.onStatusChanged(filename, state);
            }
        }
    };

    /**
     * Built when the object is constructed, so the getters work before onCreate runs. onCreate
     * replaces it only if it is null or the shared EMPTY map.
     */
    private AudioCacheMap currentCache = new AudioCacheMap(AudioCacheService.defaultCacheSize(), mapListener);

    @Override
    public final int getProgress(String fileName) {
        // Returns -1 once onDestroy has cleared the map.
        return currentCache != null ? currentCache.getProgress(fileName) : -1;
    }

    public final void setProgress(String fileName, int progress) {
        if (currentCache != null) {
            currentCache.setProgress(fileName, progress);
        }
    }

    public final void setProgressState(String fileName, int progress, CacheState state) {
        if (currentCache != null) {
            currentCache.setProgress(fileName, progress, state);
        }
    }

    public final void setState(String fileName, CacheState state) {
        if (currentCache != null) {
            currentCache.setState(fileName, state);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder that wraps this instance.
        return new ServiceBinder<>(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Initialised here because the download and delete paths ask
        // PreferenceUtils.isCachingAllowed.
        PreferenceUtils.init(this);

        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android O and later need a channel before a notification can be shown. The id
        // "audio_cache" must match the one used in getNotificationBuilder. The channel is low
        // importance, with no lights, vibration or badge, and is hidden on the lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    "audio_cache",
                    getString(R.string.audio_manager_notification_channel),
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationChannel.setShowBadge(false);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        if (currentCache == null || currentCache == AudioCacheMap.EMPTY) {
            currentCache = new AudioCacheMap(AudioCacheService.defaultCacheSize(), mapListener);
        }
        // With the listener attached, status changes inside the map reach cacheListener, which
        // marks the cache as changed.
        currentCache.statusListener = cacheListener;

        // Each receiver is registered only when its field is null, and onDestroy sets the fields
        // back to null once they are unregistered.
        if (downloaderReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.ixlerel.dev171197.app711042.FileDownloader.broadcast.DOWNLOADED");
            intentFilter.addAction("com.ixlerel.dev171197.app711042.FileDownloader.broadcast.DOWNLOADING");
            intentFilter.addAction("com.ixlerel.dev171197.app711042.FileDownloader.broadcast.PROGRESS");
            intentFilter.addAction("com.ixlerel.dev171197.app711042.FileDownloader.broadcast.CANCELLED");
            intentFilter.addAction("com.ixlerel.dev171197.app711042.FileDownloader.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            downloaderReceiver = new FileDownloaderReceiver();
            if (downloaderReceiver != null) {
                localBroadcastManager.registerReceiver(downloaderReceiver, intentFilter);
            }
        }

        if (saverReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.ixlerel.dev171197.app711042.AudioCacheSaver.broadcast.SAVED");
            intentFilter.addAction("com.ixlerel.dev171197.app711042.AudioCacheSaver.broadcast.CANCELLED");
            intentFilter.addAction("com.ixlerel.dev171197.app711042.AudioCacheSaver.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            saverReceiver = new AudioCacheSaverReceiver();
            if (saverReceiver != null) {
                localBroadcastManager.registerReceiver(saverReceiver, intentFilter);
                // Starting with an empty guard lets the first save request of any file go through.
                savingFile = "";
            }
        }

        if (loaderReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.ixlerel.dev171197.app711042.AudioCacheLoader.broadcast.LOADED");
            intentFilter.addAction("com.ixlerel.dev171197.app711042.AudioCacheLoader.broadcast.FILE_NOT_FOUND");
            intentFilter.addAction("com.ixlerel.dev171197.app711042.AudioCacheLoader.broadcast.CANCELLED");
            intentFilter.addAction("com.ixlerel.dev171197.app711042.AudioCacheLoader.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            loaderReceiver = new AudioCacheLoaderReceiver();
            if (loaderReceiver != null) {
                localBroadcastManager.registerReceiver(loaderReceiver, intentFilter);
                loadingFile = "";
            }
        }

        if (updaterReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.ixlerel.dev171197.app711042.AudioCacheUpdater.broadcast.SAVED");
            intentFilter.addAction("com.ixlerel.dev171197.app711042.AudioCacheUpdater.broadcast.CANCELLED");
            intentFilter.addAction("com.ixlerel.dev171197.app711042.AudioCacheUpdater.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            updaterReceiver = new AudioCacheUpdaterReceiver();
            if (updaterReceiver != null) {
                localBroadcastManager.registerReceiver(updaterReceiver, intentFilter);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The receivers are unregistered first so that no result can arrive once teardown begins.
        // While they are registered, currentCache is not null, which the receivers rely on.
        if (downloaderReceiver != null) {
            localBroadcastManager.unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }

        if (saverReceiver != null) {
            localBroadcastManager.unregisterReceiver(saverReceiver);
            saverReceiver = null;
            savingFile = "";
        }

        if (loaderReceiver != null) {
            localBroadcastManager.unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loadingFile = "";
        }

        if (updaterReceiver != null) {
            localBroadcastManager.unregisterReceiver(updaterReceiver);
            updaterReceiver = null;
        }

        // Saves while currentCache is still set. startSaving stores the map in the static table
        // under the file name and sends only the name, so the map is still reachable after the
        // field is cleared below.
        saveIfChanged();

        if (currentCache != null) {
            // The map can stay in the static table, so its listeners are cleared to stop it
            // calling back into this destroyed instance.
            currentCache.statusListener = null;
            currentCache.deleteListener = null;
        }
        currentCache = null;

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Dispatches on the action. START and SET_ITEM do no more than make sure the service is
        // running.
        String action = intent.getAction();
        if (action.equals("com.ixlerel.dev171197.app711042.AudioCache.action.START")) {
        } else if (action.equals("com.ixlerel.dev171197.app711042.AudioCache.action.SAVE_CACHE")) {
            String filename = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FILENAME");
            // A missing or empty FILENAME extra falls back to the current file. If both are empty,
            // startSaving ignores the request.
            if ((filename == null || filename.length() == 0) && (currentFileName != null && currentFileName.length() > 0)) {
                filename = currentFileName;
            }

            boolean onlyIfChanged = intent.getBooleanExtra("com.ixlerel.dev171197.app711042.extra.ONLY_IF_CHANGED", false);
            // With ONLY_IF_CHANGED, the save runs only when hasChanges reports a change.
            // requestSave sends its requests this way.
            if (!onlyIfChanged || hasChanges()) {
                saveFile(filename);
            }
        } else if (action.equals("com.ixlerel.dev171197.app711042.AudioCache.action.LOAD_CACHE")) {
            String filename = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FILENAME");
            // Same fallback as for saving. loadFile ignores an empty name.
            if ((filename == null || filename.length() == 0) && (currentFileName != null && currentFileName.length() > 0)) {
                filename = currentFileName;
            }

            loadFile(filename);
        } else if (action.equals("com.ixlerel.dev171197.app711042.AudioCache.action.SET_ITEM")) {
        } else if (action.equals("com.ixlerel.dev171197.app711042.AudioCache.action.DOWNLOAD")) {
            String fromUri = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI");
            boolean overwrite = intent.getBooleanExtra("com.ixlerel.dev171197.app711042.extra.OVERWRITE", false);
            boolean autoplay = intent.getBooleanExtra("com.ixlerel.dev171197.app711042.extra.AUTOPLAY", false);
            PendingIntent autoplayIntent = intent.getParcelableExtra("com.ixlerel.dev171197.app711042.extra.AUTOPLAY_INTENT");

            downloadFileWithOptions(fromUri, overwrite, autoplay, autoplayIntent);
        } else if (action.equals("com.ixlerel.dev171197.app711042.AudioCache.action.DELETE")) {
            String fromUri = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI");
            deleteFile(fromUri);
        }

        // START_NOT_STICKY: if the process is killed, the system does not restart the service with
        // a null intent.
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind when clients bind again, instead of
        // onBind.
        return true;
    }

    public final boolean downloadFile(String fromUri, boolean autoplay) {
        // A plain download: no overwrite and no autoplay intent.
        return downloadFileWithOptions(fromUri, false, autoplay, null);
    }

    public final boolean downloadFileWithOptions(String fromUri, boolean overwrite, boolean autoplay, PendingIntent autoplayIntent) {
        // A URI that is already pending returns true without starting a second download, so each
        // URI holds at most one foreground count from this path.
        if (isDownloading(fromUri)) {
            return true;
        }

        if (currentCache != null && fromUri != null) {
            if (fromUri.length() > 0) {
                // The cache counts as a hit only when overwrite is off, the map says the URI is
                // cached and the file exists on disk. A cached entry whose file is missing falls
                // through and is downloaded again.
                if (!overwrite && currentCache.isCached(fromUri)) {
                    String toPath = currentCache.getFilePath(fromUri);
                    if (new File(toPath).exists()) {
                        currentCache.setState(fromUri, CacheState.READY);
                        broadcastAlreadyInCache(fromUri, toPath);
                        return true;
                    }
                }

                // With caching turned off, the method returns false before any state or file is
                // touched.
                if (!PreferenceUtils.isCachingAllowed()) {
                    return false;
                }

                // The QUEUED state is set before the downloader starts, so cancelDownload can
                // already act on this URI.
                currentCache.setState(fromUri, CacheState.QUEUED);

                File cacheDir = new File(currentCache.getDirectory());
                // The result of mkdirs is not checked. The directory comes from the map.
                cacheDir.mkdirs();

                // The target path is generated and stored in the map first, and TO_PATH is then
                // read back from the map.
                String toPath = currentCache.generateFilePath(fromUri);
                currentCache.setFilePath(fromUri, toPath);

                Intent downloadIntent = new Intent(this, FileDownloader.class);
                downloadIntent.putExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI", fromUri);
                downloadIntent.putExtra("com.ixlerel.dev171197.app711042.extra.TO_PATH", currentCache.getFilePath(fromUri));
                downloadIntent.putExtra("com.ixlerel.dev171197.app711042.extra.ACCEPT_HEADER", "audio/*");
                downloadIntent.putExtra("com.ixlerel.dev171197.app711042.extra.AUTOPLAY", autoplay);
                // Records which cache file started the download. FileDownloaderReceiver compares
                // it with currentFileName to decide whether the result goes into currentCache or
                // through the updater service.
                downloadIntent.putExtra("com.ixlerel.dev171197.app711042.extra.AUDIO_CACHE_FILENAME", currentFileName);
                downloadIntent.putExtra("com.ixlerel.dev171197.app711042.extra.TIMESTAMP", System.currentTimeMillis());
                if (autoplayIntent != null) {
                    downloadIntent.putExtra("com.ixlerel.dev171197.app711042.extra.AUTOPLAY_INTENT", autoplayIntent);
                }
                downloadIntent.putExtra("com.ixlerel.dev171197.app711042.extra.OVERWRITE", false);
                ArrayList<String> unacceptableMimeTypes = new ArrayList<>();
                unacceptableMimeTypes.add("text/html");
                downloadIntent.putStringArrayListExtra("com.ixlerel.dev171197.app711042.extra.UNACCEPTABLE_MIME_TYPES", unacceptableMimeTypes);
                // The foreground count is taken only here, where a download is started, so each
                // count is released by the downloader's outcome.
                startForegroundNotification(getNotificationBuilder().setContentText("").build());
                startService(downloadIntent);

                // The URI is marked pending, so the receivers know this download holds a
                // foreground count to release.
                addPendingDownload(fromUri);

                return true;
            }
        }

        return false;
    }

    /**
     * Returns true whenever caching is allowed and the URI is cached, even if the path is empty or
     * the delete has not finished yet. The real outcome arrives later as a DELETED or ERROR
     * broadcast.
     */
    public final boolean deleteFile(String fromUri) {
        if (currentCache != null && fromUri != null) {
            if (fromUri.length() > 0) {
                if (PreferenceUtils.isCachingAllowed() && currentCache.isCached(fromUri)) {
                    final String toPath = currentCache.getFilePath(fromUri);
                    if (toPath != null && toPath.length() > 0) {
                        File file = new File(toPath);
                        if (file.exists()) {
                            // The callback runs once the task finishes. On success it unpins the
                            // entry and sets it back to READY before broadcasting.
                            new FileDeleteTask(new FileDeleteTask.Callback() {
                                @Override
                                public final void onComplete(boolean success) {
                                    if (success) {
                                        currentCache.setPinned(fromUri, false);
                                        currentCache.setState(fromUri, CacheState.READY);
                                        broadcastDeleted(fromUri, toPath);
                                    } else {
                                        broadcastErrorMessage(fromUri, getString(R.string.unable_to_delete_file, toPath));
                                    }
                                }
                            }).execute(toPath);
                        } else {
                            // When the file is already gone, the entry is only reset and no
                            // broadcast is sent.
                            currentCache.setPinned(fromUri, false);
                            currentCache.setState(fromUri, CacheState.READY);
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Built once and reused, so startForeground and the progress updates all change the same
     * notification on the "audio_cache" channel.
     */
    private NotificationCompat.Builder getNotificationBuilder() {
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "audio_cache")
                    .setContentTitle(getString(R.string.status_downloading))
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setTicker("")
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setShowWhen(false);
        }

        return notificationBuilder;
    }

    public final CacheItem getCacheItem(String fromUri) {
        if (currentCache != null) {
            return currentCache.getItem(fromUri);
        }
        // When the map has been cleared, callers get an empty item instead of null.
        return CacheItem.empty();
    }

    @Override
    public final CacheState getState(String fromUri) {
        if (currentCache != null) {
            return currentCache.getState(fromUri);
        }
        // NONE when no map is held, the same fallback style as the other getters.
        return CacheState.NONE;
    }

    public final String getCacheDirectory() {
        if (currentCache != null) {
            return currentCache.getDirectory();
        }
        return "";
    }

    public final boolean hasItem(String fromUri) {
        if (currentCache != null) {
            return currentCache.contains(fromUri);
        }
        return false;
    }

    public final boolean isFileCached(String fromUri) {
        if (currentCache != null) {
            if (currentCache.isCached(fromUri)) {
                return true;
            }
        }
        return false;
    }

    public final String getFilePath(String fromUri) {
        if (currentCache != null) {
            return currentCache.getFilePath(fromUri);
        }
        return "";
    }

    public final String getFileName(String fromUri) {
        if (currentCache != null) {
            return currentCache.getFileName(fromUri);
        }
        return "";
    }

    /**
     * The broadcast helpers below share one pattern: an AudioCache action, the default category
     * and extras keyed by URI or file name, sent only inside the app.
     */
    final void broadcastDownloaded(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev171197.app711042.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI", fromUri);
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.TO_PATH", toPath);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void broadcastAlreadyInCache(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev171197.app711042.AudioCache.broadcast.ALREADY_IN_CACHE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI", fromUri);
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.TO_PATH", toPath);
        localBroadcastManager.sendBroadcast(intent);
    }

    final void broadcastDeleted(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev171197.app711042.AudioCache.broadcast.DELETED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI", fromUri);
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.TO_PATH", toPath);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Pinning goes straight to the map. The DOWNLOADED handler pins each finished download too.
     */
    public final void setPinned(String fromUri, boolean pinned) {
        if (currentCache != null) {
            currentCache.setPinned(fromUri, pinned);
        }
    }

    /**
     * Starts a load flagged MERGE_AND_DELETE, so that its LOADED result goes to mergeLoadedFile.
     * Files flagged notfound in preferences are skipped, and so is the current file.
     */
    public final void loadAndMerge(String filename) {
        boolean notfound = false;
        if (filename.length() > 0) {
            if (filename.length() > 0) {
                SharedPreferences sharedPreferences = getSharedPreferences("AudioCacheService", 0);
                if (sharedPreferences != null) {
                    notfound = sharedPreferences.getBoolean("notfound_" + filename, false);
                }
            }

            if (notfound || filename.equals(currentFileName)) {
                return;
            }

            Intent loadIntent = new Intent(this, AudioCacheLoader.class);
            loadIntent.putExtra("com.ixlerel.dev171197.app711042.extra.FILENAME", filename);
            loadIntent.putExtra("com.ixlerel.dev171197.app711042.extra.MERGE_AND_DELETE", true);
            startService(loadIntent);
        }
    }

    /**
     * The same name does nothing. When a previous file exists, its map is stored and saved, and
     * the new file is then selected without merging. For example, setCurrentFile("a") while
     * currentFileName is empty calls selectFile("a", true); a later setCurrentFile("b") saves "a"
     * and calls selectFile("b", false).
     */
    public final void setCurrentFile(String filename) {
        if (filename.length() > 0) {
            if (currentCache != null) {
                if (filename.equals(currentFileName)) {
                    return;
                }

                if (currentFileName != null && currentFileName.length() > 0) {
                    putCacheMap(currentFileName, currentCache);
                    saveFile(currentFileName);
                } else {
                    // The first file selected takes over the entries gathered before any file was
                    // named.
                    selectFile(filename, true);
                    return;
                }
            }

            // Also reached when currentCache is null, in which case nothing is stored or saved
            // first.
            selectFile(filename, false);
        }
    }

    /**
     * With no stored map for the name, it creates one, merges if asked, registers it and starts
     * loading the file. When that load reports LOADED for the current file, the receiver calls
     * this again with merge true, and currentCache is then merged into whatever map is stored
     * under the name.
     */
    private void selectFile(String filename, boolean merge) {
        AudioCacheMap cache = getCacheMap(filename);
        if (cache == null) {
            cache = new AudioCacheMap(AudioCacheService.defaultCacheSize(), mapListener);
            if (merge && currentCache != null) {
                cache.merge(currentCache);
            }
            currentCache = cache;
            currentCache.statusListener = cacheListener;

            AudioCacheService.putCacheMap(filename, currentCache);

            loadFile(filename);
        } else {
            // The listeners are reattached because onDestroy clears them on maps that stay in the
            // static table.
            cache.deleteListener = mapListener;
            cache.statusListener = cacheListener;

            if (merge && currentCache != null) {
                // A map is not merged into itself.
                if (cache != currentCache) {
                    cache.merge(currentCache);
                }
            }

            currentCache = cache;
        }

        // Set last, after currentCache, in both branches.
        currentFileName = filename;
    }

    /**
     * A null or empty name, or no table yet, gives null.
     */
    public static AudioCacheMap getCacheMap(String filename) {
        AudioCacheMap cacheMap = null;

        if (filename != null && filename.length() > 0) {
            if (cacheMaps != null) {
                cacheMap = cacheMaps.get(filename);
            }
        }

        return cacheMap;
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so a null map removes the entry instead, and
     * null or empty names are ignored.
     */
    public static void putCacheMap(String filename, AudioCacheMap audioCacheMap) {
        if (filename != null) {
            if (filename.length() > 0) {
                if (cacheMaps == null) {
                    cacheMaps = new ConcurrentHashMap<>();
                }

                if (cacheMaps != null) {
                    if (audioCacheMap != null) {
                        cacheMaps.put(filename, audioCacheMap);
                    } else {
                        cacheMaps.remove(filename);
                    }
                }
            }
        }
    }

    final void broadcastLoaded(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev171197.app711042.AudioCache.broadcast.LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.FILENAME", filename);
        localBroadcastManager.sendBroadcast(intent);
    }

    final void broadcastCancelled(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev171197.app711042.AudioCache.broadcast.CANCELLED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.FILENAME", filename);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Sends an empty FILE and no message. The save and load receivers use it when a result carries
     * no text.
     */
    final void broadcastError() {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev171197.app711042.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.FILE", "");
        localBroadcastManager.sendBroadcast(intent);
    }

    final void broadcastErrorMessage(String filename, String message) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev171197.app711042.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.ERROR_MESSAGE", message);
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.FILE", filename);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Each call adds to the count. Calling startForeground again with the same id replaces the
     * shown notification.
     */
    private void startForegroundNotification(Notification notification) {
        activeDownloadCount++;
        startForeground(R.id.audio_download_notification, notification);
    }

    private void addPendingDownload(String fromUri) {
        if (pendingDownloads == null) {
            pendingDownloads = new ArraySet<>();
        }
        pendingDownloads.add(fromUri);
    }

    /**
     * The set is dropped when it becomes empty, which keeps the rule that it is null or non-empty.
     */
    private void removePendingDownload(String fromUri) {
        if (pendingDownloads != null) {
            pendingDownloads.remove(fromUri);
            if (pendingDownloads.isEmpty()) {
                pendingDownloads = null;
            }
        }
    }

    final boolean isDownloading(String fromUri) {
        // False for a null URI or when nothing is pending.
        return (pendingDownloads != null && fromUri != null && pendingDownloads.contains(fromUri));
    }

    /**
     * When the count reaches zero, it saves any changes and leaves the foreground state, with true
     * removing the notification. Clamping keeps an extra release from making the count negative.
     */
    private void decrementActiveDownloads() {
        activeDownloadCount--;
        if (activeDownloadCount <= 0) {
            activeDownloadCount = 0;

            saveIfChanged();

            stopForeground(true);
        }
    }

    /**
     * A name that is already loading is not sent again. The guard is cleared by the loader's
     * CANCELLED, FILE_NOT_FOUND and ERROR results, and by LOADED for the current file.
     */
    final void loadFile(String filename) {
        if (filename != null && filename.length() > 0) {
            if (!filename.equals(loadingFile)) {
                Intent loadIntent = new Intent(this, AudioCacheLoader.class);
                loadIntent.putExtra("com.ixlerel.dev171197.app711042.extra.FILENAME", filename);
                loadingFile = filename;
                startService(loadIntent);

                // A queued load for this name is now in progress, so it is dropped from the queue.
                if (filename.equals(queuedFileName)) {
                    queuedFileName = "";
                }
            }
        }
    }

    /**
     * Used by onDestroy, by decrementActiveDownloads and by requestSave. It always saves under
     * currentFileName.
     */
    private void saveIfChanged() {
        if (hasChanges()) {
            System.currentTimeMillis();
            startSaving(currentFileName, currentCache);
        }
    }

    /**
     * Changes are tracked by time: any status change or load after the start of the last completed
     * save counts. For example, a change at 1000 ms and a save started at 900 ms report changes. A
     * save started at 1200 ms clears them once it completes.
     */
    private boolean hasChanges() {
        return lastChangeTime > lastSaveTime;
    }

    /**
     * Saves unconditionally. hasChanges is checked by the callers that want that.
     */
    private void saveFile(String filename) {
        startSaving(filename, currentCache);
    }

    private void startSaving(String filename, AudioCacheMap cacheMap) {
        // Ignores an empty name or a null map. It also skips the request when the same file is
        // still saving, so rapid requests for one file start one saver.
        if (filename != null && filename.length() > 0 && cacheMap != null) {
            if (!filename.equals(savingFile)) {
                Intent saveIntent = new Intent(this, AudioCacheSaver.class);
                // The map is stored under the name before the saver starts, and the intent carries
                // only that name.
                putCacheMap(filename, cacheMap);
                saveIntent.putExtra("com.ixlerel.dev171197.app711042.extra.FILENAME", filename);
                savingFile = filename;
                // Kept until SAVED arrives, when it becomes lastSaveTime.
                saveStartTime = System.currentTimeMillis();
                // ContextCompat uses startForegroundService on Android O and later, and
                // startService on earlier versions.
                ContextCompat.startForegroundService(this, saveIntent);
            }
        }
    }

    /**
     * Refuses the current file. Otherwise it takes the loaded map stored under the name, merges
     * currentCache into it, makes it the current map under currentFileName, deletes the source
     * file from private storage, flags the name notfound and removes it from the table. It returns
     * true only when a map was found, and a null name finds none.
     */
    private boolean mergeLoadedFile(String filename) {
        if (filename != null && filename.length() > 0) {
            if (filename.equals(currentFileName)) {
                return false;
            }
        }

        AudioCacheMap cacheMap = getCacheMap(filename);
        if (cacheMap != null) {
            if (cacheMap != null) {
                cacheMap.deleteListener = mapListener;
                cacheMap.statusListener = cacheListener;

                if (cacheMap != currentCache) {
                    if (currentCache != null) {
                        cacheMap.merge(currentCache);
                    }
                }

                currentCache = cacheMap;
                // The merged map now lives under the current file's name, so the next save writes
                // it there.
                putCacheMap(currentFileName, currentCache);
            }

            // The merged file is no longer needed
            File file = getFileStreamPath(filename);
            String fileName = file.getAbsolutePath();
            if (file.exists()) {
                new FileDeleteTask(new FileDeleteTask.Callback() {
                    @Override
                    public final void onComplete(boolean result) { }
                }).execute(fileName);
            }

            // The flag stops later loadAndMerge calls from loading the same file again.
            markNotFound(this, filename);

            AudioCacheService.removeCacheMap(filename);

            return true;
        }

        return false;
    }

    /**
     * Stores the flag under "notfound_" plus the name in the "AudioCacheService" preferences.
     * apply writes it in the background.
     */
    private static void markNotFound(Context context, String filename) {
        if (filename != null) {
            if (filename.length() > 0) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("AudioCacheService", 0);
                if (sharedPreferences != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    if (editor != null) {
                        editor.putBoolean("notfound_" + filename, true);
                        editor.apply();
                    }
                }
            }
        }
    }

    private static void removeCacheMap(String filename) {
        if (filename != null) {
            if (filename.length() > 0) {
                if (cacheMaps != null) {
                    cacheMaps.remove(filename);
                }
            }
        }
    }

    /**
     * A live instance saves directly. Otherwise a SAVE_CACHE intent with ONLY_IF_CHANGED starts
     * the service. It has no FILENAME extra, so onStartCommand falls back to currentFileName.
     */
    static void requestSave(Context context, AudioCacheService audioCacheService) {
        if (audioCacheService != null) {
            audioCacheService.saveIfChanged();
        } else {
            Intent saveIntent = new Intent("com.ixlerel.dev171197.app711042.AudioCache.action.SAVE_CACHE", null, context.getApplicationContext(), AudioCacheService.class);
            saveIntent.putExtra("com.ixlerel.dev171197.app711042.extra.ONLY_IF_CHANGED", true);
            context.startService(saveIntent);
        }
    }

    /**
     * Needs a non-empty cache file name, URI and path. The downloader's extras, such as the
     * autoplay ones, are copied first, then the file name, KEY and PATH are set over them.
     * AudioCacheUpdaterReceiver reads KEY, PATH and AUTOPLAY under those names.
     */
    private void requestSetDownloaded(String filename, String fromUri, String toPath, Intent broadcast) {
        if (filename != null && !filename.isEmpty()) {
            if (fromUri != null && !fromUri.isEmpty()) {
                if (toPath != null && !toPath.isEmpty()) {
                    Intent updaterIntent = new Intent("com.ixlerel.dev171197.app711042.AudioCacheUpdater.action.SET_DOWNLOADED", null, getApplicationContext(), AudioCacheUpdater.class);
                    if (broadcast != null) {
                        updaterIntent.putExtras(broadcast.getExtras());
                    }
                    updaterIntent.putExtra("com.ixlerel.dev171197.app711042.extra.AUDIO_CACHE_FILENAME", filename);
                    updaterIntent.putExtra("com.ixlerel.dev171197.app711042.extra.KEY", fromUri);
                    updaterIntent.putExtra("com.ixlerel.dev171197.app711042.extra.PATH", toPath);
                    ContextCompat.startForegroundService(this, updaterIntent);
                }
            }
        }
    }

    /**
     * Acts only while the state is QUEUED or DOWNLOADING, and returns for any other state or for
     * null. The state itself changes when the downloader's CANCELLED broadcast comes back.
     */
    public final void cancelDownload(String fromUri) {
        if (currentCache != null && fromUri != null && fromUri.length() > 0) {
            CacheState state = currentCache.getState(fromUri);
            if (state != null) {
                if (state != CacheState.QUEUED) {
                    if (state != CacheState.DOWNLOADING) {
                        return;
                    }
                }
            } else {
                return;
            }

            Intent cancelIntent = new Intent("com.ixlerel.dev171197.app711042.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
            cancelIntent.putExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI", fromUri);
            cancelIntent.putExtra("com.ixlerel.dev171197.app711042.extra.TIMESTAMP", System.currentTimeMillis());
            // Carries the current file name so the CANCELLED result is matched to currentCache.
            cancelIntent.putExtra("com.ixlerel.dev171197.app711042.extra.AUDIO_CACHE_FILENAME", currentFileName);
            startService(cancelIntent);
        }
    }

    /**
     * Cuts at the last '/'. Only if there is none does it fall back to the last '\'.
     * For example, "a/b\c.mp3" gives "b\c.mp3", and "x\y.mp3" gives "y.mp3".
     */
    private static String baseName(String path) {
        // A null path gives an empty name. A path with no separator is returned whole.
        String name = "";
        if (path == null) {
            return name;
        }

        int i = path.lastIndexOf('/');
        if (i < 0) {
            i = path.lastIndexOf('\\');
        }
        if (i >= 0) {
            name = path.substring(i + 1);
        } else {
            name = path;
        }

        return name;
    }

    /**
     * Handles results for downloads recorded into cache files other than the current one. On SAVED
     * it fires the autoplay intent, broadcasts DOWNLOADED and, if the URI is pending, releases its
     * foreground count.
     */
    public class AudioCacheUpdaterReceiver extends BroadcastReceiver {
        public AudioCacheUpdaterReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.ixlerel.dev171197.app711042.AudioCacheUpdater.broadcast.SAVED".equals(action)) {
                String key = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.KEY");
                if (key != null && key.length() > 0) {
                    String path = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.PATH");

                    if (intent.getBooleanExtra("com.ixlerel.dev171197.app711042.extra.AUTOPLAY", false)) {
                        PendingIntent pendingIntent = intent.getParcelableExtra("com.ixlerel.dev171197.app711042.extra.AUTOPLAY_INTENT");
                        if (pendingIntent != null) {
                            try {
                                // A cancelled PendingIntent only skips autoplay; the result is
                                // still handled.
                                pendingIntent.send();
                            } catch (PendingIntent.CanceledException ignored) {

                            }
                        }
                    }

                    // A URI that is no longer pending is still announced, but its count is not
                    // released a second time.
                    if (isDownloading(key)) {
                        removePendingDownload(key);
                        broadcastDownloaded(key, path);
                        decrementActiveDownloads();
                    } else {
                        broadcastDownloaded(key, path);
                    }
                }
            } else if ("com.ixlerel.dev171197.app711042.AudioCacheUpdater.broadcast.CANCELLED".equals(action)) {
                String key = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.KEY");
                // CANCELLED and ERROR only release the count of a URI that is still pending.
                if (key != null && key.length() > 0 && isDownloading(key)) {
                    removePendingDownload(key);
                    decrementActiveDownloads();
                }
            } else if ("com.ixlerel.dev171197.app711042.AudioCacheUpdater.broadcast.ERROR".equals(action)) {
                String key = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.KEY");
                if (key != null && key.length() > 0 && isDownloading(key)) {
                    removePendingDownload(key);
                    decrementActiveDownloads();
                }
            }
        }
    }

    /**
     * Routes FileDownloader results. A result counts for currentCache when its cache file name
     * matches currentFileName or the map already holds the URI. currentCache is not null here
     * because onDestroy unregisters this receiver before clearing it.
     */
    public class FileDownloaderReceiver extends BroadcastReceiver {
        public FileDownloaderReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            boolean currentFile = false;
            // A missing name leaves currentFile false.
            String filename = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.AUDIO_CACHE_FILENAME");
            if (filename != null && filename.equals(currentFileName)) {
                currentFile = true;
            }

            if ("com.ixlerel.dev171197.app711042.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
                String fromUri = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0) {
                    if (currentFile || currentCache.contains(fromUri)) {
                        String toPath = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.TO_PATH");

                        currentCache.setState(fromUri, CacheState.DOWNLOADING);
                        // Adding to the set does nothing if the URI is already pending.
                        addPendingDownload(fromUri);

                        broadcastDownloading(fromUri, toPath);
                    }
                }
            }

            if ("com.ixlerel.dev171197.app711042.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
                String fromUri = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0) {
                    boolean decrementActiveCount = false;
                    if (currentFile || currentCache.contains(fromUri)) {
                        String toPath = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.TO_PATH");

                        // A finished download is pinned and marked DOWNLOADED before the autoplay
                        // intent is fired.
                        currentCache.setPinned(fromUri, true);
                        currentCache.setState(fromUri, CacheState.DOWNLOADED);

                        if (intent.getBooleanExtra("com.ixlerel.dev171197.app711042.extra.AUTOPLAY", false)) {
                            PendingIntent pendingIntent = intent.getParcelableExtra("com.ixlerel.dev171197.app711042.extra.AUTOPLAY_INTENT");
                            if (pendingIntent != null) {
                                try {
                                    pendingIntent.send();
                                } catch (PendingIntent.CanceledException ignored) {

                                }
                            }
                        }

                        // Checked before removePendingDownload, which empties the set that
                        // isDownloading reads. A download of the current file releases its count
                        // even if it is not pending.
                        if (currentFile || isDownloading(fromUri)) {
                            decrementActiveCount = true;
                        }

                        removePendingDownload(fromUri);

                        broadcastDownloaded(fromUri, toPath);
                        if (decrementActiveCount) {
                            decrementActiveDownloads();
                        }
                    }

                    // Downloads for other cache files are recorded through the updater service
                    if (!currentFile) {
                        String toPath = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.TO_PATH");
                        requestSetDownloaded(filename, fromUri, toPath, intent);
                    }
                }
            }

            if ("com.ixlerel.dev171197.app711042.FileDownloader.broadcast.PROGRESS".equals(action)) {
                String fromUri = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0) {
                    if (currentFile || currentCache.contains(fromUri)) {
                        // Byte counts default to 0 and are cast to int for the notification's
                        // progress bar.
                        long downloaded = intent.getLongExtra("com.ixlerel.dev171197.app711042.extra.PROGRESS_BYTES", 0);
                        long total = intent.getLongExtra("com.ixlerel.dev171197.app711042.extra.TOTAL_BYTES", 0);
                        String toPath = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.TO_PATH");
                        String baseName = "";
                        if (toPath != null) {
                            // Only the last path part is shown. For example, "/cache/x.mp3" shows
                            // "x.mp3".
                            baseName = AudioCacheService.baseName(toPath);
                        }

                        Notification notification = getNotificationBuilder().setContentText(baseName)
                                .setProgress((int) total, (int) downloaded, false).build();
                        // The same id as startForeground, so the foreground notification is
                        // updated in place.
                        notificationManager.notify(R.id.audio_download_notification, notification);
                    }
                }
            }

            if ("com.ixlerel.dev171197.app711042.FileDownloader.broadcast.CANCELLED".equals(action)) {
                String fromUri = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0) {
                    if (currentFile || currentCache.contains(fromUri)) {
                        // A URI known to the current map is marked CANCELLED.
                        currentCache.setState(fromUri, CacheState.CANCELLED);
                    }
                    // A download started under another cache file is released here too.
                    if (currentFile || isDownloading(fromUri)) {
                        removePendingDownload(fromUri);
                        decrementActiveDownloads();
                    }
                }
            }

            if ("com.ixlerel.dev171197.app711042.FileDownloader.broadcast.ERROR".equals(action)) {
                String fromUri = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0) {
                    if (currentFile || currentCache.contains(fromUri)) {
                        // Uses the downloader's message when there is one, and the generic error
                        // broadcast otherwise.
                        currentCache.setState(fromUri, CacheState.ERROR);

                        String message = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.ERROR_MESSAGE");
                        if (message != null && message.length() > 0) {
                            broadcastErrorMessage(fromUri, message);
                        } else {
                            AudioCacheService.this.broadcastError();
                        }
                    }
                    // A download started under another cache file is released here too.
                    if (currentFile || isDownloading(fromUri)) {
                        removePendingDownload(fromUri);
                        decrementActiveDownloads();
                    }
                }
            }
        }
    }

    /**
     * Acts only on results whose file name matches savingFile. Each of SAVED, CANCELLED and ERROR
     * clears the guard and then starts any queued load.
     */
    public class AudioCacheSaverReceiver extends BroadcastReceiver {
        public AudioCacheSaverReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.ixlerel.dev171197.app711042.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                String filename = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FILENAME");
                if (filename != null && filename.equals(savingFile)) {
                    // lastSaveTime is updated only on SAVED, so a cancelled or failed save leaves
                    // hasChanges true and the next request saves again. It is the time the save
                    // started, so a change made while the save ran is saved next time.
                    lastSaveTime = saveStartTime;

                    broadcastSaved(filename);

                    savingFile = "";
                    // After the save ends, the queued file is loaded. loadFile clears the queue
                    // when the names match, and the next line clears it in any case.
                    if (queuedFileName != null && queuedFileName.length() > 0) {
                        loadFile(queuedFileName);
                        queuedFileName = "";
                    }
                }
            } else if ("com.ixlerel.dev171197.app711042.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
                String filename = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FILENAME");
                if (filename != null && filename.equals(savingFile)) {
                    broadcastCancelled(filename);

                    savingFile = "";
                    if (queuedFileName != null && queuedFileName.length() > 0) {
                        loadFile(queuedFileName);
                        queuedFileName = "";
                    }
                }
            } else if ("com.ixlerel.dev171197.app711042.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                String filename = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FILENAME");
                if (filename != null && filename.equals(savingFile)) {
                    // The generic error carries no file name, unlike the SAVED and CANCELLED
                    // broadcasts.
                    broadcastError();

                    savingFile = "";

                    if (queuedFileName != null && queuedFileName.length() > 0) {
                        loadFile(queuedFileName);
                        queuedFileName = "";
                    }
                }
            }
        }
    }

    private void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev171197.app711042.AudioCache.broadcast.SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.FILENAME", filename);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void broadcastDownloading(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev171197.app711042.AudioCache.broadcast.DOWNLOADING");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI", fromUri);
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.TO_PATH", toPath);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Results of plain loads are matched against loadingFile and currentFileName. Loads flagged
     * MERGE_AND_DELETE take their own path through mergeLoadedFile and markNotFound.
     */
    public class AudioCacheLoaderReceiver extends BroadcastReceiver {
        public AudioCacheLoaderReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.ixlerel.dev171197.app711042.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                String filename = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FILENAME");
                if (filename != null && filename.length() > 0) {
                    // A merge load does not touch loadingFile, since loadAndMerge does not set it.
                    // A successful merge stamps lastChangeTime, so the merged entries count as
                    // unsaved.
                    if (intent.getBooleanExtra("com.ixlerel.dev171197.app711042.extra.MERGE_AND_DELETE", false)) {
                        if (mergeLoadedFile(filename)) {
                            lastChangeTime = System.currentTimeMillis();
                            broadcastLoaded(filename);
                        }
                    } else if (filename.equals(currentFileName)) {
                        selectFile(filename, true);

                        if (filename.equals(queuedFileName)) {
                            queuedFileName = "";
                        }

                        // Loaded content counts as a change, so the next saveIfChanged writes it
                        // out.
                        lastChangeTime = System.currentTimeMillis();
                        broadcastLoaded(filename);
                        loadingFile = "";
                    }
                }
            } else if ("com.ixlerel.dev171197.app711042.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                String filename = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FILENAME");
                if (filename != null && filename.equals(loadingFile)) {
                    broadcastCancelled(filename);

                    loadingFile = "";
                }
            } else if ("com.ixlerel.dev171197.app711042.AudioCacheLoader.broadcast.FILE_NOT_FOUND".equals(action)) {
                String filename = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FILENAME");
                // A missing file in a merge load is flagged so it is not tried again. For a plain
                // load, it is reported as an error only when it matches the load in progress.
                if (intent.getBooleanExtra("com.ixlerel.dev171197.app711042.extra.MERGE_AND_DELETE", false)) {
                    markNotFound(AudioCacheService.this, filename);
                } else {
                    if (filename != null && filename.equals(loadingFile)) {
                        broadcastError();

                        loadingFile = "";
                    }
                }
            } else if ("com.ixlerel.dev171197.app711042.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                String filename = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FILENAME");
                // Errors from merge loads are ignored. Only a plain load that matches loadingFile
                // is reported and has its guard cleared.
                if (!intent.getBooleanExtra("com.ixlerel.dev171197.app711042.extra.MERGE_AND_DELETE", false)) {
                    if (filename != null && filename.equals(loadingFile)) {
                        broadcastError();

                        loadingFile = "";
                    }
                }
            }
        }
    }
}
