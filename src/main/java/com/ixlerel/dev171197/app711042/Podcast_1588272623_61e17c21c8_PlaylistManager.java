/*
 * A background IntentService that loads, expands and saves a playlist on its worker thread, one
 * queued intent at a time, by handling the LOAD, EXPAND and SAVE actions in onHandleIntent.
 * Progress is kept as an ExpandStatus in a volatile field and also committed to private
 * SharedPreferences, so the static getStatus and is... helpers can read it from any context.
 * Outcomes go out as local broadcasts that carry the file name, the playlist id or the status
 * name. The last loaded or expanded playlist sits in a static field shared with callers. A CANCEL
 * action is caught in onStartCommand on the main thread, which flags the running serializer and
 * builder so the worker sees the cancellation.
 */
package com.ixlerel.dev171197.app711042;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Podcast_1588272623_61e17c21c8_PlaylistManager extends IntentService {
  /**
   * Set to true only by a CANCEL intent and never reset, so in this service instance every later
   * LOAD or EXPAND takes its cancel path. It is volatile because it is written on the main thread
   * and read on the worker thread.
   */
  private volatile boolean cancelRequested;
  
  /**
   * Holds the serializer of the current load or save, so onStartCommand and onDestroy can mark it
   * CANCELLED while the worker is still using it.
   */
  private volatile Playlist.Serializer playlistLoader;
  
  private volatile Playlist.PlaylistBuilder playlistExpander;
  
  /**
   * Mirrors the value persisted under "STATUS"; the error and not-loaded broadcasts send this
   * field's name.
   */
  private volatile ExpandStatus status = ExpandStatus.UNKNOWN;
  
  /**
   * Static, so it outlives service instances and static callers can reach it. Loads, expansions
   * and setCurrentPlaylist replace it.
   */
  private static Playlist currentPlaylist;
  
  private android.support.v4.content.LocalBroadcastManager broadcaster;
  
  /**
   * A max age of 0 turns off the staleness check in loadPlaylist, because only a positive max age
   * rejects a playlist. An intent without this extra gets one day instead, from onHandleIntent.
   */
  static Intent createLoadIntent(Context context, String fileName) {
    Intent intent = new Intent("com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.action.LOAD", null, context, Podcast_1588272623_61e17c21c8_PlaylistManager.class);
    intent.putExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.FILENAME", fileName);
    intent.putExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
    return intent;
  }
  
  public Podcast_1588272623_61e17c21c8_PlaylistManager() {
    super("Podcast_1588272623_61e17c21c8_PlaylistManager");
  }
  
  /**
   * Returns null on cancel, failure, staleness or a missing file; in each case except cancel the
   * status says why.
   */
  private Playlist loadPlaylist(String fileName, long maxAgePref) {
    Playlist playlist = null;
    // The serializer goes into the field before loading starts, so a CANCEL that arrives mid-load
    // can mark it.
    this.playlistLoader = new Playlist.Serializer();
    if (this.playlistLoader != null)
      try {
        // The time is taken before the load, so the age is measured from when loading began, not
        // from when it ended.
        long startTime = System.currentTimeMillis();
        this.playlistLoader.load(this, fileName);
        if (this.playlistLoader.state == Playlist.Serializer.State.FAILED)
          setStatus(ExpandStatus.ERROR_LOADING); 
        // A cancelled load returns without setting a status, which lets onHandleIntent report
        // CANCELLED_LOADING instead.
        if (this.playlistLoader.isCancelled() || this.playlistLoader.state == Playlist.Serializer.State.FAILED)
          return null; 
        // a positive maximum age rejects playlists saved too long ago (or in the future)
        long age = startTime - this.playlistLoader.timestamp;
        // Example: maxAgePref is one day (86400000) and the file was saved two days ago, so age is
        // 172800000, which is greater than maxAgePref, and the result is STALE and null.
        if (maxAgePref > 0L && (age < 0L || age > maxAgePref)) {
          setStatus(ExpandStatus.STALE);
          return null;
        }
        playlist = new Playlist(this.playlistLoader, this);
        setStatus(ExpandStatus.FRESH);
        // AudioService is told before onHandleIntent sends PLAYLIST_LOADED.
        AudioService.onPlaylistLoaded(playlist);
      } catch (FileNotFoundException e) {
        setStatus(ExpandStatus.NOT_FOUND);
      } catch (IOException e) {
        e.printStackTrace();
        setStatus(ExpandStatus.ERROR_LOADING);
      }  
    return playlist;
  }
  
  /**
   * Reads the persisted status, so it works from any context and sees the state of the last
   * service instance. It gives UNKNOWN when nothing has been stored. The key is written only
   * through setStatus, and always with an enum name, so valueOf gets a valid constant.
   */
  static ExpandStatus getStatus(ContextWrapper context) {
    ExpandStatus status = ExpandStatus.UNKNOWN;
    SharedPreferences settings = context.getSharedPreferences("com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager", Context.MODE_PRIVATE);
    if (settings != null && settings.contains("STATUS"))
      return ExpandStatus.valueOf(settings.getString("STATUS", ExpandStatus.UNKNOWN.name())); 
    return status;
  }
  
  /**
   * Every action and broadcast string in this class starts with this prefix, for example the
   * prefix followed by "action.LOAD".
   */
  public static String getActionPrefix() {
    return "com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.";
  }
  
  static void setCurrentPlaylist(Playlist playlist) {
    currentPlaylist = playlist;
  }
  
  /**
   * Updates the field and persists the same value, so the instance and the static readers agree.
   */
  private void setStatus(ExpandStatus status) {
    this.status = status;
    saveStatusPref("STATUS", status);
  }
  
  private void saveStatusPref(String key, ExpandStatus status) {
    SharedPreferences settings = getSharedPreferences("com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager", Context.MODE_PRIVATE);
    if (settings != null) {
      SharedPreferences.Editor editor = settings.edit();
      if (editor != null) {
        editor.putString(key, status.name());
        // commit writes synchronously, so the status is stored before the next step runs or
        // broadcasts.
        editor.commit();
      } 
    } 
  }
  
  private void savePlaylist(Playlist playlist, String fileName) {
    // A SAVE with no current playlist, or with a null or empty name, fails at once with
    // ERROR_SAVING. A null name is left out of the broadcast.
    if (playlist == null || fileName == null || "".equals(fileName)) {
      setStatus(ExpandStatus.ERROR_SAVING);
      broadcastError(fileName, null);
      return;
    } 
    // While the status is SAVING, onDestroy leaves the serializer alone, so destroying the service
    // does not cancel a save in progress.
    setStatus(ExpandStatus.SAVING);
    this.playlistLoader = new Playlist.Serializer(playlist);
    if (this.playlistLoader != null)
      try {
        this.playlistLoader.save(this, fileName);
        setStatus(ExpandStatus.SAVED);
        broadcastPlaylistSaved(fileName);
      } catch (IOException e) {
        e.printStackTrace();
        setStatus(ExpandStatus.ERROR_SAVING);
        broadcastError(fileName, null);
      }  
  }
  
  /**
   * LocalBroadcastManager delivers only to receivers registered inside this app's process.
   */
  private void broadcastPlaylistSaved(String fileName) {
    Intent intent = new Intent();
    intent.setAction("com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.broadcast.PLAYLIST_SAVED");
    intent.addCategory("android.intent.category.DEFAULT");
    intent.putExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.FILENAME", fileName);
    this.broadcaster.sendBroadcast(intent);
  }
  
  private void broadcastError(String fileName, String playlistId) {
    Intent intent = new Intent();
    intent.setAction("com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.broadcast.ERROR");
    intent.addCategory("android.intent.category.DEFAULT");
    // Every error broadcast carries the current status name; the file name and playlist id are
    // added only when they are non-null.
    intent.putExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.STATUS", this.status.name());
    if (fileName != null)
      intent.putExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.FILENAME", fileName); 
    if (playlistId != null)
      intent.putExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.PLAYLIST_ID", playlistId); 
    this.broadcaster.sendBroadcast(intent);
  }
  
  static Playlist getCurrentPlaylist() {
    return currentPlaylist;
  }
  
  /**
   * These checks read the persisted status rather than the instance field, so they need no running
   * service.
   */
  static boolean isExpanding(ContextWrapper context) {
    return (getStatus(context) == ExpandStatus.EXPANDING);
  }
  
  static boolean isLoadingOrExpanding(ContextWrapper context) {
    ExpandStatus status = getStatus(context);
    return (status == ExpandStatus.LOADING || status == ExpandStatus.EXPANDING);
  }
  
  static boolean isSavingOrExpanding(ContextWrapper context) {
    ExpandStatus status = getStatus(context);
    return (status == ExpandStatus.SAVING || status == ExpandStatus.EXPANDING);
  }
  
  public void onCreate() {
    super.onCreate();
    // Broadcasts from onHandleIntent rely on this being set, and onCreate runs before any intent
    // is handled.
    this.broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
  }
  
  public void onDestroy() {
    // Marks an unfinished load as CANCELLED, and cancels a running expansion, but does not touch a
    // save.
    if (this.status != ExpandStatus.SAVING && this.playlistLoader != null && (this.playlistLoader.state == Playlist.Serializer.State.STARTED || this.playlistLoader.state == Playlist.Serializer.State.RUNNING))
      this.playlistLoader.state = Playlist.Serializer.State.CANCELLED; 
    if (this.playlistExpander != null && (this.playlistExpander.state == Playlist.PlaylistBuilder.BuildState.STARTED || this.playlistExpander.state == Playlist.PlaylistBuilder.BuildState.RUNNING))
      this.playlistExpander.cancel(); 
    super.onDestroy();
  }
  
  /**
   * Runs on the main thread before the intent is queued, so a CANCEL can reach the work already in
   * progress. The CANCEL intent is still passed to super and queued, but onHandleIntent has no
   * branch for it.
   */
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null && "com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
      this.cancelRequested = true;
      if (this.playlistLoader != null)
        this.playlistLoader.state = Playlist.Serializer.State.CANCELLED; 
      if (this.playlistExpander != null)
        this.playlistExpander.cancel(); 
      stopSelf();
    } 
    return super.onStartCommand(intent, flags, startId);
  }
  
  /**
   * Runs on the IntentService worker thread, one intent at a time, in arrival order.
   */
  protected void onHandleIntent(Intent intent) {
    if (intent != null) {
      String action = intent.getAction();
      if ("com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.action.LOAD".equals(action)) {
        setStatus(ExpandStatus.LOADING);
        String fileName = intent.getStringExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.FILENAME");
        // The default of one day applies only when the extra is missing; createLoadIntent always
        // sends 0.
        long maxAge = intent.getLongExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
        if (fileName == null || "".equals(fileName)) {
          setStatus(ExpandStatus.ERROR_LOADING);
          broadcastError(fileName, null);
          return;
        } 
        Playlist playlist = loadPlaylist(fileName, maxAge);
        // A cancellation is checked before the null result, so a cancelled load is reported as
        // CANCELLED_LOADING, not as not loaded.
        if (this.cancelRequested || (this.playlistLoader != null && this.playlistLoader.isCancelled()) || (this.playlistExpander != null && this.playlistExpander.isCancelled())) {
          setStatus(ExpandStatus.CANCELLED_LOADING);
          broadcastError(fileName, null);
          return;
        } 
        if (playlist != null) {
          if (playlist != null) {
            Intent broadcast = new Intent();
            broadcast.setAction("com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.broadcast.PLAYLIST_LOADED");
            broadcast.addCategory("android.intent.category.DEFAULT");
            // currentPlaylist is set before the broadcast is sent, so receivers that call
            // getCurrentPlaylist see the new playlist.
            currentPlaylist = playlist;
            broadcast.putExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.FILENAME", fileName);
            broadcast.putExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
            this.broadcaster.sendBroadcast(broadcast);
          } 
        } else {
          Intent broadcast = new Intent();
          broadcast.setAction("com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
          broadcast.addCategory("android.intent.category.DEFAULT");
          // The status was set by loadPlaylist, such as NOT_FOUND, STALE or ERROR_LOADING, and
          // tells receivers why nothing was loaded.
          broadcast.putExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.STATUS", this.status.name());
          broadcast.putExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.FILENAME", fileName);
          this.broadcaster.sendBroadcast(broadcast);
        } 
      } else if ("com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.action.EXPAND".equals(action)) {
        setStatus(ExpandStatus.EXPANDING);
        // Takes a snapshot of the static field, so a setCurrentPlaylist during the expansion does
        // not change what gets expanded.
        Playlist current = currentPlaylist;
        if (current != null) {
          String playlistId = current.id;
          // All four resource ids must be supplied, because getStringArray throws
          // Resources.NotFoundException for an id it cannot find, such as the default 0.
          int filesResId = intent.getIntExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.FILES_RES_ID", 0);
          int titlesResId = intent.getIntExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.TITLES_RES_ID", 0);
          int descriptionsResId = intent.getIntExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int trackTypesResId = intent.getIntExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          String fileName = intent.getStringExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.FILENAME");
          boolean saveAfterExpanding = false;
          // A missing name is null, and !"".equals(null) is true, so the save flag is still read;
          // savePlaylist then fails with ERROR_SAVING. Only an empty name turns off saving.
          if (!"".equals(fileName)) {
            saveAfterExpanding = intent.getBooleanExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
          } 
          Playlist playlist = null;
          if (this.cancelRequested) {
            setStatus(ExpandStatus.CANCELLED_EXPANDING);
            broadcastError(null, current.id);
            return;
          } else if (current != null) {
            Resources r = getResources();
            if (r != null) {
              // The builder is stored in the field so cancellation can reach it. It takes its id
              // and title from the current playlist, then copies the rest of the metadata.
              this.playlistExpander = new Playlist.PlaylistBuilder(current.id, current.title);
              if (this.playlistExpander != null) {
                String[] files = r.getStringArray(filesResId);
                String[] titles = r.getStringArray(titlesResId);
                String[] descriptions = r.getStringArray(descriptionsResId);
                String[] trackTypes = r.getStringArray(trackTypesResId);
                this.playlistExpander
                  .author = current.author;
                this.playlistExpander
                  .description = current.description;
                this.playlistExpander
                  .imageUrl = current.imageUrl;
                this.playlistExpander
                  .link = current.link;
                // The four resource arrays go to addTracks together, and build then produces the
                // new playlist.
                playlist = this.playlistExpander
                  .addTracks(files, titles, descriptions, trackTypes)
                  .build();
              } 
            } 
          } 
          // Checked after build, so a cancel during building is reported as CANCELLED_EXPANDING
          // even if a playlist came back.
          if (this.playlistExpander != null && this.playlistExpander
            .isCancelled()) {
            setStatus(ExpandStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
            return;
          } 
          if (playlist != null) {
            setStatus(ExpandStatus.EXPANDED);
            // The newly built playlist goes to AudioService, becomes currentPlaylist and is what
            // gets saved.
            AudioService.onPlaylistExpanded(playlist);
            if (playlist != null) {
              Intent broadcast = new Intent();
              broadcast.setAction("com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              broadcast.addCategory("android.intent.category.DEFAULT");
              currentPlaylist = playlist;
              broadcast.putExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
              this.broadcaster.sendBroadcast(broadcast);
            } 
            // The save runs after PLAYLIST_EXPANDED is sent, so receivers get that broadcast
            // before any PLAYLIST_SAVED.
            if (saveAfterExpanding)
              savePlaylist(playlist, fileName); 
          } else {
            setStatus(ExpandStatus.ERROR_EXPANDING);
            broadcastError(null, playlistId);
          } 
        } else {
          // With no current playlist there is nothing to expand, and the error carries neither a
          // file name nor a playlist id.
          setStatus(ExpandStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        } 
      } else if ("com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.action.SAVE".equals(action)) {
        setStatus(ExpandStatus.SAVING);
        // Saves whatever currentPlaylist holds at this moment; if it is null, the result is
        // ERROR_SAVING.
        savePlaylist(currentPlaylist, intent.getStringExtra("com.ixlerel.dev171197.app711042.PlaylistManager.extra.FILENAME"));
      } 
    } 
  }
}
