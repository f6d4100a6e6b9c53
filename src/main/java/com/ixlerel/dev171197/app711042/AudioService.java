/*
 * Drives one MediaPlayer on the main thread. onStartCommand dispatches the audio actions; a PLAY
 * that finds no playlist sends the request's PLAYLIST_LOAD_INTENT and parks the track and seek
 * until onPlaylistLoaded posts the loaded playlist back. play() releases the old player, announces
 * the new track, prefers the copy cached by the bound AudioCacheService and prepares
 * asynchronously; onPrepared seeks and starts, and onCompletion asks the playlist for the next
 * track. Every state change goes through setState, which mirrors the state into the playlist,
 * broadcasts it and runs a position broadcast once a second while Playing.
 */
package com.ixlerel.dev171197.app711042;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;

/**
 * Plays the tracks of one playlist with MediaPlayer. Screens bind to read its state and start it
 * with the audio actions; every change is broadcast locally.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Playing and Paused are the only states with a prepared player; isPrepared,
     * getCurrentPosition and getDuration rely on this.
     */
    public enum PlayerState {
        Stopped, Preparing, Playing, Paused
    }

    /**
     * The running instance, so the playlist manager's static callbacks can reach it.
     */
    private static AudioService instance;

    /**
     * Taken from each start command's PLAYER_TYPE extra, keeping the last value when the extra is
     * absent, and echoed in every STATE_CHANGED.
     */
    public int playerType;
    /**
     * -1 until play first runs, and the index last played after that.
     */
    public int currentTrackIndex = -1;
    private PlayerState state = PlayerState.Stopped;
    private Playlist playlist;
    private AudioItem currentItem;
    private MediaPlayer player;
    /**
     * True when playing from the item's remote URI; false for a local file or the cached copy.
     */
    private boolean streaming;
    /**
     * In milliseconds, applied in onPrepared; 0 starts at the beginning.
     */
    private int seekOnPrepared;
    private boolean useCache;
    /**
     * Set by play and cleared by stop; onUnbind keeps the service alive while it is true.
     */
    private boolean playbackActive;
    private AudioCacheService cacheService;
    /**
     * Set before bindService so setUseCache binds only once; onDestroy unbinds only when it is
     * set.
     */
    private boolean cacheBound;
    // A PLAY that arrived without a playlist waits here until the manager has loaded one.
    private int pendingTrack = -1;
    private int pendingSeek;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * The static callbacks post to the main looper too, so the fields are only touched on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself only while Playing; setState removes any pending run first, so at most one
     * chain is active at a time.
     */
    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            if (state == PlayerState.Playing) {
                broadcastPosition();
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final ServiceConnection cacheConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Until this runs, cacheService is null and play streams from the item's URI.
            cacheService = (AudioCacheService)((ServiceBinder)binder).service.get();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cacheService = null;
        }
    };

    /**
     * Called on the playlist manager's worker thread; a PLAY waiting for a playlist plays it.
     */
    static void onPlaylistLoaded(final Playlist loaded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AudioService service = instance;
                // Acts only while a PLAY is still waiting and no playlist has been set in the
                // meantime; otherwise the loaded playlist is dropped.
                if (service != null && service.playlist == null && service.pendingTrack >= 0) {
                    int track = service.pendingTrack;
                    // Cleared before playing, so a second load cannot start the track again.
                    service.pendingTrack = -1;
                    service.playlist = loaded;
                    service.play(track, service.pendingSeek);
                }
            }
        });
    }

    /**
     * The expanded playlist replaces the same playlist in the service, keeping the current item.
     */
    static void onPlaylistExpanded(final Playlist expanded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AudioService service = instance;
                if (service != null && service.playlist != null && service.playlist.isSameAs(expanded)) {
                    if (service.currentItem != null) {
                        // The current track is found by URI because its index can move; an item at
                        // index 2 before expansion might be at index 5 after. If it is missing,
                        // the index is left alone.
                        int index = expanded.indexOf(service.currentItem.uri);
                        if (expanded.isValidIndex(index)) {
                            expanded.setCurrentIndex(index);
                            service.currentTrackIndex = index;
                        }
                    }
                    // The new playlist takes over the player state that setState kept on the old
                    // one.
                    expanded.playerState = service.state;
                    service.playlist = expanded;
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Binds the cache service at once, so cached files can be used from the first play.
        setUseCache(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder<>(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Without active playback nothing needs the service once the last screen has gone.
        if (!playbackActive) {
            stopSelf();
        }
        // Returning false means later binds call onBind again instead of onRebind.
        return false;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(positionTask);
        releasePlayer();
        if (cacheBound) {
            unbindService(cacheConnection);
            cacheBound = false;
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        playerType = intent.getIntExtra("com.ixlerel.dev171197.app711042.extra.PLAYER_TYPE", playerType);
        if (getPlayAction().equals(action)) {
            int index = intent.getIntExtra("com.ixlerel.dev171197.app711042.extra.TRACK_INDEX", 0);
            int seek = intent.getIntExtra("com.ixlerel.dev171197.app711042.extra.SEEK_TO", 0);
            // With no playlist and no load intent, the PLAY is dropped.
            if (playlist == null) {
                PendingIntent loadIntent = intent.getParcelableExtra("com.ixlerel.dev171197.app711042.extra.PLAYLIST_LOAD_INTENT");
                if (loadIntent != null) {
                    pendingTrack = index;
                    pendingSeek = seek;
                    try {
                        loadIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        // A cancelled load intent forgets the waiting track, so a later load does
                        // not start it.
                        pendingTrack = -1;
                    }
                }
            } else if (isPrepared() && AudioItem.areSame(playlist.getItem(trackIndex(index)), currentItem)) {
                if (seek > 0) {
                    player.seekTo(seek);
                }
                player.start();
                setState(PlayerState.Playing);
            } else {
                play(trackIndex(index), seek);
            }
        } else if (getPauseAction().equals(action)) {
            // A PAUSE while Preparing or Stopped is ignored.
            if (state == PlayerState.Playing) {
                player.pause();
                setState(PlayerState.Paused);
            }
        } else if (getStopAction().equals(action)) {
            stop();
        } else if (getNextAction().equals(action)) {
            // next returns false when there is no track to advance to, and then nothing changes.
            if (playlist != null && playlist.next(Playlist.AdvanceMode.MANUAL)) {
                play(playlist.getCurrentIndex(), 0);
            }
        } else if (getPreviousAction().equals(action)) {
            if (playlist != null && playlist.previous()) {
                play(playlist.getCurrentIndex(), 0);
            }
        }
        // The service is not restarted after being killed, so onStartCommand is not called again
        // with a null intent.
        return START_NOT_STICKY;
    }

    /**
     * An index that is not a track of the playlist stands for the current track, else the first.
     */
    private int trackIndex(int index) {
        // For example, with four tracks, index 7 maps to the current item's index if that URI is
        // still in the list, and otherwise to 0.
        if (playlist.isValidIndex(index)) {
            return index;
        }
        int current = currentItem != null ? playlist.indexOf(currentItem.uri) : -1;
        return playlist.isValidIndex(current) ? current : 0;
    }

    /**
     * Plays the cached file when cache use is on and the file is there, else the item's URI.
     */
    private void play(int index, int seekTo) {
        AudioItem item = playlist.getItem(index);
        // A missing item changes nothing, and any current player keeps playing.
        if (item == null) {
            return;
        }
        // The old player is released before the new one is made, so two never play at once.
        releasePlayer();
        playlist.setCurrentIndex(index);
        currentTrackIndex = index;
        currentItem = item;
        playbackActive = true;
        seekOnPrepared = seekTo;
        // Sent before preparing, so screens show the new track while it is Preparing.
        Intent trackChanged = new Intent("com.ixlerel.dev171197.app711042.broadcast.TRACK_CHANGED");
        trackChanged.putExtra("com.ixlerel.dev171197.app711042.extra.TRACK_INDEX", index);
        broadcast(trackChanged);
        Intent textChanged = new Intent("com.ixlerel.dev171197.app711042.broadcast.NOW_PLAYING_TEXT_CHANGED");
        textChanged.putExtra("com.ixlerel.dev171197.app711042.extra.TITLE", getNowPlayingText());
        broadcast(textChanged);

        String source = item.uri;
        streaming = !item.isLocalFile();
        // A cached copy replaces the URI only when cache use is on and the cache service is
        // already bound.
        if (useCache && cacheService != null && cacheService.isFileCached(item.uri)) {
            source = cacheService.getFilePath(item.uri);
            streaming = false;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        // Preparing is set before setDataSource, so a failure there still moves to Stopped through
        // onError.
        setState(PlayerState.Preparing);
        try {
            player.setDataSource(source);
            player.prepareAsync();
        } catch (IOException e) {
            // A synchronous failure is reported the same way as an asynchronous error from
            // MediaPlayer.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void stop() {
        releasePlayer();
        playbackActive = false;
        setState(PlayerState.Stopped);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // For example, a PLAY with SEEK_TO 30000 starts playback 30 seconds in.
        if (seekOnPrepared > 0) {
            mp.seekTo(seekOnPrepared);
        }
        mp.start();
        setState(PlayerState.Playing);
    }

    /**
     * The playlist's repeat mode picks the next track: ONE_TRACK plays it again, ALL_TRACKS wraps
     * to the first, OFF stops after the last.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // When next returns false, stop also clears playbackActive, so a later unbind stops the
        // service.
        if (playlist != null && playlist.next(Playlist.AdvanceMode.AUTOMATIC)) {
            play(playlist.getCurrentIndex(), 0);
        } else {
            stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Stopping first makes the STATE_CHANGED to Stopped come before ERROR; returning true
        // tells MediaPlayer the error was handled, so onCompletion is not called.
        stop();
        Intent intent = new Intent("com.ixlerel.dev171197.app711042.broadcast.ERROR");
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.ERROR_MESSAGE",
                getString(R.string.audio_error_playing, currentItem != null ? currentItem.title : "", what));
        broadcast(intent);
        return true;
    }

    private void setState(PlayerState newState) {
        state = newState;
        if (playlist != null) {
            // The copy on the playlist lets onPlaylistExpanded and readers of the playlist see the
            // state.
            playlist.playerState = newState;
        }
        Intent intent = new Intent("com.ixlerel.dev171197.app711042.broadcast.STATE_CHANGED");
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.STATE", newState.name());
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.PLAYER_TYPE", playerType);
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.CURRENT_ITEM", currentItem);
        broadcast(intent);
        // Each change cancels any pending position broadcast; entering Playing schedules the first
        // one a second later.
        handler.removeCallbacks(positionTask);
        if (newState == PlayerState.Playing) {
            handler.postDelayed(positionTask, 1000);
        }
    }

    private void broadcastPosition() {
        Intent intent = new Intent("com.ixlerel.dev171197.app711042.broadcast.POSITION_CHANGED");
        // currentItem is set here, because Playing is only reached after play has set it.
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.FILE", currentItem.uri);
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.SEEK_POSITION", getCurrentPosition());
        broadcast(intent);
    }

    private void broadcast(Intent intent) {
        // LocalBroadcastManager matches categories as IntentFilter does, so receivers' filters
        // must list CATEGORY_DEFAULT to get these broadcasts.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        localBroadcastManager.sendBroadcast(intent);
    }

    public void seekTo(int position) {
        // Ignored while Preparing or Stopped; before preparation, a start position can only come
        // through PLAY's SEEK_TO.
        if (isPrepared()) {
            player.seekTo(position);
        }
    }

    public void setUseCache(boolean use) {
        useCache = use;
        if (use && !cacheBound) {
            cacheBound = true;
            bindService(new Intent("com.ixlerel.dev171197.app711042.AudioCache.action.START", null, getApplicationContext(), AudioCacheService.class),
                    cacheConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Lets a caller keep the service alive after the last unbind, or let it stop.
     */
    public void setPlaybackActive(boolean active) {
        playbackActive = active;
    }

    /**
     * Only replaces the reference; the current player and currentItem stay as they are.
     */
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public void setRepeatMode(Playlist.RepeatMode repeatMode) {
        if (playlist != null) {
            playlist.repeatMode = repeatMode;
        }
    }

    public Playlist.ShuffleMode getShuffleMode() {
        return playlist != null ? playlist.shuffleMode : Playlist.ShuffleMode.SEQUENTIAL;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public AudioItem getCurrentItem() {
        return currentItem != null ? currentItem : AudioItem.empty();
    }

    public boolean hasCurrentTrack() {
        return currentItem != null;
    }

    public String getNowPlayingText() {
        return currentItem != null ? currentItem.title : getString(R.string.no_track);
    }

    public boolean isPlaying() {
        return state == PlayerState.Playing;
    }

    public boolean isPaused() {
        return state == PlayerState.Paused;
    }

    public boolean isStopped() {
        return state == PlayerState.Stopped;
    }

    public boolean isPrepared() {
        return state == PlayerState.Playing || state == PlayerState.Paused;
    }

    public boolean isStreaming() {
        // Both need a player, so both are false while stopped.
        return player != null && streaming;
    }

    public boolean isPlayingLocalFile() {
        return player != null && !streaming;
    }

    /**
     * In milliseconds, -1 while no track is prepared.
     */
    public int getCurrentPosition() {
        return isPrepared() ? player.getCurrentPosition() : -1;
    }

    public int getDuration() {
        // In milliseconds from MediaPlayer, and 0 while not prepared.
        return isPrepared() ? player.getDuration() : 0;
    }

    /**
     * onStartCommand compares the intent's action against these strings.
     */
    public String getPlayAction() {
        return "com.ixlerel.dev171197.app711042.audio.action.PLAY";
    }

    public String getPauseAction() {
        return "com.ixlerel.dev171197.app711042.audio.action.PAUSE";
    }

    public String getStopAction() {
        return "com.ixlerel.dev171197.app711042.audio.action.STOP";
    }

    public String getNextAction() {
        return "com.ixlerel.dev171197.app711042.audio.action.NEXT";
    }

    public String getPreviousAction() {
        return "com.ixlerel.dev171197.app711042.audio.action.PREVIOUS";
    }
}
