/*
 * Shows a podcast's episodes in a RecyclerView and lets the user play, pause, download, rewind,
 * share or inspect them through a bound AudioService and a bound AudioCacheService. The playlist
 * is built in one of two ways. A fixed playlist is built in onCreate from four string-array
 * resources. An expandable one, when Playlist.isExpandable says so, comes from the playlist
 * manager service, which loads or expands a JSON file and answers by local broadcast to
 * PlaylistManagerReceiver. onStart binds both services and registers four local receivers, and
 * onStop saves, unbinds and unregisters them. The service connections and receivers push the
 * playlist into the player, start CacheSyncTask to match per-track cache states to the files on
 * storage, and redraw the list; context-menu choices return as group ids and lead to playback
 * intents, cache actions, sharing, the track info dialogs, or a permission flow that ends in
 * SetRingtoneService.
 */
package com.ixlerel.dev171197.app711042;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own click listener for the transport buttons and as the adapter's item-click and
 * context-menu listener; updateAdapter passes this three times to the PlaylistAdapter constructor,
 * so row taps and long presses come back to openEpisode and populateContextMenu here.
 */
public class Podcast_1588272623_61e17c21c8 extends AndromoActivity implements View.OnClickListener, PlaylistAdapter.ItemClickListener, PlaylistAdapter.ContextMenuListener {
    /**
     * Static, so one helper is shared by every instance of this activity; isParentReachable asks
     * it whether the parent screen can be reached for the "material" key.
     */
    private static AndromoActivity.NavigationHelper navigationHelper;
    /**
     * Static switch set to true in the static initializer; populateContextMenu offers the
     * download-and-play and download entries only while it is true.
     */
    private static boolean downloadEnabled;
    protected LinearLayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Bound cache service, set in cacheConnection's onServiceConnected and cleared in onStop.
     * While it is null, the download, download-and-play and delete actions fall back to intents
     * sent with startService, cancel and rewind of other rows do nothing, and populateContextMenu
     * leaves out every cache-dependent entry.
     */
    private AudioCacheService audioCacheService;
    private AudioCacheServiceReceiver cacheReceiver;
    private AudioServiceReceiver audioReceiver;
    private ServiceConnection audioConnection;
    /**
     * True from the moment dialog 2 is shown until its OK button or a cancel clears it. It is
     * saved in the bundle, and while it is true a recreated activity asks the manager for the
     * playlist with a maximum age of 0.
     */
    boolean showingTrackInfo;
    /**
     * Scroll offset of the description in dialog 2. onSaveInstanceState reads it from the scroll
     * view, onPrepareDialog reapplies it, and each lookup result that opens dialog 2 resets it to
     * 0.
     */
    int trackInfoScrollY;
    /**
     * Track info values shown by onPrepareDialog. Each is written before showDialog(2) and saved
     * in the bundle, so a recreated activity can redraw the dialog without a new lookup. An empty
     * or null artist, album, year, shoutcast or description hides its row.
     */
    String trackInfoShoutcast;
    String trackInfoTitle;
    String trackInfoArtist;
    String trackInfoAlbum;
    String trackInfoYear;
    String trackInfoDescription;
    /**
     * Item whose info is being fetched while progress dialog 3 is up. It is set before
     * showDialog(3), read by onPrepareDialog to choose a lookup, parcelled into the bundle so a
     * recreated activity restarts the lookup, and cleared when a result, an error or a cancel
     * arrives.
     */
    AudioItem pendingTrackInfo;
    private MenuItem refreshMenuItem;
    private AudioService audioService;
    /**
     * serviceBound is set by audioConnection once connected; serviceBinding is set before
     * bindService is called, so onStart does not bind a second time while the first connection is
     * still pending. onStop clears both after unbinding.
     */
    private boolean serviceBound;
    private boolean serviceBinding;
    /**
     * The sound request waiting for a permission answer: type 1, 2 or 3 for ringtone, notification
     * or alarm, turned into sound types 1, 2 and 4 when acted on, plus the row position. -1 in
     * either field means nothing is pending, and onActivityResult needs both set to continue.
     */
    private int pendingPermissionType;
    private int pendingTrackIndex;
    private Playlist playlist;
    private SetRingtoneReceiver ringtoneReceiver;
    private TextView trackTitleView;
    private AudioCacheSnapshot cacheSnapshot;
    private ServiceConnection cacheConnection;
    private boolean cacheBound;
    private boolean cacheStarted;
    private PlaylistManagerReceiver playlistReceiver;
    private PlayerType playerType;
    private View trackInfoView;
    private Toast toast;
    private int savedPosition;
    private int savedDuration;
    /**
     * Holds only the task from the most recent startCacheSync call; onStop cancels that task and
     * drops the reference.
     */
    private CacheSyncTask cacheSyncTask;
    /**
     * Runnable wrapped by BlinkTimer that flips the current-time view between visible and
     * invisible on each run.
     */
    private BlinkTimer blinkTask;
    private TextView currentTimeView;
    private LocalBroadcastManager localBroadcastManager;
    private SeekBar seekBar;
    /**
     * Polls the player position into the seek bar and time text and reposts itself each second
     * while the player is playing.
     */
    private Runnable progressTask;
    /**
     * Gates for context-menu groups 1 to 4. Ringtone, notification and alarm start as false in the
     * constructor and sharing starts as true; groups 1 to 3 in onContextItemSelected act only
     * while their flag is true.
     */
    private boolean ringtoneAllowed;
    private boolean notificationAllowed;
    private boolean alarmAllowed;
    private boolean shareAllowed;
    private boolean blinkVisible;
    /**
     * Created in the constructor, so it posts to the thread that created the activity; the lookup
     * callbacks use it to remove and show dialogs and to show toasts.
     */
    private final Handler mainHandler;
    private int accentColor;
    /**
     * Display rotation read in onCreate, -1 until then.
     */
    private int displayRotation;
    /**
     * -1 until onCreate resolves it with AppSetup.getAppNameRes; the share actions use it to get
     * the app name when their text would otherwise be empty.
     */
    int defaultTitleRes;
    /**
     * Whether the options menu keeps the refresh item. onCreate derives it from
     * Playlist.isExpandable or restores it from the bundle, and onCreateOptionsMenu removes the
     * item while it is false.
     */
    private boolean refreshNeeded;
    /**
     * Set when a spinner is asked for before the refresh menu item exists; onCreateOptionsMenu
     * sees it and starts the spinner once the item is found. It is saved in the bundle so a
     * spinner survives recreation.
     */
    private boolean refreshSpinning;
    /**
     * Track position from the launching intent's AutoPlayTrack extra, -1 when absent. Whichever
     * comes first with both playlist and player ready, the audio connection or updateAdapter, uses
     * it and resets it to -1.
     */
    private int autoPlayTrack;
    private boolean playlistExpandable;
    /**
     * Asks for track 0 to start once playlist and player are both ready; onCreate sets it to
     * false, and the code that acts on it clears it afterwards.
     */
    private boolean autoPlayOnLoad;
    /**
     * True from onRetainCustomNonConfigurationInstance until the next onPause.
     */
    private boolean retainingInstance;
    /**
     * Last text put in the track title view, saved in the bundle so onCreate can show it again
     * after recreation.
     */
    private String statusText;
    /**
     * Running lookup behind dialog 3. The progress dialog's cancel and onDestroy cancel it, and a
     * result or error clears it.
     */
    TrackInfoTask trackInfoTask;
    private boolean showShareAction;
    /**
     * URI of the last stream whose lookup failed with error code -3 or -1; onPrepareDialog skips
     * the stream lookup for that URI and opens the dialog without stream data. Declared volatile,
     * so a value written in onError is visible to reads on other threads.
     */
    volatile String lastBadHtml;
    
    static {
        // Static state shared by every instance of this activity, set once when the class loads.
        Podcast_1588272623_61e17c21c8.navigationHelper = new AndromoActivity.NavigationHelper();
        Podcast_1588272623_61e17c21c8.downloadEnabled = true;
    }
    
    /**
     * Sets the -1 sentinels and the permission and share flags, and builds the two service
     * connections and the two Runnables before onCreate runs, so onStart can bind right away.
     */
    public Podcast_1588272623_61e17c21c8() {
        super();
        this.defaultTitleRes = -1;
        this.pendingPermissionType = -1;
        this.pendingTrackIndex = -1;
        this.playerType = PlayerType.STREAM;
        this.toast = null;
        this.savedPosition = -536870913;
        this.savedDuration = -536870913;
        this.serviceBound = false;
        this.serviceBinding = false;
        this.ringtoneAllowed = false;
        this.notificationAllowed = false;
        this.alarmAllowed = false;
        this.shareAllowed = true;
        this.showShareAction = true;
        this.blinkVisible = false;
        this.mainHandler = new Handler();
        this.displayRotation = -1;
        this.autoPlayTrack = -1;
        // Takes over the player once it is bound and lines its playlist up with the one shown
        // here.
        this.audioConnection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(final ComponentName name, final IBinder binder) {
                // The binder carries a reference to the service; get() fetches the service object
                // from it.
                Podcast_1588272623_61e17c21c8.this.audioService = (AudioService)((ServiceBinder)binder).service.get();
                Podcast_1588272623_61e17c21c8.this.serviceBound = true;
                // Here nothing is handed over until the playlist exists; a playlist that arrives
                // later reaches the player through updateAdapter and the manager broadcasts
                // instead.
                if (Podcast_1588272623_61e17c21c8.this.playlist != null && Podcast_1588272623_61e17c21c8.this.audioService != null) {
                    final Playlist playlist = Podcast_1588272623_61e17c21c8.this.audioService.getPlaylist();
                    // A player with no playlist, or an empty one, is given this playlist with
                    // player type 2 and cache use turned on.
                    if (playlist == null || playlist.size() == 0) {
                        Podcast_1588272623_61e17c21c8.this.audioService.setPlaylist(Podcast_1588272623_61e17c21c8.this.playlist);
                        Podcast_1588272623_61e17c21c8.this.audioService.playerType = 2;
                        Podcast_1588272623_61e17c21c8.this.audioService.setUseCache(true);
                    }
                    else if (Podcast_1588272623_61e17c21c8.this.playlist.isSameAs(playlist)) {
                        Podcast_1588272623_61e17c21c8.this.playlist = playlist;
                        Podcast_1588272623_61e17c21c8.this.audioService.playerType = 2;
                        Podcast_1588272623_61e17c21c8.this.audioService.setUseCache(true);
                        final PlaylistAdapter playlistAdapter = (PlaylistAdapter)Podcast_1588272623_61e17c21c8.this.recyclerView.getAdapter();
                        if (playlistAdapter != null) {
                            playlistAdapter.setPlaylist(playlist);
                        }
                    }
                    // A sync pass now can mark the player's current track as playing, streaming or
                    // paused in the cache.
                    Podcast_1588272623_61e17c21c8.this.startCacheSync();
                    // A requested track takes priority over autoPlayOnLoad; both are reset
                    // afterwards so a later reconnect does not start playback again.
                    if (Podcast_1588272623_61e17c21c8.this.autoPlayTrack >= 0) {
                        Podcast_1588272623_61e17c21c8.this.playTrack(Podcast_1588272623_61e17c21c8.this.autoPlayTrack);
                        Podcast_1588272623_61e17c21c8.this.autoPlayTrack = -1;
                        Podcast_1588272623_61e17c21c8.this.autoPlayOnLoad = false;
                    }
                    else if (Podcast_1588272623_61e17c21c8.this.autoPlayOnLoad) {
                        Podcast_1588272623_61e17c21c8.this.playTrack(0);
                        Podcast_1588272623_61e17c21c8.this.autoPlayOnLoad = false;
                    }
                }
                // Rebuilds the options menu, since goto_current_track depends on the player.
                Podcast_1588272623_61e17c21c8.this.supportInvalidateOptionsMenu();
            }
            
            @Override
            public final void onServiceDisconnected(final ComponentName name) {
                // Only the flag is cleared; audioService keeps its last value until onDestroy.
                Podcast_1588272623_61e17c21c8.this.serviceBound = false;
            }
        };
        // Takes over the cache service, loads its data files and gives it to the list adapter.
        this.cacheConnection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(final ComponentName name, final IBinder binder) {
                Podcast_1588272623_61e17c21c8.this.audioCacheService = (AudioCacheService)((ServiceBinder)binder).service.get();
                Podcast_1588272623_61e17c21c8.this.cacheBound = true;
                // The same pair of calls runs in onStart when the service is still bound, so the
                // cache data is reloaded each time this screen starts.
                Podcast_1588272623_61e17c21c8.this.audioCacheService.setCurrentFile("audio_cache.dat");
                Podcast_1588272623_61e17c21c8.this.audioCacheService.loadAndMerge("Podcast_1588272623_61e17c21c8_cache.dat");
                // In this callback cache use is turned on in the player only when the player is
                // playing this playlist.
                if (Podcast_1588272623_61e17c21c8.this.audioService != null && Podcast_1588272623_61e17c21c8.this.playlist != null && Podcast_1588272623_61e17c21c8.this.playlist.isSameAs(Podcast_1588272623_61e17c21c8.this.audioService.getPlaylist())) {
                    Podcast_1588272623_61e17c21c8.this.audioService.setUseCache(true);
                }
                final PlaylistAdapter playlistAdapter = (PlaylistAdapter)Podcast_1588272623_61e17c21c8.this.recyclerView.getAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setCache(Podcast_1588272623_61e17c21c8.this.audioCacheService);
                }
                Podcast_1588272623_61e17c21c8.this.startCacheSync();
            }
            
            @Override
            public final void onServiceDisconnected(final ComponentName name) {
                // The adapter is detached from the cache so it stops reading states from a service
                // that has gone.
                Podcast_1588272623_61e17c21c8.this.cacheBound = false;
                Podcast_1588272623_61e17c21c8.this.cacheSnapshot = null;
                final PlaylistAdapter playlistAdapter = (PlaylistAdapter)Podcast_1588272623_61e17c21c8.this.recyclerView.getAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setCache(null);
                }
            }
        };
        // Each run applies blinkVisible and then flips it: with blinkVisible false the view is set
        // to INVISIBLE (4) and the flag becomes true, so the next run makes it VISIBLE (0).
        this.blinkTask = new BlinkTimer(new Runnable() {
            @Override
            public final void run() {
                if (Podcast_1588272623_61e17c21c8.this.currentTimeView != null) {
                    Podcast_1588272623_61e17c21c8.this.currentTimeView.setVisibility(Podcast_1588272623_61e17c21c8.this.blinkVisible ? 0 : 4);
                    Podcast_1588272623_61e17c21c8.this.blinkVisible = !Podcast_1588272623_61e17c21c8.this.blinkVisible;
                }
            }
        });
        // Reads the player position, shows it, and reposts itself after 1000 ms while the player
        // is playing; once playback pauses or stops the chain ends without being removed.
        this.progressTask = new Runnable() {
            @Override
            public final void run() {
                if (Podcast_1588272623_61e17c21c8.this.audioService != null) {
                    if (Podcast_1588272623_61e17c21c8.this.seekBar != null) {
                        final int position = Podcast_1588272623_61e17c21c8.this.audioService.getCurrentPosition();
                        // -1 marks no position; the seek bar is given -1 and the time text reads
                        // 0:00.
                        if (position != -1) {
                            Podcast_1588272623_61e17c21c8.this.seekBar.setProgress(position);
                            Podcast_1588272623_61e17c21c8.this.showCurrentTime(TimeFormatter.formatTime(position));
                        }
                        else {
                            Podcast_1588272623_61e17c21c8.this.seekBar.setProgress(position);
                            Podcast_1588272623_61e17c21c8.this.showCurrentTime("0:00");
                        }
                        if (Podcast_1588272623_61e17c21c8.this.audioService.isPlaying()) {
                            Podcast_1588272623_61e17c21c8.this.seekBar.postDelayed(Podcast_1588272623_61e17c21c8.this.progressTask, 1000L);
                        }
                    }
                }
            }
        };
    }
    
    /**
     * The request code keeps separate PendingIntents from replacing each other. The intent also
     * carries a PendingIntent that reloads this playlist's JSON file, so the service can rebuild
     * the playlist after this activity is gone.
     */
    static PendingIntent buildPlayPendingIntent(final Context context, final Playlist playlist, final int trackIndex, final String title, final int requestCode) {
        // Intent matching ignores extras, so play intents that differ only in track index count as
        // equal; with flags 0 an existing match is returned as it is, with its old extras.
        return PendingIntent.getService(context, requestCode, buildPlayIntent(context, playlist, trackIndex, title), 0);
    }
    
    /**
     * Builds a PLAY intent addressed to AudioService carrying what the service reads to start
     * without this activity: track index, player type 2, playlist id when a playlist is given, the
     * manager's action prefix, a non-empty title, and a PendingIntent that reloads the playlist.
     */
    private static Intent buildPlayIntent(final Context context, final Playlist playlist, final int trackIndex, final String title) {
        final Intent intent = new Intent("com.ixlerel.dev171197.app711042.audio.action.PLAY", null, context, AudioService.class);
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.TRACK_INDEX", trackIndex);
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.PLAYER_TYPE", 2);
        if (playlist != null) {
            intent.putExtra("com.ixlerel.dev171197.app711042.extra.PLAYLIST_ID", playlist.id);
        }
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.PLAYLIST_MANAGER_PREFIX", Podcast_1588272623_61e17c21c8_PlaylistManager.getActionPrefix());
        if (title != null && !title.isEmpty()) {
            intent.putExtra("com.ixlerel.dev171197.app711042.extra.TITLE", title);
        }
        final Intent loadIntent = Podcast_1588272623_61e17c21c8_PlaylistManager.createLoadIntent(context, "Podcast_1588272623_61e17c21c8_playlist.json");
        // A new code from RequestCodes.next() gives this reload PendingIntent its own request
        // code.
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(context, RequestCodes.next(), loadIntent, 0));
        return intent;
    }
    
    /**
     * Formats R.string.listening_to with a text built from a track. With a non-empty title the
     * text is the title, an optional parenthesised list of author, album and formatted date, a
     * space and the URI; without a title it is the URI alone; a null item or one with neither
     * gives an empty text. Example: title "Intro", author "Host", no album or date gives "Intro
     * (Host) " followed by the URI.
     */
    private String describeTrack(final AudioItem audioItem) {
        String text = "";
        if (audioItem != null) {
            final String title = audioItem.title;
            if (title != null && title.length() > 0) {
                final String author = audioItem.author;
                final String album = audioItem.album;
                final String published = audioItem.published;
                final int hasAuthor = (author != null && author.length() > 0) ? 1 : 0;
                final int hasAlbum = (album != null && album.length() > 0) ? 1 : 0;
                final int hasDate = (published != null && published.length() > 0) ? 1 : 0;
                String label = title;
                // The parentheses appear only when author, album or date is present, and the parts
                // present are joined with ", " in that order.
                if (hasAuthor != 0 || hasAlbum != 0 || hasDate != 0) {
                    label = title + " (";
                    if (hasAuthor != 0) {
                        final String withAuthor = label + author;
                        if (hasAlbum != 0) {
                            final String withAlbum = withAuthor + ", " + album;
                            label = withAlbum;
                            if (hasDate != 0) {
                                // The published string goes through DateParser into milliseconds
                                // and is shown as an abbreviated date.
                                label = withAlbum + ", " + DateUtils.formatDateTime(this, DateParser.parse(published).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                            }
                        }
                        else {
                            label = withAuthor;
                            if (hasDate != 0) {
                                label = withAuthor + ", " + DateUtils.formatDateTime(this, DateParser.parse(published).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                            }
                        }
                    }
                    else if (hasAlbum != 0) {
                        label = label + album;
                        if (hasDate != 0) {
                            label = label + ", " + DateUtils.formatDateTime(this, DateParser.parse(published).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        }
                    }
                    else if (hasDate != 0) {
                        label = label + DateUtils.formatDateTime(this, DateParser.parse(published).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    }
                    label += ")";
                }
                String prefix;
                // label holds at least the non-empty title here, so a space always separates it
                // from the URI.
                if (label.length() > 0) {
                    prefix = label + " ";
                }
                else {
                    prefix = label;
                }
                text = prefix + audioItem.uri;
            }
            else {
                final String uri = audioItem.uri;
                if (uri != null && uri.length() > 0) {
                    text = audioItem.uri;
                }
            }
        }
        return this.getString(R.string.listening_to, text);
    }
    
    /**
     * Stores the request, then checks WRITE_EXTERNAL_STORAGE. Without it, the pending type is used
     * as the request code, so onRequestPermissionsResult knows which sound to set; with it, the
     * sound is set at once and the pending fields are reset.
     */
    private void requestPermissionAndSetSound(final int pendingPermissionType, final int pendingTrackIndex) {
        this.pendingPermissionType = pendingPermissionType;
        this.pendingTrackIndex = pendingTrackIndex;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, the request waits for the user's
            // OK in the rationale dialog before asking.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                this.showPermissionRationale(this.getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        switch (which) {
                            // -1 is DialogInterface.BUTTON_POSITIVE. The Cancel button reaches the
                            // default branch and drops the pending request.
                            case -1: {
                                ActivityCompat.requestPermissions(Podcast_1588272623_61e17c21c8.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, Podcast_1588272623_61e17c21c8.this.pendingPermissionType);
                                return;
                            }
                            default: {
                                Podcast_1588272623_61e17c21c8.this.pendingPermissionType = -1;
                                Podcast_1588272623_61e17c21c8.this.pendingTrackIndex = -1;
                                return;
                            }
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(final DialogInterface dialogInterface) {
                        Podcast_1588272623_61e17c21c8.this.pendingPermissionType = -1;
                        Podcast_1588272623_61e17c21c8.this.pendingTrackIndex = -1;
                    }
                });
            }
            else {
                ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, pendingPermissionType);
            }
        }
        else {
            // Type 3 is the alarm and is passed on as sound type 4, the value getSoundTypeName
            // expects for an alarm.
            switch (pendingPermissionType) {
                case 1: {
                    this.setSoundFromTrack(pendingTrackIndex, 1);
                    break;
                }
                case 2: {
                    this.setSoundFromTrack(pendingTrackIndex, 2);
                    break;
                }
                case 3: {
                    this.setSoundFromTrack(pendingTrackIndex, 4);
                    break;
                }
                default: {
                    break;
                }
            }
            this.pendingPermissionType = -1;
            this.pendingTrackIndex = -1;
        }
    }
    
    /**
     * Asks the playlist manager to load the saved JSON file. The value maxAgeMillis is the maximum age in
     * milliseconds. onCreate passes 0 while track info is showing or pending. Otherwise 86400000
     * is passed, which is 24 hours.
     */
    private void startPlaylistLoad(final long maxAgeMillis) {
        final Intent intent = new Intent("com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.action.LOAD", null, this, Podcast_1588272623_61e17c21c8_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.FILENAME", "Podcast_1588272623_61e17c21c8_playlist.json");
        intent.putExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        // The result is handled by PlaylistManagerReceiver, which listens for PLAYLIST_LOADED and
        // PLAYLIST_NOT_LOADED.
        this.startService(intent);
    }
    
    /**
     * Turns a lookup result into dialog 2. The task and pending item are cleared at once; the
     * dialog work is posted to mainHandler, where dialog 3 is removed, the fields are filled and
     * dialog 2 is shown, so this can be called from a task callback.
     */
    private void showTrackInfo(final AudioItem audioItem, final StreamStatus streamStatus) {
        this.trackInfoTask = null;
        this.pendingTrackInfo = null;
        if (this.mainHandler != null) {
            this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    Podcast_1588272623_61e17c21c8.this.removeDialog(3);
                    String trackInfoShoutcast;
                    // StreamStatus.none() marks no stream data. With real data the title gets two
                    // line breaks and the current song, and the shoutcast text lists online
                    // status, current and unique listeners, peak, maximum and bitrate on five
                    // lines; otherwise that text is empty and its row stays hidden.
                    if (streamStatus != null && streamStatus != StreamStatus.none()) {
                        final String property = System.getProperty("line.separator");
                        String title;
                        if (streamStatus.getCurrentSong().length() > 0) {
                            title = audioItem.title + property + property + streamStatus.getCurrentSong();
                        }
                        else {
                            title = audioItem.title;
                        }
                        Podcast_1588272623_61e17c21c8.this.trackInfoTitle = title;
                        trackInfoShoutcast = Podcast_1588272623_61e17c21c8.this.getString((streamStatus.status != 0) ? R.string.metadata_status_online : R.string.metadata_status_offline) + property + Podcast_1588272623_61e17c21c8.this.getString(R.string.metadata_current_listeners, streamStatus.currentListeners, streamStatus.uniqueListeners) + property + Podcast_1588272623_61e17c21c8.this.getString(R.string.metadata_peak_listeners, streamStatus.peakListeners) + property + Podcast_1588272623_61e17c21c8.this.getString(R.string.metadata_max_listeners, streamStatus.maxListeners) + property + Podcast_1588272623_61e17c21c8.this.getString(R.string.metadata_bitrate, streamStatus.bitrate);
                    }
                    else {
                        Podcast_1588272623_61e17c21c8.this.trackInfoTitle = audioItem.title;
                        trackInfoShoutcast = "";
                    }
                    Podcast_1588272623_61e17c21c8.this.trackInfoShoutcast = trackInfoShoutcast;
                    // Stream results carry no artist, album or year, so onPrepareDialog hides
                    // those rows.
                    Podcast_1588272623_61e17c21c8.this.trackInfoArtist = "";
                    Podcast_1588272623_61e17c21c8.this.trackInfoAlbum = "";
                    Podcast_1588272623_61e17c21c8.this.trackInfoYear = "";
                    Podcast_1588272623_61e17c21c8.this.trackInfoDescription = audioItem.description;
                    Podcast_1588272623_61e17c21c8.this.trackInfoScrollY = 0;
                    Podcast_1588272623_61e17c21c8.this.showingTrackInfo = true;
                    Podcast_1588272623_61e17c21c8.this.showDialog(2);
                    Podcast_1588272623_61e17c21c8.this.hasNewBadHtml(audioItem.uri);
                }
            });
        }
    }
    
    /**
     * Applies a repeat mode in three places: the player, the shown playlist, and a
     * SharedPreferences entry REPEAT_MODE holding the enum name, written synchronously by
     * commit(). A non-empty message is shown in one reused Toast, so quick taps replace its text
     * instead of queuing several toasts.
     */
    private void setRepeatMode(final Playlist.RepeatMode repeatMode, final String message) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(repeatMode);
        }
        if (this.playlist != null) {
            this.playlist.repeatMode = repeatMode;
        }
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.ixlerel.dev171197.app711042.SoundBoardActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (this.toast != null) {
                this.toast.setText(message);
                this.toast.show();
            }
        }
    }
    
    /**
     * One click listener serves both buttons and tells them apart by its which argument; back or a
     * touch outside goes to the cancel listener.
     */
    private void showPermissionRationale(final String text, final DialogInterface.OnClickListener onClickListener, final DialogInterface.OnCancelListener onCancelListener) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(text).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).setOnCancelListener(onCancelListener).create().show();
    }
    
    /**
     * False without a bound cache service or without a file name; otherwise whether a file exists
     * at the path the cache service gives for that name.
     */
    private boolean isCachedFileAvailable(final String fileName) {
        return this.audioCacheService != null && fileName != null && fileName.length() > 0 && new File(this.audioCacheService.getFilePath(fileName)).exists();
    }
    
    /**
     * True when the URI is set and differs from the last failed stream URI. Example: with
     * lastBadHtml null and uri "a" it gives true; after onError stores "a", the same call gives
     * false.
     */
    private boolean hasNewBadHtml(final String uri) {
        return uri != null && !uri.equals(this.lastBadHtml);
    }
    
    /**
     * The text is kept in statusText for the bundle before the view is touched; the view is looked
     * up on first use and again after playTrack or onStop drop it.
     */
    private void showStatusText(final String statusText) {
        this.statusText = statusText;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView)this.findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(statusText);
        }
    }
    
    /**
     * Looks the time view up on first use and keeps it; a missing view leaves the text unset.
     */
    private void showCurrentTime(final String text) {
        if (this.currentTimeView == null) {
            this.currentTimeView = (TextView)this.findViewById(R.id.time_current);
        }
        if (this.currentTimeView != null) {
            this.currentTimeView.setText(text);
        }
    }
    
    /**
     * Used when the app cannot write system settings. OK opens the system write-settings screen
     * for this package with request code 50, and onActivityResult then checks again and moves on
     * to the storage permission. Cancel, back or a touch outside drop the pending request.
     */
    private void requestWriteSettingsAndSetSound(final int pendingPermissionType, final int pendingTrackIndex) {
        this.pendingPermissionType = pendingPermissionType;
        this.pendingTrackIndex = pendingTrackIndex;
        this.showPermissionRationale(this.getString(R.string.write_settings_permission_request), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialog, final int which) {
                switch (which) {
                    case -1: {
                        final Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                        intent.setData(Uri.parse("package:com.ixlerel.dev171197.app711042"));
                        Podcast_1588272623_61e17c21c8.this.startActivityForResult(intent, 50);
                        return;
                    }
                    default: {
                        Podcast_1588272623_61e17c21c8.this.pendingPermissionType = -1;
                        Podcast_1588272623_61e17c21c8.this.pendingTrackIndex = -1;
                        return;
                    }
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(final DialogInterface dialogInterface) {
                Podcast_1588272623_61e17c21c8.this.pendingPermissionType = -1;
                Podcast_1588272623_61e17c21c8.this.pendingTrackIndex = -1;
            }
        });
    }
    
    // Hands the loaded playlist to the audio service, keeping the service's current track when it is the same playlist.
    private void syncServicePlaylist(final Playlist newPlaylist) {
        // Nothing happens without a player or a new playlist. When the player holds a playlist,
        // the new one may get the player's current track and state copied in before it is handed
        // over.
        if (this.audioService != null && newPlaylist != null) {
            final Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.init();
                final Playlist current = this.playlist;
                boolean same = true;
                // The shown playlist counts as the same as the player's when it is the same
                // object, or when all ten listed fields are equal by EqualsHelper.areEqual; a null
                // shown playlist fails the instanceof test and counts as different.
                if (current != servicePlaylist) {
                    if (current instanceof Playlist) {
                        if (!EqualsHelper.areEqual(servicePlaylist.name, current.name) || !EqualsHelper.areEqual(servicePlaylist.id, current.id)
                                || !EqualsHelper.areEqual(servicePlaylist.source, current.source) || !EqualsHelper.areEqual(servicePlaylist.folder, current.folder)
                                || !EqualsHelper.areEqual(servicePlaylist.shuffleMode, current.shuffleMode) || !EqualsHelper.areEqual(servicePlaylist.timestamp, current.timestamp)
                                || !EqualsHelper.areEqual(servicePlaylist.repeatMode, current.repeatMode) || !EqualsHelper.areEqual(servicePlaylist.activityClassName, current.activityClassName)
                                || !EqualsHelper.areEqual(servicePlaylist.items, current.items) || !EqualsHelper.areEqual(servicePlaylist.path, current.path)) {
                            same = false;
                        }
                    }
                    else {
                        same = false;
                    }
                }
                if (!same) {
                    // A different playlist is handed over only when the player's playlist isSameAs
                    // the new one; otherwise the method returns and the player keeps what it has.
                    if (!servicePlaylist.isSameAs(newPlaylist)) {
                        return;
                    }
                    // The position to carry over is the player's current index when the item there
                    // is the item the player plays. Otherwise the player's item is searched in the
                    // new list by equals, then by URI. Example: the playing item sat at index 3
                    // and now sits at index 5 after a reload, so 5 is used.
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.areSame(servicePlaylist.getItem(index), this.audioService.getCurrentItem())) {
                        final AudioItem item = this.audioService.getCurrentItem();
                        if (item != null) {
                            index = -1;
                            if (newPlaylist.items != null) {
                                final int size = newPlaylist.items.size();
                                for (int i = 0; i < size; i++) {
                                    if (item.equals(newPlaylist.items.get(i))) {
                                        index = i;
                                        break;
                                    }
                                }
                            }
                            if (index == -1) {
                                index = newPlaylist.indexOf(item.uri);
                            }
                        }
                        else {
                            index = -1;
                        }
                    }
                    // An index of -1 or outside the list leaves the new playlist's own current
                    // index in place.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The player state is copied so the list shows playing or paused on the right row.
                newPlaylist.playerState = this.audioService.getPlayerState();
            }
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.playerType = 2;
        }
    }
    
    /**
     * Makes trackIndex current and asks the player to play it. The item comes from the adapter, so
     * nothing is sent before the adapter exists or without a bound player. The service is started
     * before it is bound, so it keeps running after onStop unbinds.
     */
    private void playTrack(final int trackIndex) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(trackIndex);
        }
        final PlaylistAdapter playlistAdapter = (PlaylistAdapter)this.recyclerView.getAdapter();
        AudioItem audioItem;
        if (playlistAdapter != null) {
            audioItem = playlistAdapter.getItem(trackIndex);
        }
        else {
            audioItem = null;
        }
        if (audioItem != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.playerType = 2;
            this.audioService.setUseCache(true);
            final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.ixlerel.dev171197.app711042.extra.TRACK_INDEX", trackIndex);
            if (this.audioCacheService != null) {
                // A saved position of 0 or more from the cache becomes the seek target, so the
                // track resumes where it was left; a negative value sends no seek.
                final int position = this.audioCacheService.getProgress(audioItem.uri);
                if (position >= 0) {
                    intent.putExtra("com.ixlerel.dev171197.app711042.extra.SEEK_TO", position);
                }
            }
            this.startService(intent);
            // The title view is looked up again on the next showStatusText.
            this.trackTitleView = null;
            // Binds when serviceBound is false; serviceBinding marks the bind as started so
            // onStart does not repeat it.
            if (!this.serviceBound) {
                this.serviceBinding = true;
                this.bindService(intent, this.audioConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }
    
    /**
     * trackIndex is the track index. soundType is the sound kind: 1 ringtone, 2 notification, 4 alarm. Live
     * streams cannot be set. A ringtone also needs a device with telephony. The work is done by
     * SetRingtoneService, which receives the item and the playlist folder.
     */
    private void setSoundFromTrack(final int trackIndex, final int soundType) {
        // The checks run in this order and each failure ends with a long toast: storage mounted,
        // playlist present, a valid item, not a live stream, and for a ringtone a device with
        // telephony.
        if (isExternalStorageMounted()) {
            if (this.playlist != null) {
                AudioItem item;
                if (this.playlist.isValidIndex(trackIndex)) {
                    item = this.playlist.getItem(trackIndex);
                }
                else {
                    item = null;
                }
                if (item != null) {
                    if (item.type.isLiveStream()) {
                        Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, this.getSoundTypeName(soundType)), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!this.hasPhoneService() && soundType == 1) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The item, the playlist folder and the sound type go to SetRingtoneService in
                    // one intent.
                    final Intent intent = new Intent(this, SetRingtoneService.class);
                    intent.putExtra("com.ixlerel.dev171197.app711042.SetRingtoneService.AUDIO_ITEM", item);
                    intent.putExtra("com.ixlerel.dev171197.app711042.SetRingtoneService.AUDIO_FOLDER", this.playlist.folder);
                    intent.putExtra("com.ixlerel.dev171197.app711042.SetRingtoneService.RINGTONE_TYPE", soundType);
                    this.startService(intent);
                }
                else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, this.getSoundTypeName(soundType)), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Maps sound type 1, 2 or 4 to its name; other values throw IllegalArgumentException, so
     * callers turn the alarm's pending type 3 into 4 first.
     */
    private String getSoundTypeName(final int soundType) {
        int stringRes;
        switch (soundType) {
            default: {
                throw new IllegalArgumentException("Invalid type: " + soundType);
            }
            case 1: {
                stringRes = R.string.ringtone;
                break;
            }
            case 2: {
                stringRes = R.string.notification_sound;
                break;
            }
            case 4: {
                stringRes = R.string.alarm_sound;
                break;
            }
        }
        return this.getString(stringRes);
    }
    
    /**
     * Lower-cases "Podcast" and appends "_event", giving "podcast_event".
     */
    private static String buildAnalyticsEvent() {
        return "Podcast".toLowerCase() + "_" + "event";
    }
    
    /**
     * Asks the manager to rebuild the playlist from the four track resource arrays. A template
     * playlist with path, source, shuffle, repeat off and the episode activity class is set as the
     * manager's current playlist before the EXPAND intent is sent, and SAVE_AFTER_EXPANDING asks
     * for the JSON file to be written. The spinner started here is stopped by PLAYLIST_EXPANDED or
     * an ERROR_EXPANDING status.
     */
    private void expandPlaylist() {
        final Intent intent = new Intent("com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Podcast_1588272623_61e17c21c8_PlaylistManager.class);
        final Playlist.PlaylistBuilder playlistBuilder = new Playlist.PlaylistBuilder(this);
        playlistBuilder.path = "Podcast_1588272623_61e17c21c8/podcast_playlist_6";
        playlistBuilder.source = Playlist.PlaylistSource.MANUAL;
        playlistBuilder.shuffleMode = this.getShuffleMode();
        playlistBuilder.repeatMode = Playlist.RepeatMode.OFF;
        playlistBuilder.activityClassName = "com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8_Episode";
        Podcast_1588272623_61e17c21c8_PlaylistManager.setCurrentPlaylist(playlistBuilder.build());
        intent.putExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast_1588272623_61e17c21c8_track_files);
        intent.putExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast_1588272623_61e17c21c8_track_titles);
        intent.putExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast_1588272623_61e17c21c8_track_descriptions);
        intent.putExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast_1588272623_61e17c21c8_track_types);
        intent.putExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.FILENAME", "Podcast_1588272623_61e17c21c8_playlist.json");
        intent.putExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        this.startService(intent);
        this.startRefreshSpinner();
    }
    
    /**
     * Shows the current playlist: creates the adapter on first use, or else swaps in the playlist
     * and, when bound, the cache. The saved scroll position is restored, then any pending autoplay
     * runs once playlist and player both exist.
     */
    private void updateAdapter() {
        if (this.recyclerView == null) {
            return;
        }
        if (this.recyclerView.getAdapter() == null) {
            this.recyclerView.setAdapter(new PlaylistAdapter(this, this, this, this.playlist, this.audioCacheService));
        }
        else {
            final PlaylistAdapter playlistAdapter = (PlaylistAdapter)this.recyclerView.getAdapter();
            if (playlistAdapter != null) {
                playlistAdapter.setPlaylist(this.playlist);
                if (this.audioCacheService != null) {
                    playlistAdapter.setCache(this.audioCacheService);
                }
            }
        }
        this.restoreListPosition();
        if (this.playlist != null && this.audioService != null) {
            // A requested track plays only if the player is stopped, or paused on another
            // playlist, so a paused episode of this playlist is not restarted. autoPlayTrack is
            // reset either way. Example: track 2 requested while this playlist is paused leaves
            // playback paused and clears the request.
            if (this.autoPlayTrack >= 0) {
                final boolean samePlaylist = this.playlist.isSameAs(this.audioService.getPlaylist());
                if (this.audioService.isStopped() || (this.audioService.isPaused() && !samePlaylist)) {
                    this.playTrack(this.autoPlayTrack);
                }
                this.autoPlayTrack = -1;
            }
            else {
                // With no track requested and autoPlayOnLoad false the method ends here.
                if (!this.autoPlayOnLoad) {
                    return;
                }
                final boolean samePlaylist = this.playlist.isSameAs(this.audioService.getPlaylist());
                if (this.audioService.isStopped() || (this.audioService.isPaused() && !samePlaylist)) {
                    this.playTrack(0);
                }
            }
            this.autoPlayOnLoad = false;
        }
    }
    
    private Playlist.ShuffleMode getShuffleMode() {
        Playlist.ShuffleMode shuffleMode;
        if ((shuffleMode = Playlist.ShuffleMode.SEQUENTIAL) == null) {
            if (this.playlist != null) {
                shuffleMode = this.playlist.shuffleMode;
            }
            else if (this.audioService != null) {
                shuffleMode = this.audioService.getShuffleMode();
            }
            else {
                shuffleMode = Playlist.ShuffleMode.SEQUENTIAL;
            }
        }
        return shuffleMode;
    }
    
    /**
     * getPreferences(0) is this activity's private preference file; a missing listIndex scrolls to
     * the top.
     */
    private void restoreListPosition() {
        final SharedPreferences preferences = this.getPreferences(0);
        if (preferences != null) {
            final int listIndex = preferences.getInt("listIndex", 0);
            if (this.layoutManager != null) {
                this.layoutManager.scrollToPosition(listIndex);
            }
        }
    }
    
    /**
     * Stores the first fully visible row, or 0 when none is fully visible, plus the player state
     * name and current index when a playlist exists. onPause and the refresh action call it, and
     * restoreListPosition reads listIndex back.
     */
    private void saveListPosition() {
        if (this.layoutManager != null) {
            int firstCompletelyVisibleItemPosition;
            if ((firstCompletelyVisibleItemPosition = this.layoutManager.findFirstCompletelyVisibleItemPosition()) == -1) {
                firstCompletelyVisibleItemPosition = 0;
            }
            final SharedPreferences preferences = this.getPreferences(0);
            if (preferences != null) {
                final SharedPreferences.Editor edit = preferences.edit();
                if (edit != null) {
                    edit.putInt("listIndex", firstCompletelyVisibleItemPosition);
                    if (this.playlist != null) {
                        edit.putString("playerState", this.playlist.playerState.name());
                        edit.putInt("currentTrack", this.playlist.getCurrentIndex());
                    }
                    edit.commit();
                }
            }
        }
    }
    
    /**
     * True when a player is bound and its playlist isSameAs the one shown here; the button
     * handlers and the audio receiver use it to choose between commanding the player and acting on
     * the local list.
     */
    private boolean isPlayingCurrentPlaylist() {
        return this.audioService != null && this.playlist != null && this.playlist.isSameAs(this.audioService.getPlaylist());
    }
    
    /**
     * Settings.System.canWrite exists from API 23; below that the method returns true without
     * asking.
     */
    private boolean canWriteSystemSettings() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this);
    }
    
    /**
     * Starts a new matching pass; execute() queues it on AsyncTask's default serial executor, so
     * passes run one after another.
     */
    private void startCacheSync() {
        this.cacheSyncTask = new CacheSyncTask();
        if (this.cacheSyncTask != null) {
            this.cacheSyncTask.execute(new Void[0]);
        }
    }
    
    /**
     * A missing TelephonyManager counts as having phone service; only PHONE_TYPE_NONE gives false.
     * "phone" is Context.TELEPHONY_SERVICE.
     */
    private boolean hasPhoneService() {
        final TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService("phone");
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }
    
    /**
     * Only the "mounted" state counts; read-only storage fails here, unlike the check in
     * CacheSyncTask.
     */
    private static boolean isExternalStorageMounted() {
        return "mounted".equals(Environment.getExternalStorageState());
    }
    
    /**
     * If the refresh item exists, its action view becomes the progress layout and the pending flag
     * is cleared; if not, the flag stays true so onCreateOptionsMenu can start the spinner later.
     */
    private void startRefreshSpinner() {
        boolean refreshSpinning = true;
        if (this.refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.setActionView(this.refreshMenuItem, R.layout.refresh_progress);
            refreshSpinning = false;
        }
        this.refreshSpinning = refreshSpinning;
    }
    
    /**
     * Removes the progress view and clears the pending flag, so a later menu rebuild does not
     * start the spinner again.
     */
    private void stopRefreshSpinner() {
        if (this.refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.setActionView(this.refreshMenuItem, null);
        }
        this.refreshSpinning = false;
    }
    
    /**
     * Hands the shown playlist to the manager through its static current playlist, then sends SAVE
     * with the JSON file name; the receiver takes no action on PLAYLIST_SAVED.
     */
    private void savePlaylistToFile() {
        final Intent intent = new Intent("com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.action.SAVE", null, this, Podcast_1588272623_61e17c21c8_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.FILENAME", "Podcast_1588272623_61e17c21c8_playlist.json");
        Podcast_1588272623_61e17c21c8_PlaylistManager.setCurrentPlaylist(this.playlist);
        this.startService(intent);
    }
    
    /**
     * Opens the episode screen for a row; negative positions are ignored. The playlist reaches
     * that screen through the manager's static current playlist and the index through TRACK_INDEX,
     * and FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance. The launch goes
     * through AdLoader.showInterstitial with an ActivityLaunch instead of startActivity.
     */
    @Override
    public final void openEpisode(final int position) {
        if (position < 0) {
            return;
        }
        final Intent intent = new Intent(this, Podcast_1588272623_61e17c21c8_Episode.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("TRACK_INDEX", position);
        Podcast_1588272623_61e17c21c8_PlaylistManager.setCurrentPlaylist(this.playlist);
        AdLoader.showInterstitial(this, new ActivityLaunch(this, intent));
    }
    
    /**
     * Fills a row's context menu. The group id names the action and the item id is the row
     * position, which onContextItemSelected reads back. Without a bound cache service only the
     * header and the share entry can appear.
     */
    @Override
    public final void populateContextMenu(final ContextMenu contextMenu, final int position) {
        if (this.playlist == null || !this.playlist.isValidIndex(position)) {
            return;
        }
        final AudioItem item = this.playlist.getItem(position);
        if (item != null) {
            contextMenu.setHeaderTitle(item.title);
        }
        else {
            contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
        }
        if (this.audioCacheService != null) {
            boolean isCurrent = true;
            // Remote, downloadable items not yet cached get download and stream actions chosen by
            // cache state; other items get play controls from the playlist's player state and,
            // when cached, delete.
            if (item != null && item.canDownload() && !item.isLocalFile() && !this.audioCacheService.isFileCached(item.uri)) {
                if (Podcast_1588272623_61e17c21c8.downloadEnabled) {
                    final String uri = item.uri;
                    boolean canDownload;
                    if (this.audioCacheService != null) {
                        final CacheItem.CacheState state = this.audioCacheService.getState(uri);
                        // Download is offered unless the file is queued, downloading, downloaded
                        // or playing; download-and-play is also hidden while the item streams.
                        canDownload = (state != CacheItem.CacheState.QUEUED && state != CacheItem.CacheState.DOWNLOADING && state != CacheItem.CacheState.DOWNLOADED && state != CacheItem.CacheState.PLAYING);
                    }
                    else {
                        canDownload = false;
                    }
                    if (canDownload) {
                        if (this.audioCacheService.getState(item.uri) != CacheItem.CacheState.STREAMING) {
                            contextMenu.add(11, position, 0, R.string.audio_context_menu_download_and_play);
                        }
                        contextMenu.add(12, position, 0, R.string.audio_context_menu_download);
                    }
                }
                final boolean downloading = this.audioCacheService != null && this.audioCacheService.getState(item.uri) == CacheItem.CacheState.DOWNLOADING;
                if (downloading) {
                    contextMenu.add(13, position, 0, R.string.audio_context_menu_cancel_download);
                }
                boolean canStream;
                if (this.audioCacheService != null) {
                    // Streaming is offered unless the item is already streaming, downloading,
                    // downloaded or playing.
                    final CacheItem.CacheState state = this.audioCacheService.getState(item.uri);
                    canStream = (state != CacheItem.CacheState.STREAMING && state != CacheItem.CacheState.DOWNLOADING && state != CacheItem.CacheState.DOWNLOADED && state != CacheItem.CacheState.PLAYING);
                }
                else {
                    canStream = false;
                }
                if (canStream) {
                    contextMenu.add(14, position, 0, R.string.audio_context_menu_stream);
                }
                // isCurrent stays true only when the player holds this playlist and this row is
                // its current index.
                if (!(this.audioService != null && this.playlist.isSameAs(this.audioService.getPlaylist())) || !this.playlist.isCurrentIndex(position)) {
                    isCurrent = false;
                }
                if (isCurrent && this.audioService.isPlaying()) {
                    contextMenu.add(16, position, 0, R.string.audio_context_menu_pause);
                }
                // Stop appears while the current track plays or is paused, with rewind if its
                // position is past 0; another row gets rewind when the cache holds saved progress
                // for it.
                if (isCurrent && (this.audioService.isPlaying() || this.audioService.isPaused())) {
                    contextMenu.add(17, position, 0, R.string.audio_context_menu_stop);
                    if (this.audioService != null && this.audioService.getCurrentPosition() > 0) {
                        contextMenu.add(18, position, 0, R.string.audio_context_menu_rewind);
                    }
                }
                else if (this.audioCacheService.getProgress(item.uri) > 0) {
                    contextMenu.add(18, position, 0, R.string.audio_context_menu_rewind);
                }
            }
            else {
                if (!(this.audioService != null && this.playlist.isSameAs(this.audioService.getPlaylist())) || !this.playlist.isCurrentIndex(position)) {
                    isCurrent = false;
                }
                // This branch reads the state copied into the playlist instead of asking the
                // player. Play is offered unless this row is current and Playing, pause covers
                // Playing and Preparing, and stop appears for every state except Stopped.
                final AudioService.PlayerState playerState = this.playlist.playerState;
                if (!isCurrent || playerState != AudioService.PlayerState.Playing) {
                    contextMenu.add(15, position, 0, R.string.audio_context_menu_play);
                }
                if (isCurrent) {
                    if (playerState == AudioService.PlayerState.Playing || playerState == AudioService.PlayerState.Preparing) {
                        contextMenu.add(16, position, 0, R.string.audio_context_menu_pause);
                    }
                    if (playerState != AudioService.PlayerState.Stopped) {
                        contextMenu.add(17, position, 0, R.string.audio_context_menu_stop);
                    }
                    if (this.audioService != null && this.audioService.getCurrentPosition() > 0) {
                        contextMenu.add(18, position, 0, R.string.audio_context_menu_rewind);
                    }
                }
                else if (this.audioCacheService.getProgress(item.uri) > 0) {
                    contextMenu.add(18, position, 0, R.string.audio_context_menu_rewind);
                }
                if (item != null && this.audioCacheService.isFileCached(item.uri)) {
                    contextMenu.add(19, position, 0, R.string.audio_context_menu_delete);
                }
            }
        }
        // Share is added whenever sharing is allowed, with or without a cache service.
        if (this.shareAllowed) {
            contextMenu.add(4, position, 0, R.string.audio_context_menu_share);
        }
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Podcast_1588272623_61e17c21c8_activity_title);
    }
    
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Podcast";
    }
    
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    
    @Override
    protected boolean isParentReachable() {
        return Podcast_1588272623_61e17c21c8.navigationHelper.isReachable(this, "material");
    }
    
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    /**
     * Request code 50 is the return from the write-settings screen. The permission is read again
     * from canWriteSystemSettings; if granted and a request is pending, it moves on to the storage
     * permission step, otherwise the pending request is dropped. Every result also goes to super.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 50) {
            if (this.canWriteSystemSettings()) {
                if (this.pendingPermissionType != -1 && this.pendingTrackIndex != -1) {
                    this.requestPermissionAndSetSound(this.pendingPermissionType, this.pendingTrackIndex);
                }
            }
            else {
                this.pendingPermissionType = -1;
                this.pendingTrackIndex = -1;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    /**
     * Handles the transport buttons and the repeat indicator by view id; a null view is ignored.
     */
    @Override
    public void onClick(final View view) {
        if (view == null) {
            return;
        }
        final int id = view.getId();
        if (id == R.id.play) {
            // Play hands this playlist to the player and sends PLAY for its current index, or 0
            // without a playlist.
            if (this.audioService != null) {
                this.audioService.setPlaylist(this.playlist);
                this.audioService.playerType = 2;
                final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                intent.putExtra("com.ixlerel.dev171197.app711042.extra.TRACK_INDEX", (this.playlist != null) ? this.playlist.getCurrentIndex() : 0);
                intent.putExtra("com.ixlerel.dev171197.app711042.extra.PLAYER_TYPE", 2);
                this.startService(intent);
                buildAnalyticsEvent();
                this.getActivityTitleForAnalytics();
            }
        }
        else if (id == R.id.pause) {
            if (this.audioService != null) {
                this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
            }
        }
        else if (id == R.id.stop) {
            if (this.audioService != null) {
                this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
            }
        }
        else if (id == R.id.prev) {
            // When the player holds this playlist, previous goes to the player; otherwise the
            // local current index moves and the list is redrawn, and without a playlist a toast is
            // shown.
            if (this.isPlayingCurrentPlaylist()) {
                this.startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
            }
            else if (this.playlist != null) {
                this.playlist.previous();
                final RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else if (id == R.id.next) {
            // Next follows the same three cases as previous, using a MANUAL advance on the local
            // list.
            if (this.isPlayingCurrentPlaylist()) {
                this.startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
            }
            else if (this.playlist != null) {
                this.playlist.next(Playlist.AdvanceMode.MANUAL);
                final RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else if (id == R.id.indicator_shuffle) {
            if (this.getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
                this.getString(R.string.audio_shuffle_is_on);
            }
            else {
                this.getString(R.string.audio_shuffle_is_off);
            }
        }
        else if (id == R.id.indicator_repeat) {
            // Cycles from the playlist's current repeat mode; with no playlist it counts as OFF.
            switch ((this.playlist != null) ? this.playlist.repeatMode : Playlist.RepeatMode.OFF) {
                // The cycle runs OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast
                // naming the new mode.
                case OFF: {
                    this.setRepeatMode(Playlist.RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
                    break;
                }
                case ONE_TRACK: {
                    this.setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
                    break;
                }
                case ALL_TRACKS: {
                    this.setRepeatMode(Playlist.RepeatMode.OFF, this.getString(R.string.repeat_is_off));
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
    
    /**
     * Handles a context-menu choice. The item id carries the row position set by
     * populateContextMenu; an item id of -1 and unknown groups go to super.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        if (itemId == -1) {
            return super.onContextItemSelected(menuItem);
        }
        final int groupId = menuItem.getGroupId();
        // Group 6 stores the item and shows dialog 3, whose onPrepareDialog starts the lookup.
        if (groupId == 6) {
            if (this.playlist != null) {
                final AudioItem item = this.playlist.getItem(itemId);
                if (item != null) {
                    this.pendingTrackInfo = item;
                    this.showDialog(3);
                }
            }
        }
        else {
            switch (groupId) {
                default: {
                    return super.onContextItemSelected(menuItem);
                }
                // Groups 1 to 3 need their allow flag; they go through the write-settings screen
                // first when that permission is missing, then the storage permission.
                case 1: {
                    if (this.ringtoneAllowed) {
                        if (this.canWriteSystemSettings()) {
                            this.requestPermissionAndSetSound(1, itemId);
                        }
                        else {
                            this.requestWriteSettingsAndSetSound(1, itemId);
                        }
                    }
                    break;
                }
                case 2: {
                    if (this.notificationAllowed) {
                        if (this.canWriteSystemSettings()) {
                            this.requestPermissionAndSetSound(2, itemId);
                        }
                        else {
                            this.requestWriteSettingsAndSetSound(2, itemId);
                        }
                    }
                    break;
                }
                case 3: {
                    if (this.alarmAllowed) {
                        if (this.canWriteSystemSettings()) {
                            this.requestPermissionAndSetSound(3, itemId);
                        }
                        else {
                            this.requestWriteSettingsAndSetSound(3, itemId);
                        }
                    }
                    break;
                }
                // Shares describeTrack's text as plain text through ACTION_SEND; a missing
                // playlist or item shows a toast and sends no intent.
                case 4: {
                    if (this.shareAllowed) {
                        Intent intent = null;
                        if (this.playlist != null) {
                            final AudioItem item = this.playlist.getItem(itemId);
                            if (item != null) {
                                String text = this.describeTrack(item);
                                if (text.length() == 0) {
                                    text = this.getString(R.string.listening_to, AppSetup.getAppName(this, this.defaultTitleRes));
                                }
                                intent = new Intent("android.intent.action.SEND");
                                intent.setType("text/plain");
                                intent.putExtra("android.intent.extra.TEXT", text);
                            }
                            else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (intent != null) {
                            this.startActivity(intent);
                        }
                    }
                    break;
                }
                // Download and play: live streams and items that cannot be downloaded are skipped.
                // The play PendingIntent goes to the bound cache service, or with a DOWNLOAD
                // intent with AUTOPLAY set when it is unbound.
                case 11: {
                    if (this.playlist != null) {
                        final AudioItem item = this.playlist.getItem(itemId);
                        if (item != null && item.canDownload() && !item.type.isLiveStream()) {
                            // A fresh request code keeps this download's play PendingIntent apart
                            // from earlier ones, whose intents differ only in extras.
                            final int requestCode = RequestCodes.next();
                            final PendingIntent playIntent = buildPlayPendingIntent(this, this.playlist, itemId, item.title, requestCode);
                            if (playIntent != null) {
                                if (this.audioCacheService != null) {
                                    this.audioCacheService.downloadFileWithOptions(item.uri, false, true, playIntent);
                                }
                                else {
                                    final Intent intent = new Intent("com.ixlerel.dev171197.app711042.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                    intent.putExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI", item.uri);
                                    intent.putExtra("com.ixlerel.dev171197.app711042.extra.AUTOPLAY", true);
                                    intent.putExtra("com.ixlerel.dev171197.app711042.extra.AUTOPLAY_INTENT", playIntent);
                                    this.startService(intent);
                                }
                                buildAnalyticsEvent();
                                this.getActivityTitleForAnalytics();
                            }
                            else {
                                Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                }
                // Download without playing, through the bound cache service or a DOWNLOAD intent
                // with AUTOPLAY false.
                case 12: {
                    if (this.playlist != null) {
                        final AudioItem item = this.playlist.getItem(itemId);
                        if (item != null && item.canDownload() && !item.type.isLiveStream()) {
                            if (this.audioCacheService == null) {
                                final Intent intent = new Intent("com.ixlerel.dev171197.app711042.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI", item.uri);
                                intent.putExtra("com.ixlerel.dev171197.app711042.extra.AUTOPLAY", false);
                                this.startService(intent);
                            }
                            else {
                                this.audioCacheService.downloadFile(item.uri, false);
                            }
                        }
                    }
                    break;
                }
                // Cancelling needs the bound cache service; without it nothing is sent.
                case 13: {
                    if (this.playlist != null && this.audioCacheService != null) {
                        final AudioItem item = this.playlist.getItem(itemId);
                        if (item != null) {
                            this.audioCacheService.cancelDownload(item.uri);
                        }
                    }
                    break;
                }
                // Stream and play both go through playTrack.
                case 14:
                case 15: {
                    this.playTrack(itemId);
                    buildAnalyticsEvent();
                    this.getActivityTitleForAnalytics();
                    break;
                }
                // Pause and stop act only when this row is the player's current track in this
                // playlist.
                case 16: {
                    if (this.audioService != null && this.playlist != null && this.playlist.isSameAs(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(itemId)) {
                        this.audioService.playerType = 2;
                        this.audioService.setUseCache(true);
                        this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                }
                case 17: {
                    if (this.audioService != null && this.playlist != null && this.playlist.isSameAs(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(itemId)) {
                        this.audioService.playerType = 2;
                        this.audioService.setUseCache(true);
                        this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                }
                // Rewind: the current track is moved to 0 and its saved progress zeroed; another
                // row only has its saved progress zeroed, which needs the cache service. The list
                // is redrawn when either happens, so its progress display updates.
                case 18: {
                    if (this.audioService != null && this.playlist != null) {
                        boolean rewound = false;
                        if (this.playlist.isSameAs(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(itemId)) {
                            this.audioService.playerType = 2;
                            this.audioService.setUseCache(true);
                            this.audioService.seekTo(0);
                            if (this.audioCacheService != null) {
                                this.audioCacheService.setProgress(this.playlist.getUri(itemId), 0);
                            }
                            rewound = true;
                        }
                        else if (this.audioCacheService != null) {
                            this.audioCacheService.setProgress(this.playlist.getUri(itemId), 0);
                            rewound = true;
                        }
                        if (rewound) {
                            final RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
                // Delete goes through the bound cache service, or a DELETE intent when it is
                // unbound.
                case 19: {
                    if (this.playlist != null) {
                        final AudioItem item = this.playlist.getItem(itemId);
                        if (item != null) {
                            if (this.audioCacheService == null) {
                                final Intent intent = new Intent("com.ixlerel.dev171197.app711042.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI", item.uri);
                                this.startService(intent);
                            }
                            else {
                                this.audioCacheService.deleteFile(item.uri);
                            }
                        }
                    }
                    break;
                }
            }
        }
        // Returning true marks the choice as handled.
        return true;
    }
    
    /**
     * Builds the screen and the playlist. Saved state is read first, then the launch intent's
     * autoplay request. If the manager is already loading or expanding, its later broadcast
     * supplies the playlist; otherwise an expandable playlist is loaded from its JSON file, and a
     * fixed one is built here from four string arrays and shown at once.
     */
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
        this.setToolbarTitle(R.string.Podcast_1588272623_61e17c21c8_activity_title);
        (this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler)).setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        if (this.defaultTitleRes == -1) {
            this.defaultTitleRes = AppSetup.getAppNameRes(this);
        }
        boolean gettingTrackInfo = false;
        if (bundle != null) {
            this.showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
            // These bundle keys must match the ones written in onSaveInstanceState.
            this.lastBadHtml = bundle.getString("LastBad7Html");
            this.pendingTrackInfo = (AudioItem)bundle.getParcelable("GettingTrackInfo");
            if (this.pendingTrackInfo != null) {
                gettingTrackInfo = true;
            }
            this.trackInfoTitle = bundle.getString("TrackInfoTitle");
            this.trackInfoAlbum = bundle.getString("TrackInfoAlbum");
            this.trackInfoArtist = bundle.getString("TrackInfoArtist");
            this.trackInfoYear = bundle.getString("TrackInfoYear");
            this.trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
            this.trackInfoDescription = bundle.getString("TrackInfoDescription");
            this.trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            this.statusText = bundle.getString("StatusText");
            if (this.statusText != null) {
                this.showStatusText(this.statusText);
            }
            this.refreshSpinning = bundle.getBoolean("StartProgressWhenActionReady");
            this.refreshNeeded = bundle.getBoolean("NeedRefreshAction");
            this.playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
        }
        final Intent intent = this.getIntent();
        if (intent != null) {
            this.autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
            intent.getBooleanExtra("fromNotification", false);
        }
        this.autoPlayOnLoad = false;
        // When no manager work is under way, this activity starts a load or builds the list
        // itself.
        if (!Podcast_1588272623_61e17c21c8_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistExpandable = Playlist.isExpandable(this);
            if (this.playlistExpandable) {
                this.refreshNeeded = true;
                this.startPlaylistLoad((this.showingTrackInfo || gettingTrackInfo) ? 0L : DateUtils.DAY_IN_MILLIS);
            }
            else {
                final Playlist.PlaylistBuilder playlistBuilder = new Playlist.PlaylistBuilder(this);
                playlistBuilder.path = "Podcast_1588272623_61e17c21c8/podcast_playlist_6";
                playlistBuilder.state = Playlist.PlaylistBuilder.BuildState.STARTED;
                final Resources resources = this.getResources();
                final String[] trackFiles = resources.getStringArray(R.array.Podcast_1588272623_61e17c21c8_track_files);
                final String[] trackTitles = resources.getStringArray(R.array.Podcast_1588272623_61e17c21c8_track_titles);
                final String[] trackDescriptions = resources.getStringArray(R.array.Podcast_1588272623_61e17c21c8_track_descriptions);
                final String[] trackTypes = resources.getStringArray(R.array.Podcast_1588272623_61e17c21c8_track_types);
                playlistBuilder.items = null;
                playlistBuilder.state = Playlist.PlaylistBuilder.BuildState.STARTED;
                buildItems: {
                    // Items are built only when all four arrays exist and have equal length;
                    // otherwise items stays null. Example: 3 files and 2 titles give a playlist
                    // built with items null.
                    if (trackFiles != null && trackTitles != null && trackDescriptions != null && trackTypes != null && trackFiles.length == trackTitles.length && trackFiles.length == trackDescriptions.length && trackFiles.length == trackTypes.length) {
                        playlistBuilder.items = new ArrayList<>(trackFiles.length);
                        final int length = trackFiles.length;
                        for (int i = 0; i < length; i++) {
                            if (playlistBuilder.state == Playlist.PlaylistBuilder.BuildState.CANCELLED) {
                                break buildItems;
                            }
                            // Enum.valueOf throws IllegalArgumentException for a type string that
                            // names no MediaType constant.
                            final AudioItem.MediaType type = AudioItem.MediaType.valueOf(trackTypes[i]);
                            final AudioItem.AudioItemBuilder itemBuilder = new AudioItem.AudioItemBuilder();
                            itemBuilder.uri = trackFiles[i];
                            itemBuilder.title = trackTitles[i];
                            itemBuilder.description = trackDescriptions[i];
                            itemBuilder.type = type;
                            playlistBuilder.items.add(itemBuilder.build());
                        }
                    }
                    playlistBuilder.created = System.currentTimeMillis();
                    playlistBuilder.state = Playlist.PlaylistBuilder.BuildState.FINISHED;
                }
                playlistBuilder.source = Playlist.PlaylistSource.MANUAL;
                playlistBuilder.shuffleMode = this.getShuffleMode();
                playlistBuilder.repeatMode = Playlist.RepeatMode.OFF;
                playlistBuilder.activityClassName = "com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8_Episode";
                this.playlist = playlistBuilder.build();
                this.updateAdapter();
            }
        }
        else {
            // While the manager is busy, a fresh start takes the expandable and refresh flags from
            // Playlist.isExpandable; a recreated one keeps the saved values.
            if (bundle == null) {
                this.playlistExpandable = Playlist.isExpandable(this);
                this.refreshNeeded = this.playlistExpandable;
            }
            // A running expansion shows the spinner, or marks it pending until the menu exists.
            if (Podcast_1588272623_61e17c21c8_PlaylistManager.isExpanding(this)) {
                this.startRefreshSpinner();
            }
        }
        // Volume keys adjust the music stream while this screen is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AdLoader.loadBanner(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
        // "window" is Context.WINDOW_SERVICE.
        final Display defaultDisplay = ((WindowManager)this.getSystemService("window")).getDefaultDisplay();
        if (defaultDisplay != null) {
            this.displayRotation = defaultDisplay.getRotation();
        }
    }
    
    /**
     * Creates the managed dialogs. Dialog 2 wraps the inflated track info layout kept in
     * trackInfoView, which onPrepareDialog fills. Dialog 3 is an indeterminate progress dialog;
     * callers take it down with removeDialog, so the next showDialog(3) creates it again.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        switch (id) {
            default: {
                return super.onCreateDialog(id);
            }
            case 2: {
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setTitle(R.string.track_info_dialog_title);
                // OK and cancel both clear showingTrackInfo, so the dialog is not brought back
                // after recreation.
                return builder.setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        Podcast_1588272623_61e17c21c8.this.showingTrackInfo = false;
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(final DialogInterface dialogInterface) {
                        Podcast_1588272623_61e17c21c8.this.showingTrackInfo = false;
                    }
                }).create();
            }
            case 3: {
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(this.getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(final DialogInterface dialogInterface) {
                        // Cancelling stops the running lookup with interruption and clears its
                        // state; with no task running the cancel has no further effect.
                        if (Podcast_1588272623_61e17c21c8.this.trackInfoTask != null) {
                            Podcast_1588272623_61e17c21c8.this.trackInfoTask.cancel(true);
                            Podcast_1588272623_61e17c21c8.this.trackInfoTask = null;
                            Podcast_1588272623_61e17c21c8.this.pendingTrackInfo = null;
                            Podcast_1588272623_61e17c21c8.this.removeDialog(3);
                        }
                    }
                });
                return progressDialog;
            }
        }
    }
    
    /**
     * Inflates the list menu. The share item shows as an action with an icon when showShareAction
     * is set. The refresh item is kept only when refreshNeeded, and a spinner asked for earlier is
     * started now that the item exists.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.podcast_list_options_menu, menu);
        if (this.showShareAction) {
            final MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        else {
            menu.removeItem(R.id.share);
        }
        if (this.refreshNeeded) {
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            if (this.refreshSpinning) {
                this.startRefreshSpinner();
            }
        }
        else {
            this.refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menuInflater, menu, true);
    }
    
    /**
     * Loads the banner again when the base class reports a delayed ad load.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadBanner(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
    }
    
    /**
     * Stops a running lookup and drops the player reference; the service bindings themselves end
     * in onStop.
     */
    @Override
    public void onDestroy() {
        if (this.trackInfoTask != null) {
            this.trackInfoTask.cancel(true);
            this.trackInfoTask = null;
        }
        this.pendingTrackInfo = null;
        this.audioService = null;
        super.onDestroy();
    }
    
    /**
     * goto_current_track opens the episode screen only when the player holds this playlist and it
     * has a current index; otherwise a toast says there is no current track.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.goto_current_track: {
                if (this.playlist != null && this.audioService != null) {
                    final boolean current = this.playlist.isSameAs(this.audioService.getPlaylist());
                    final int index = this.playlist.getCurrentIndex();
                    if (current && index != -1) {
                        final Intent intent = new Intent(this, Podcast_1588272623_61e17c21c8_Episode.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("TRACK_INDEX", index);
                        Podcast_1588272623_61e17c21c8_PlaylistManager.setCurrentPlaylist(this.playlist);
                        this.startActivity(intent);
                        return true;
                    }
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                return true;
            }
            case R.id.preferences: {
                this.startActivity(new Intent(this, PodcastPreferences.class));
                return true;
            }
            case R.id.refresh: {
                // The scroll position is saved first, so updateAdapter can restore it when the
                // expanded playlist arrives.
                this.saveListPosition();
                this.expandPlaylist();
                buildAnalyticsEvent();
                this.getActivityTitleForAnalytics();
                return true;
            }
            // Menu repeat choices set the mode without a toast and fall through to super when no
            // playlist exists.
            case R.id.repeat_mode_all: {
                if (this.playlist != null) {
                    this.setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
                    return true;
                }
                break;
            }
            case R.id.repeat_mode_off: {
                if (this.playlist != null) {
                    this.setRepeatMode(Playlist.RepeatMode.OFF, null);
                    return true;
                }
                break;
            }
            case R.id.repeat_mode_single: {
                if (this.playlist != null) {
                    this.setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
                    return true;
                }
                break;
            }
            // Share prefers the player's now-playing text, skipped when it equals the no_track
            // string, followed by the current item's URI; otherwise describeTrack on the list's
            // current item; an empty result falls back to the app name.
            case R.id.share: {
                String text = "";
                if (this.audioService != null && this.audioService.hasCurrentTrack()) {
                    final String nowPlaying = this.audioService.getNowPlayingText();
                    if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(this.getString(R.string.no_track))) {
                        text = this.getString(R.string.listening_to, nowPlaying);
                    }
                    final AudioItem currentItem = this.audioService.getCurrentItem();
                    if (currentItem != null) {
                        if (text.length() > 0) {
                            text += " ";
                        }
                        text += currentItem.uri;
                    }
                }
                else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
                    text = this.describeTrack(this.playlist.getCurrentItem());
                }
                String shareText;
                if (text.length() == 0) {
                    shareText = this.getString(R.string.listening_to, AppSetup.getAppName(this, this.defaultTitleRes));
                }
                else {
                    shareText = text;
                }
                final Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", shareText);
                this.startActivity(intent);
                return true;
            }
            case R.id.shuffle_mode_off:
            case R.id.shuffle_mode_on: {
                break;
            }
            // Stop sends STOP to a bound player and is consumed either way.
            case R.id.stop: {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                return true;
            }
            default: {
                break;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }
    
    /**
     * Saves the scroll position and player state before the activity may be stopped.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.saveListPosition();
        this.retainingInstance = false;
    }
    
    /**
     * Fills a dialog just before it shows. For dialog 2, each of artist, album, year, shoutcast
     * and description has a heading, a divider line and a text, made VISIBLE with a non-empty
     * value and GONE otherwise. For dialog 3 it starts the lookup for pendingTrackInfo.
     */
    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            if (this.showingTrackInfo && this.trackInfoView != null) {
                final TextView textView = (TextView)this.trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    String text;
                    // A missing title shows the track_has_no_title string.
                    if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                        text = this.trackInfoTitle;
                    }
                    else {
                        text = this.getString(R.string.track_has_no_title);
                    }
                    textView.setText(text);
                }
                final View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
                final View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
                final TextView artistText = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
                if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistText != null) {
                        artistText.setText(this.trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                }
                final View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
                final View albumLine = this.trackInfoView.findViewById(R.id.album_line);
                final TextView albumText = (TextView)this.trackInfoView.findViewById(R.id.album_text);
                if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (albumText != null) {
                        albumText.setText(this.trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.GONE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (albumText != null) {
                        albumText.setVisibility(View.GONE);
                    }
                }
                final View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
                final View yearLine = this.trackInfoView.findViewById(R.id.year_line);
                final TextView yearText = (TextView)this.trackInfoView.findViewById(R.id.year_text);
                if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (yearText != null) {
                        yearText.setText(this.trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.GONE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (yearText != null) {
                        yearText.setVisibility(View.GONE);
                    }
                }
                final View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                final View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
                final TextView shoutcastText = (TextView)this.trackInfoView.findViewById(R.id.shoutcast_text);
                if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setText(this.trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.GONE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.GONE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setVisibility(View.GONE);
                    }
                }
                final View descriptionHeading = this.trackInfoView.findViewById(R.id.description_heading);
                final View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
                final TextView descriptionText = (TextView)this.trackInfoView.findViewById(R.id.description_text);
                if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setText(this.trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        final ScrollView scrollView = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // The scroll is posted so it runs after this pass has set the text,
                            // letting trackInfoScrollY reach into the new content.
                            scrollView.post(new Runnable() {
                                @Override
                                public final void run() {
                                    scrollView.scrollTo(0, Podcast_1588272623_61e17c21c8.this.trackInfoScrollY);
                                }
                            });
                        }
                    }
                }
                else {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
            }
        }
        else if (id == 3) {
            final AudioItem pendingTrackInfo = this.pendingTrackInfo;
            if (pendingTrackInfo != null) {
                // Live streams use StreamInfoTask, unless this URI failed before with code -3 or
                // -1; then dialog 2 opens with no stream data.
                if (pendingTrackInfo.type.isLiveStream()) {
                    if (this.hasNewBadHtml(pendingTrackInfo.uri)) {
                        this.pendingTrackInfo = pendingTrackInfo;
                        final OnTrackInfoResult onTrackInfoResult = new OnTrackInfoResult(pendingTrackInfo);
                        final StreamInfoTask streamInfoTask = new StreamInfoTask(onTrackInfoResult);
                        this.trackInfoTask = streamInfoTask;
                        streamInfoTask.execute(new String[] { pendingTrackInfo.uri });
                        return;
                    }
                    this.showTrackInfo(pendingTrackInfo, StreamStatus.none());
                    return;
                }
                this.pendingTrackInfo = pendingTrackInfo;
                final OnTrackInfoResult onTrackInfoResult = new OnTrackInfoResult(pendingTrackInfo);
                // Asset files are opened under the playlist folder. Example: folder "pod" and uri
                // "a.mp3" open "pod/a.mp3"; an empty folder opens the uri as it is.
                if (pendingTrackInfo.isAsset()) {
                    final AssetInfoTask assetInfoTask = new AssetInfoTask(onTrackInfoResult);
                    this.trackInfoTask = assetInfoTask;
                    try {
                        String assetPath = pendingTrackInfo.uri;
                        final String folder = this.playlist.folder;
                        if (folder != null && !"".equals(folder)) {
                            assetPath = folder + "/" + assetPath;
                        }
                        assetInfoTask.execute(new AssetFileDescriptor[] { this.getAssets().openFd(assetPath) });
                        return;
                    }
                    catch (IOException ex) {
                        // If the asset cannot be opened, dialog 3 is removed on the main thread
                        // and dialog 2 still opens, with title and description only.
                        ex.printStackTrace();
                        this.trackInfoTask = null;
                        this.pendingTrackInfo = null;
                        if (this.mainHandler != null) {
                            this.mainHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    Podcast_1588272623_61e17c21c8.this.removeDialog(3);
                                    Podcast_1588272623_61e17c21c8.this.showTrackInfo(pendingTrackInfo, null);
                                }
                            });
                        }
                        return;
                    }
                }
                // Other items are looked up from their URI by OnlineInfoTask.
                final OnlineInfoTask onlineInfoTask = new OnlineInfoTask(onTrackInfoResult);
                this.trackInfoTask = onlineInfoTask;
                onlineInfoTask.execute(new String[] { pendingTrackInfo.uri });
                return;
            }
            // With no item pending, the progress dialog is removed so it does not stay up with
            // nothing to fetch.
            if (this.mainHandler != null) {
                this.mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        Podcast_1588272623_61e17c21c8.this.removeDialog(3);
                    }
                });
            }
        }
    }
    
    /**
     * goto_current_track is visible only when the player holds this playlist and it has a current
     * index; the supportInvalidateOptionsMenu calls after binding and playlist loads rerun this
     * check.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem item = menu.findItem(R.id.goto_current_track);
        if (item != null) {
            boolean visible = false;
            if (this.playlist != null && this.audioService != null) {
                final boolean samePlaylist = this.playlist.isSameAs(this.audioService.getPlaylist());
                final int index = this.playlist.getCurrentIndex();
                visible = (samePlaylist && index != -1);
            }
            item.setVisible(visible);
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * The request code is the pending type from requestPermissionAndSetSound, and type 3 becomes
     * sound type 4. An empty grantResults, as for an interrupted request, counts as denied. The
     * pending request is cleared for every code.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setSoundFromTrack(this.pendingTrackIndex, 1);
                }
                break;
            }
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setSoundFromTrack(this.pendingTrackIndex, 2);
                }
                break;
            }
            case 3: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setSoundFromTrack(this.pendingTrackIndex, 4);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
        this.pendingPermissionType = -1;
        this.pendingTrackIndex = -1;
    }
    
    /**
     * For an expandable playlist on return to this screen: status EXPANDED expands again and SAVED
     * reloads with a one-day maximum age; other statuses start nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.playlistExpandable) {
            AdLoader.onRestart();
            final ExpandStatus playlistManagerStatus = Podcast_1588272623_61e17c21c8_PlaylistManager.getStatus(this);
            if (playlistManagerStatus == ExpandStatus.EXPANDED) {
                this.expandPlaylist();
            }
            else if (playlistManagerStatus == ExpandStatus.SAVED) {
                this.startPlaylistLoad(DateUtils.DAY_IN_MILLIS);
            }
        }
    }
    
    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * Marks that the activity is being recreated for a configuration change, until onPause clears
     * it.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        this.retainingInstance = true;
        return super.onRetainCustomNonConfigurationInstance();
    }
    
    /**
     * Writes the keys onCreate reads. The pending item is parcelled only when set, and the
     * dialog's scroll offset is read from its scroll view at this moment.
     */
    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (this.pendingTrackInfo != null) {
            bundle.putParcelable("GettingTrackInfo", this.pendingTrackInfo);
        }
        bundle.putString("LastBad7Html", this.lastBadHtml);
        bundle.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if (this.showingTrackInfo && this.trackInfoView != null) {
            final View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                this.trackInfoScrollY = scrollView.getScrollY();
                bundle.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", this.trackInfoTitle);
        bundle.putString("TrackInfoAlbum", this.trackInfoAlbum);
        bundle.putString("TrackInfoArtist", this.trackInfoArtist);
        bundle.putString("TrackInfoYear", this.trackInfoYear);
        bundle.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", this.trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", this.refreshSpinning);
        bundle.putBoolean("NeedRefreshAction", this.refreshNeeded);
        bundle.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        bundle.putString("StatusText", this.statusText);
    }
    
    /**
     * Binds the player and the cache service unless they are already bound or binding, and
     * registers the four local receivers, each kept in a field so it is registered once per start
     * and removed in onStop. The player is only bound here, while the cache service is also
     * started, so it keeps running after the binding ends.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.playerType = PodcastPreferences.getPlayerType(this);
        if (!this.serviceBound && !this.serviceBinding) {
            this.serviceBinding = true;
            final Intent intent = new Intent("com.ixlerel.dev171197.app711042.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.ixlerel.dev171197.app711042.extra.PLAYER_TYPE", 2);
            this.bindService(intent, this.audioConnection, Context.BIND_AUTO_CREATE);
        }
        // cacheStarted blocks a second start and bind while the first connection is pending; an
        // already bound service just reloads its data files.
        if (!this.cacheBound && !this.cacheStarted) {
            this.cacheStarted = true;
            final Intent intent = new Intent("com.ixlerel.dev171197.app711042.AudioCache.action.START", null, this.getApplicationContext(), AudioCacheService.class);
            this.startService(intent);
            this.bindService(intent, this.cacheConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
        }
        else if (this.cacheBound && this.audioCacheService != null) {
            this.audioCacheService.setCurrentFile("audio_cache.dat");
            this.audioCacheService.loadAndMerge("Podcast_1588272623_61e17c21c8_cache.dat");
        }
        if (this.cacheReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev171197.app711042.AudioCache.broadcast.DOWNLOADED");
            intentFilter.addAction("com.ixlerel.dev171197.app711042.AudioCache.broadcast.STATUS_CHANGE");
            intentFilter.addAction("com.ixlerel.dev171197.app711042.AudioCache.broadcast.ALREADY_IN_CACHE");
            intentFilter.addAction("com.ixlerel.dev171197.app711042.AudioCache.broadcast.DELETED");
            intentFilter.addAction("com.ixlerel.dev171197.app711042.AudioCache.broadcast.LOADED");
            intentFilter.addAction("com.ixlerel.dev171197.app711042.AudioCache.broadcast.CANCELLED");
            intentFilter.addAction("com.ixlerel.dev171197.app711042.AudioCache.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.cacheReceiver = new AudioCacheServiceReceiver();
            if (this.cacheReceiver != null) {
                this.localBroadcastManager.registerReceiver(this.cacheReceiver, intentFilter);
            }
        }
        if (this.audioReceiver == null) {
            final IntentFilter intentFilter2 = new IntentFilter("com.ixlerel.dev171197.app711042.broadcast.STATE_CHANGED");
            intentFilter2.addAction("com.ixlerel.dev171197.app711042.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter2.addAction("com.ixlerel.dev171197.app711042.broadcast.POSITION_CHANGED");
            intentFilter2.addAction("com.ixlerel.dev171197.app711042.broadcast.TRACK_CHANGED");
            intentFilter2.addAction("com.ixlerel.dev171197.app711042.broadcast.ERROR");
            intentFilter2.addCategory("android.intent.category.DEFAULT");
            this.audioReceiver = new AudioServiceReceiver();
            if (this.audioReceiver != null) {
                this.localBroadcastManager.registerReceiver(this.audioReceiver, intentFilter2);
            }
        }
        if (this.ringtoneReceiver == null) {
            final IntentFilter intentFilter3 = new IntentFilter("com.ixlerel.dev171197.app711042.SetRingtoneService.RINGTONE_SET");
            intentFilter3.addAction("com.ixlerel.dev171197.app711042.SetRingtoneService.ERROR");
            intentFilter3.addCategory("android.intent.category.DEFAULT");
            this.ringtoneReceiver = new SetRingtoneReceiver();
            if (this.ringtoneReceiver != null) {
                this.localBroadcastManager.registerReceiver(this.ringtoneReceiver, intentFilter3);
            }
        }
        if (this.playlistReceiver == null) {
            final IntentFilter intentFilter4 = new IntentFilter("com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter4.addAction("com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter4.addAction("com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter4.addAction("com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter4.addAction("com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.broadcast.ERROR");
            intentFilter4.addCategory("android.intent.category.DEFAULT");
            this.playlistReceiver = new PlaylistManagerReceiver();
            if (this.playlistReceiver != null) {
                this.localBroadcastManager.registerReceiver(this.playlistReceiver, intentFilter4);
            }
        }
    }
    
    /**
     * Undoes onStart. An expandable playlist is saved unless the manager is busy; the sync task is
     * cancelled; the player is unbound; the adapter is detached from the cache before the cache
     * service is saved, unbound and cleared; the receivers are removed; cached views and the
     * spinner are reset for the next start.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (this.playlistExpandable && !Podcast_1588272623_61e17c21c8_PlaylistManager.isSavingOrExpanding(this)) {
            this.savePlaylistToFile();
        }
        if (this.cacheSyncTask != null) {
            this.cacheSyncTask.cancel(true);
            this.cacheSyncTask = null;
        }
        if (this.serviceBound) {
            this.unbindService(this.audioConnection);
            this.serviceBound = false;
            this.serviceBinding = false;
        }
        final PlaylistAdapter playlistAdapter = (PlaylistAdapter)this.recyclerView.getAdapter();
        if (playlistAdapter != null) {
            playlistAdapter.setCache(null);
        }
        // requestSave receives the service field, which is null here when the cache service was
        // never bound.
        AudioCacheService.requestSave(this, this.audioCacheService);
        if (this.cacheBound) {
            this.unbindService(this.cacheConnection);
            this.cacheBound = false;
            this.cacheStarted = false;
            this.audioCacheService = null;
        }
        if (this.cacheReceiver != null) {
            this.localBroadcastManager.unregisterReceiver(this.cacheReceiver);
            this.cacheReceiver = null;
        }
        if (this.audioReceiver != null) {
            this.localBroadcastManager.unregisterReceiver(this.audioReceiver);
            this.audioReceiver = null;
        }
        if (this.ringtoneReceiver != null) {
            this.localBroadcastManager.unregisterReceiver(this.ringtoneReceiver);
            this.ringtoneReceiver = null;
        }
        if (this.playlistReceiver != null) {
            this.localBroadcastManager.unregisterReceiver(this.playlistReceiver);
            this.playlistReceiver = null;
        }
        this.trackTitleView = null;
        this.seekBar = null;
        this.stopRefreshSpinner();
    }
    
    /**
     * A swatch of -1 leaves accentColor unchanged.
     */
    @Override
    protected void onToolbarSwatchReady(final int swatchColor, final int textColor) {
        if (swatchColor != -1) {
            this.accentColor = swatchColor;
        }
    }
    
    @Override
    protected void onUserLeaveHint() {
    }
    
    @Override
    protected void setContentView() {
        this.setContentView(R.layout.audio_main);
    }
    
    // Receives the result of a track info lookup and shows it in the track info dialog.
    final class OnTrackInfoResult implements TrackInfoTask.Listener
    {
        /**
         * The item whose info is looked up, fixed at construction so each result is matched to its
         * own request.
         */
        private final AudioItem audioItem;
        
        OnTrackInfoResult(final AudioItem audioItem) {
            this.audioItem = audioItem;
        }
        
        /**
         * Stream data goes through showTrackInfo, which posts the dialog work to the main thread.
         */
        @Override
        public void onTrackInfo(final StreamStatus streamStatus) {
            Podcast_1588272623_61e17c21c8.this.showTrackInfo(this.audioItem, streamStatus);
        }
        
        // Fills the track info fields from a file's tags and shows dialog 2. Dialog 3 is taken
        // down first, so both are never up at once. A file without tags (null) still shows the
        // dialog, with title and description only.
        @Override
        public void onTrackInfoLoaded(final TrackInfo trackInfo) {
            Podcast_1588272623_61e17c21c8.this.removeDialog(3);
            Podcast_1588272623_61e17c21c8.this.trackInfoTask = null;
            Podcast_1588272623_61e17c21c8.this.trackInfoTitle = this.audioItem.title;
            if (trackInfo != null) {
                Podcast_1588272623_61e17c21c8.this.trackInfoArtist = trackInfo.artist;
                Podcast_1588272623_61e17c21c8.this.trackInfoAlbum = trackInfo.album;
                Podcast_1588272623_61e17c21c8.this.trackInfoYear = trackInfo.year;
            } else {
                Podcast_1588272623_61e17c21c8.this.trackInfoArtist = "";
                Podcast_1588272623_61e17c21c8.this.trackInfoAlbum = "";
                Podcast_1588272623_61e17c21c8.this.trackInfoYear = "";
            }
            Podcast_1588272623_61e17c21c8.this.trackInfoShoutcast = "";
            Podcast_1588272623_61e17c21c8.this.trackInfoDescription = this.audioItem.description;
            Podcast_1588272623_61e17c21c8.this.trackInfoScrollY = 0;
            Podcast_1588272623_61e17c21c8.this.showingTrackInfo = true;
            Podcast_1588272623_61e17c21c8.this.pendingTrackInfo = null;
            Podcast_1588272623_61e17c21c8.this.showDialog(2);
        }
        
        // A failed lookup takes down dialog 3 with a long toast. Only error codes -3 and -1 (an HTTP
        // error or a page without a status line) keep the stream's URI, so that the next request
        // for it shows the dialog without a lookup.
        @Override
        public void onError(final String uri, final int code) {
            if (code == -3 || code == -1)
                Podcast_1588272623_61e17c21c8.this.lastBadHtml = uri;
            Podcast_1588272623_61e17c21c8.this.trackInfoTask = null;
            Podcast_1588272623_61e17c21c8.this.pendingTrackInfo = null;
            // The dialog and toast work is posted to mainHandler, so it runs on the thread that
            // created the activity.
            Podcast_1588272623_61e17c21c8.this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    Podcast_1588272623_61e17c21c8.this.removeDialog(3);
                    Toast.makeText(Podcast_1588272623_61e17c21c8.this, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
    
    public class SetRingtoneReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if ("com.ixlerel.dev171197.app711042.SetRingtoneService.RINGTONE_SET".equals(action)) {
                return;
            }
            "com.ixlerel.dev171197.app711042.SetRingtoneService.ERROR".equals(action);
        }
    }
    
    /**
     * Applies playlist manager results. LOADED and EXPANDED replace the shown playlist with the
     * manager's current one, force repeat OFF and the shuffle mode, line it up with the player,
     * redraw, and pass it to the player when that player had none or the same one. LOADED also
     * saves it again and EXPANDED stops the spinner. NOT_LOADED starts an expansion, and an ERROR
     * with status ERROR_EXPANDING stops the spinner.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if ("com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                boolean updateService = true;
                // Decided before the shown playlist is replaced, so the player is compared with
                // the playlist shown until now.
                if (Podcast_1588272623_61e17c21c8.this.audioService == null || (Podcast_1588272623_61e17c21c8.this.audioService.getPlaylist() != null && !Podcast_1588272623_61e17c21c8.this.audioService.getPlaylist().isSameAs(Podcast_1588272623_61e17c21c8.this.playlist))) {
                    updateService = false;
                }
                final Playlist.RepeatMode repeatMode = Playlist.RepeatMode.OFF;
                final Playlist.ShuffleMode shuffleMode = Podcast_1588272623_61e17c21c8.this.getShuffleMode();
                final Playlist loaded = Podcast_1588272623_61e17c21c8_PlaylistManager.getCurrentPlaylist();
                if (loaded != null) {
                    Podcast_1588272623_61e17c21c8.this.playlist = loaded;
                    Podcast_1588272623_61e17c21c8.this.playlist.repeatMode = repeatMode;
                    Podcast_1588272623_61e17c21c8.this.playlist.shuffleMode = shuffleMode;
                    Podcast_1588272623_61e17c21c8.this.syncServicePlaylist(Podcast_1588272623_61e17c21c8.this.playlist);
                    Podcast_1588272623_61e17c21c8.this.updateAdapter();
                    Podcast_1588272623_61e17c21c8.this.savePlaylistToFile();
                    if (updateService) {
                        Podcast_1588272623_61e17c21c8.this.audioService.setPlaylist(Podcast_1588272623_61e17c21c8.this.playlist);
                        Podcast_1588272623_61e17c21c8.this.audioService.playerType = 2;
                    }
                    Podcast_1588272623_61e17c21c8.this.supportInvalidateOptionsMenu();
                }
            }
            else if ("com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                Podcast_1588272623_61e17c21c8.this.expandPlaylist();
            }
            else if ("com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                boolean updateService = true;
                if (Podcast_1588272623_61e17c21c8.this.audioService == null || (Podcast_1588272623_61e17c21c8.this.audioService.getPlaylist() != null && !Podcast_1588272623_61e17c21c8.this.audioService.getPlaylist().isSameAs(Podcast_1588272623_61e17c21c8.this.playlist))) {
                    updateService = false;
                }
                final Playlist.RepeatMode repeatMode = Playlist.RepeatMode.OFF;
                final Playlist.ShuffleMode shuffleMode = Podcast_1588272623_61e17c21c8.this.getShuffleMode();
                final Playlist expanded = Podcast_1588272623_61e17c21c8_PlaylistManager.getCurrentPlaylist();
                if (expanded != null) {
                    Podcast_1588272623_61e17c21c8.this.playlist = expanded;
                    Podcast_1588272623_61e17c21c8.this.playlist.repeatMode = repeatMode;
                    Podcast_1588272623_61e17c21c8.this.playlist.shuffleMode = shuffleMode;
                    Podcast_1588272623_61e17c21c8.this.syncServicePlaylist(Podcast_1588272623_61e17c21c8.this.playlist);
                    Podcast_1588272623_61e17c21c8.this.updateAdapter();
                    if (updateService) {
                        Podcast_1588272623_61e17c21c8.this.audioService.setPlaylist(Podcast_1588272623_61e17c21c8.this.playlist);
                        Podcast_1588272623_61e17c21c8.this.audioService.playerType = 2;
                    }
                    Podcast_1588272623_61e17c21c8.this.supportInvalidateOptionsMenu();
                }
                Podcast_1588272623_61e17c21c8.this.stopRefreshSpinner();
            }
            else if (!"com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action) && "com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.broadcast.ERROR".equals(action)) {
                // ExpandStatus.valueOf throws IllegalArgumentException for a status name that is
                // no constant.
                final String statusName = intent.getStringExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.STATUS");
                if (statusName != null) {
                    final ExpandStatus expandStatus = ExpandStatus.valueOf(statusName);
                    switch (expandStatus) {
                        case ERROR_EXPANDING: {
                            Podcast_1588272623_61e17c21c8.this.stopRefreshSpinner();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Reacts to cache broadcasts: a status change redraws the list; LOADED for either of this
     * screen's two cache files starts a sync and redraws; DELETED for a URI in this playlist shows
     * a toast; ERROR shows its non-empty message.
     */
    public class AudioCacheServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if ("com.ixlerel.dev171197.app711042.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
                final RecyclerView.Adapter adapter = Podcast_1588272623_61e17c21c8.this.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            else if (!"com.ixlerel.dev171197.app711042.AudioCache.broadcast.DOWNLOADED".equals(action) && !"com.ixlerel.dev171197.app711042.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
                if (!"com.ixlerel.dev171197.app711042.AudioCache.broadcast.DELETED".equals(action)) {
                    if ("com.ixlerel.dev171197.app711042.AudioCache.broadcast.LOADED".equals(action)) {
                        final String fileName = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FILENAME");
                        if (fileName != null && (fileName.equals("audio_cache.dat") || fileName.equals("Podcast_1588272623_61e17c21c8_cache.dat"))) {
                            Podcast_1588272623_61e17c21c8.this.startCacheSync();
                            final RecyclerView.Adapter adapter = Podcast_1588272623_61e17c21c8.this.recyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    else if (!"com.ixlerel.dev171197.app711042.AudioCache.broadcast.CANCELLED".equals(action) && "com.ixlerel.dev171197.app711042.AudioCache.broadcast.ERROR".equals(action)) {
                        final String message = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.ERROR_MESSAGE");
                        if (message != null && message.length() > 0) {
                            Toast.makeText(Podcast_1588272623_61e17c21c8.this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else {
                    final String fromUri = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI");
                    // indexOf returns -1 for a URI outside this playlist, so deletions from other
                    // lists show no toast.
                    if (fromUri != null && fromUri.length() > 0 && Podcast_1588272623_61e17c21c8.this.playlist != null && Podcast_1588272623_61e17c21c8.this.playlist.indexOf(fromUri) != -1) {
                        Toast.makeText(Podcast_1588272623_61e17c21c8.this, R.string.downloaded_file_deleted, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                final String fromUri = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && Podcast_1588272623_61e17c21c8.this.playlist != null) {
                    Podcast_1588272623_61e17c21c8.this.playlist.indexOf(fromUri);
                }
            }
        }
    }
    
    /**
     * Reacts to player broadcasts only while the player holds this playlist: a state change
     * redraws the list, a position change moves the seek bar and time text, and an error message
     * goes to the title view.
     */
    public class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (!Podcast_1588272623_61e17c21c8.this.isPlayingCurrentPlaylist()) {
                return;
            }
            if ("com.ixlerel.dev171197.app711042.broadcast.STATE_CHANGED".equals(action)) {
                intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.STATE");
                intent.getIntExtra("com.ixlerel.dev171197.app711042.extra.PLAYER_TYPE", 0);
                final RecyclerView.Adapter adapter = Podcast_1588272623_61e17c21c8.this.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("com.ixlerel.dev171197.app711042.broadcast.POSITION_CHANGED".equals(action)) {
                if (Podcast_1588272623_61e17c21c8.this.seekBar != null) {
                    final int position = intent.getIntExtra("com.ixlerel.dev171197.app711042.extra.SEEK_POSITION", 0);
                    Podcast_1588272623_61e17c21c8.this.seekBar.setProgress(position);
                    Podcast_1588272623_61e17c21c8.this.showCurrentTime(TimeFormatter.formatTime(position));
                }
            }
            else if ("com.ixlerel.dev171197.app711042.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {}
            else if (!"com.ixlerel.dev171197.app711042.broadcast.TRACK_CHANGED".equals(action) && "com.ixlerel.dev171197.app711042.broadcast.ERROR".equals(action)) {
                final String message = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.ERROR_MESSAGE");
                if (message != null) {
                    Podcast_1588272623_61e17c21c8.this.showStatusText(message);
                }
            }
        }
    }
    
    // Brings the cache states of the playlist items in line with the files on storage and the player state.
    final class CacheSyncTask extends AsyncTask<Void, Void, Boolean>
    {
        /**
         * Runs off the main thread and reads the activity's playlist and services once. It
         * corrects cache entries whose downloaded flag no longer matches the file on storage. When
         * the service is bound, it also sets the state of the current track: STREAMING, PLAYING or
         * PAUSED. Tracks left marked PLAYING or STREAMING are set to STOPPED. The loop checks
         * isCancelled on every item so that onStop can end it early. The return value is true when
         * any entry changed.
         */
        @Override
        protected final Boolean doInBackground(final Void... params) {
            final Playlist currentPlaylist = Podcast_1588272623_61e17c21c8.this.playlist;
            boolean changed = false;
            if (currentPlaylist != null && Podcast_1588272623_61e17c21c8.this.audioCacheService != null) {
                final AudioCacheService cache = Podcast_1588272623_61e17c21c8.this.audioCacheService;
                final String externalStorageState = Environment.getExternalStorageState();
                // Read-only storage still counts here, since only the existence of files is
                // checked.
                final boolean storageAvailable = "mounted".equals(externalStorageState) || "mounted_ro".equals(externalStorageState);
                // When true, items found QUEUED are sent to download during this pass.
                final boolean downloadQueued = PreferenceUtils.shouldDownloadQueued();
                // The playlist and the player are read once, so a broadcast or onDestroy that
                // replaces or clears the fields leaves this pass on what it started with.
                final AudioService player = Podcast_1588272623_61e17c21c8.this.audioService;
                if (player != null) {
                    final boolean playingThis = currentPlaylist.isSameAs(player.getPlaylist());
                    // When the player holds another playlist, the comparison item is
                    // AudioItem.empty(), and isCurrent is computed against it.
                    final AudioItem currentItem = playingThis ? player.getCurrentItem() : AudioItem.empty();
                    final int count = currentPlaylist.size();
                    for (int i = 0; i < count && !this.isCancelled(); i++) {
                        final AudioItem item = currentPlaylist.getItem(i);
                        if (item != null) {
                            final String uri = item.uri;
                            final boolean isCurrent = item.isSameAs(currentItem);
                            if (cache.hasItem(uri)) {
                                final CacheItem cacheItem = cache.getCacheItem(uri);
                                // A downloaded flag with no file behind it, or with storage
                                // unavailable, unpins the entry.
                                if (cacheItem.downloaded) {
                                    if (!(storageAvailable && Podcast_1588272623_61e17c21c8.this.isCachedFileAvailable(cacheItem.fileName))) {
                                        cache.setPinned(uri, false);
                                        changed = true;
                                    }
                                }
                                else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    if (storageAvailable && Podcast_1588272623_61e17c21c8.this.isCachedFileAvailable(cacheItem.fileName)) {
                                        cache.setPinned(uri, true);
                                    }
                                    else {
                                        cache.setState(uri, CacheItem.CacheState.NONE);
                                    }
                                    changed = true;
                                }
                                final CacheItem.CacheState state = cacheItem.state;
                                // Queued downloads start here when allowed, skipping live streams
                                // and items that cannot be downloaded.
                                if (downloadQueued && state == CacheItem.CacheState.QUEUED) {
                                    if (item.canDownload() && !item.type.isLiveStream()) {
                                        cache.downloadFile(item.uri, false);
                                    }
                                }
                                else if ((state == CacheItem.CacheState.PLAYING || state == CacheItem.CacheState.STREAMING) && (!playingThis || !isCurrent)) {
                                    cache.setState(uri, CacheItem.CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                            // The current track gets STREAMING or PLAYING while playing and PAUSED
                            // while paused; in other player states its cache state is left alone.
                            if (playingThis && isCurrent) {
                                CacheItem.CacheState newState;
                                if (player.isPlaying()) {
                                    if (player.isStreaming()) {
                                        newState = CacheItem.CacheState.STREAMING;
                                    }
                                    else {
                                        newState = CacheItem.CacheState.PLAYING;
                                    }
                                }
                                else {
                                    if (!player.isPaused()) {
                                        continue;
                                    }
                                    newState = CacheItem.CacheState.PAUSED;
                                }
                                cache.setState(uri, newState);
                                changed = true;
                            }
                        }
                    }
                }
                else {
                    // Without a player only the file checks run; entries that already match are
                    // skipped by continue, so they do not set changed.
                    final int count = currentPlaylist.size();
                    for (int i = 0; i < count && !this.isCancelled(); i++) {
                        final AudioItem item = currentPlaylist.getItem(i);
                        if (item != null) {
                            final String uri = item.uri;
                            if (cache.hasItem(uri)) {
                                final CacheItem cacheItem = cache.getCacheItem(uri);
                                if (cacheItem.downloaded) {
                                    if (storageAvailable && Podcast_1588272623_61e17c21c8.this.isCachedFileAvailable(cacheItem.fileName)) {
                                        continue;
                                    }
                                    cache.setPinned(uri, false);
                                }
                                else {
                                    if (cacheItem.state != CacheItem.CacheState.DOWNLOADED) {
                                        continue;
                                    }
                                    if (storageAvailable && Podcast_1588272623_61e17c21c8.this.isCachedFileAvailable(cacheItem.fileName)) {
                                        cache.setPinned(uri, true);
                                    }
                                    else {
                                        cache.setState(uri, CacheItem.CacheState.NONE);
                                    }
                                }
                                changed = true;
                            }
                        }
                    }
                }
            }
            return changed;
        }
        
        @Override
        protected final void onCancelled() {
        }
        
        /**
         * Runs on the main thread; the list is redrawn only when something changed, the task was
         * not cancelled and the view exists.
         */
        @Override
        protected final void onPostExecute(final Boolean changed) {
            if (this.isCancelled() || !changed || Podcast_1588272623_61e17c21c8.this.recyclerView == null) {
                return;
            }
            final RecyclerView.Adapter adapter = Podcast_1588272623_61e17c21c8.this.recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
