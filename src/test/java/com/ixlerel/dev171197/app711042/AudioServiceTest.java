/*
 * These tests drive AudioService under Robolectric by calling onStartCommand with intents shaped
 * like the screens', advancing the main looper in fake time and checking the local broadcasts that
 * come back. setUp registers media info for every URI, so ShadowMediaPlayer treats each as a 10000
 * ms clip with a 100 ms preparation delay. It also records the shadow of each player created,
 * binds a real AudioCacheService and installs a three-track playlist. A receiver turns
 * STATE_CHANGED, TRACK_CHANGED and ERROR broadcasts into strings in got and keeps every intent in
 * gotIntents, so a test can compare a whole event history as one string.
 */
package com.ixlerel.dev171197.app711042;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
  /**
   * The shared prefix, ending in a dot, for the actions, broadcasts and extras used below.
   */
  static final String PKG = "com.ixlerel.dev171197.app711042.";
  static final String[] URIS = {"http://127.0.0.1:1/a.mp3", "http://127.0.0.1:1/b.mp3", "http://127.0.0.1:1/c.mp3"};
  static final String CACHED = "/sdcard/cache/a.mp3";

  Application app;
  AudioService service;
  AudioCacheService cache;
  Playlist playlist;
  /**
   * Holds one shadow for each MediaPlayer the service creates, in creation order, so a test can
   * count players and player() can return the latest.
   */
  final List<ShadowMediaPlayer> players = new ArrayList<>();
  final List<String> got = new ArrayList<>();
  final List<Intent> gotIntents = new ArrayList<>();

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    for (String uri : new String[] {URIS[0], URIS[1], URIS[2], CACHED})
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(10000, 100));
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    cache = Robolectric.buildService(AudioCacheService.class).create().get();
    service = create(cache);
    // Discards whatever was started while the service was being created, so getNextStartedService
    // later returns only services started by the test itself.
    shadowOf(app).clearStartedServices();
    playlist = playlist("podcast", URIS);
    service.setPlaylist(playlist);
    // This matches the PLAYER_TYPE extra that send puts on its intents, and
    // playStreamsTheTrackAndSeeks checks that the Playing broadcast carries the same 2.
    service.playerType = 2;
    IntentFilter filter = new IntentFilter();
    for (String a : new String[] {"STATE_CHANGED", "POSITION_CHANGED", "TRACK_CHANGED", "NOW_PLAYING_TEXT_CHANGED", "ERROR"})
      filter.addAction(PKG + "broadcast." + a);
    // An intent matches a filter only if the filter holds every one of the intent's categories, so
    // broadcasts tagged CATEGORY_DEFAULT still reach this receiver.
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
      public void onReceive(Context c, Intent i) {
        gotIntents.add(i);
        // Strips the prefix from the action, so a TRACK_CHANGED broadcast for index 1 is recorded
        // as "track1".
        String a = i.getAction().substring((PKG + "broadcast.").length());
        if (a.equals("STATE_CHANGED"))
          got.add(i.getStringExtra(PKG + "extra.STATE"));
        else if (a.equals("TRACK_CHANGED"))
          got.add("track" + i.getIntExtra(PKG + "extra.TRACK_INDEX", -1));
        else if (a.equals("ERROR"))
          got.add("error:" + i.getStringExtra(PKG + "extra.ERROR_MESSAGE"));
      }
    }, filter);
  }

  /**
   * Builds a playlist whose tracks are titled T0, T1 and so on; the error test expects one of
   * these titles in its message. The same titles array fills both the second and third arguments
   * of addTracks.
   */
  static Playlist playlist(String id, String... uris) {
    String[] titles = new String[uris.length], types = new String[uris.length];
    for (int i = 0; i < uris.length; i++) {
      titles[i] = "T" + i;
      types[i] = "AUDIO_FILE";
    }
    return new Playlist.PlaylistBuilder(id, "Podcast").addTracks(uris, titles, titles, types).build();
  }

  /** Starts the service with an intent as the screens build it, then lets the player and the broadcasts run. */
  void send(String action, int track, int seekTo) {
    Intent intent = new Intent(PKG + "audio.action." + action, null, app, AudioService.class);
    // A negative track means the intent carries no extras, which is how PAUSE, NEXT, PREVIOUS and
    // STOP are sent.
    if (track >= 0) {
      intent.putExtra(PKG + "extra.TRACK_INDEX", track);
      intent.putExtra(PKG + "extra.PLAYER_TYPE", 2);
      intent.putExtra(PKG + "extra.SEEK_TO", seekTo);
    }
    service.onStartCommand(intent, 0, 1);
    // Waiting 100 ms covers the 100 ms preparation delay, so a PLAY has reached Playing by the
    // time send returns.
    idle(100);
  }

  void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  ShadowMediaPlayer player() {
    return players.get(players.size() - 1);
  }

  @Test
  public void playStreamsTheTrackAndSeeks() {
    // Starts track 1 at 1500 ms, so the expected events are the track change, then Preparing, then
    // Playing.
    send("PLAY", 1, 1500);
    assertEquals("[track1, Preparing, Playing]", got.toString());
    assertEquals(DataSource.toDataSource(URIS[1]), player().getDataSource());
    // Allows 50 ms either way, because the shadow player's clock moves with the idled looper.
    assertEquals(1500, service.getCurrentPosition(), 50);
    assertTrue(service.isStreaming());
    assertEquals(1, playlist.getCurrentIndex());
    Intent playing = gotIntents.get(gotIntents.size() - 1);
    assertEquals(2, playing.getIntExtra(PKG + "extra.PLAYER_TYPE", 0));
    assertEquals(URIS[1], ((AudioItem)playing.getParcelableExtra(PKG + "extra.CURRENT_ITEM")).uri);
  }

  // the service binds the cache as it starts
  static AudioService create(AudioCacheService cache) {
    // The binder has to be registered before create(), because create() is where AudioService
    // binds the cache.
    Intent bind = new Intent(PKG + "AudioCache.action.START", null, RuntimeEnvironment.getApplication(), AudioCacheService.class);
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), new ServiceBinder<>(cache));
    return Robolectric.buildService(AudioService.class).create().get();
  }

  @Test
  public void playUsesTheCachedFile() {
    AudioCacheMap map = new AudioCacheMap(16, null);
    map.setFilePath(URIS[0], CACHED);
    map.setPinned(URIS[0], true);
    // The cache map is stored statically under this file name, which is why the test removes it
    // again at the end so other tests don't see it.
    AudioCacheService.putCacheMap("audio_service_test.dat", map);
    cache.setCurrentFile("audio_service_test.dat");

    // Track 1 has no cache entry and still streams from its URI, while track 0 maps to the pinned
    // local copy.
    send("PLAY", 1, 0);
    assertEquals(DataSource.toDataSource(URIS[1]), player().getDataSource());
    send("PLAY", 0, 0);
    assertEquals(DataSource.toDataSource(CACHED), player().getDataSource());
    assertTrue(service.isPlayingLocalFile());
    AudioCacheService.putCacheMap("audio_service_test.dat", null);
  }

  @Test
  public void pauseStopNextAndPrevious() {
    send("PLAY", 0, 0);
    send("PAUSE", -1, 0);
    assertTrue(service.isPaused());
    // NEXT from the paused track 0 loads and plays track 1; PREVIOUS then goes back to track 0.
    send("NEXT", -1, 0);
    send("PREVIOUS", -1, 0);
    send("STOP", -1, 0);
    assertEquals("[track0, Preparing, Playing, Paused, track1, Preparing, Playing, track0, Preparing, Playing, Stopped]", got.toString());
    // Once stopped, the service reports a position of -1.
    assertEquals(-1, service.getCurrentPosition());
    assertTrue(service.isStopped());
  }

  @Test
  public void playOnThePausedTrackResumesIt() {
    send("PLAY", 0, 0);
    // Preparation ends at 100 ms, so after 2000 ms more the track is about 2000 ms in; resuming
    // and idling another 100 ms gives the 2100 checked below.
    idle(2000);
    send("PAUSE", -1, 0);
    got.clear();
    send("PLAY", 0, 0);
    assertEquals("[Playing]", got.toString());
    // Resuming reuses the paused player rather than creating a second one, so only a Playing event
    // is expected.
    assertEquals(1, players.size());
    assertEquals(2100, service.getCurrentPosition(), 50);
  }

  @Test
  public void seekToAndPositionWhilePlaying() {
    send("PLAY", 2, 0);
    // Seeks to 4000 ms; after one more second exactly one POSITION_CHANGED is expected, reporting
    // about 4000 + 1000 = 5000 ms for URIS[2].
    service.seekTo(4000);
    idle(1000);
    List<Integer> positions = new ArrayList<>();
    for (Intent i : gotIntents)
      if (i.getAction().endsWith("POSITION_CHANGED")) {
        assertEquals(URIS[2], i.getStringExtra(PKG + "extra.FILE"));
        positions.add(i.getIntExtra(PKG + "extra.SEEK_POSITION", -1));
      }
    assertEquals(1, positions.size());
    assertEquals(5000, positions.get(0), 50);
    send("PAUSE", -1, 0);
    int count = gotIntents.size();
    // While paused, no broadcast of any kind arrives during three seconds of fake time.
    idle(3000);
    assertEquals(count, gotIntents.size());
  }

  @Test
  public void endOfTrackMovesOnAndStopsAfterTheLast() {
    send("PLAY", 1, 0);
    // 10100 ms is the 10000 ms length of track 1 plus the 100 ms preparation of the next track, so
    // playback has moved on to track 2.
    idle(10100);
    assertEquals(2, service.currentTrackIndex);
    got.clear();
    // Track 2 is the last one, and with no repeat mode its end gives only Stopped.
    idle(10100);
    assertEquals("[Stopped]", got.toString());
  }

  @Test
  public void endOfTrackRepeatsOneTrackOrWrapsAllTracks() {
    service.setRepeatMode(Playlist.RepeatMode.ONE_TRACK);
    send("PLAY", 2, 0);
    got.clear();
    // With ONE_TRACK, the end of track 2 replays track 2; after the switch to ALL_TRACKS, its next
    // end wraps around to track 0.
    idle(10100);
    assertEquals("[track2, Preparing, Playing]", got.toString());
    service.setRepeatMode(Playlist.RepeatMode.ALL_TRACKS);
    got.clear();
    idle(10100);
    assertEquals("[track0, Preparing, Playing]", got.toString());
  }

  @Test
  public void playerErrorBroadcastsError() {
    ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 100);
    // Schedules MediaPlayer error code 1 (extra 0) at 500 ms of playback; the expected message
    // quotes that code and the title T2.
    info.scheduleErrorAtOffset(500, 1, 0);
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URIS[2]), info);
    send("PLAY", 2, 0);
    // Playback begins after the 100 ms that send already idled, so waiting another 500 ms reaches
    // the scheduled error.
    idle(500);
    assertEquals("[track2, Preparing, Playing, Stopped, error:Unable to play T2 (error 1)]", got.toString());
  }

  @Test
  public void playWithoutPlaylistLoadsItThenPlays() throws Exception {
    new Playlist.Serializer(playlist).save(app, "audio_test_playlist.json");
    service.setPlaylist(null);
    Intent intent = new Intent(PKG + "audio.action.PLAY", null, app, AudioService.class);
    intent.putExtra(PKG + "extra.TRACK_INDEX", 1);
    // With no playlist set, the service starts this pending load intent instead of playing, so
    // nothing is broadcast until the playlist arrives.
    intent.putExtra(PKG + "extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(app, 1,
        Podcast_1588272623_61e17c21c8_PlaylistManager.createLoadIntent(app, "audio_test_playlist.json"), 0));
    service.onStartCommand(intent, 0, 1);
    idle(100);
    assertEquals("[]", got.toString());

    Intent load = shadowOf(app).getNextStartedService();
    assertEquals(Podcast_1588272623_61e17c21c8_PlaylistManager.class.getName(), load.getComponent().getClassName());
    // Runs the load on the test thread, the way the manager's worker would, after which the PLAY
    // that was waiting goes ahead on track 1.
    Robolectric.buildService(Podcast_1588272623_61e17c21c8_PlaylistManager.class).create().get().onHandleIntent(load);
    idle(100);
    assertEquals("[track1, Preparing, Playing]", got.toString());
    assertEquals(URIS[1], service.getCurrentItem().uri);
  }

  @Test
  public void expandedPlaylistKeepsTheCurrentTrack() {
    send("PLAY", 1, 0);
    // A new track is inserted at the front, so URIS[1] moves from index 1 to index 2, and the
    // service must follow it there while still playing.
    Playlist expanded = playlist("podcast", "http://127.0.0.1:1/new.mp3", URIS[0], URIS[1], URIS[2]);
    AudioService.onPlaylistExpanded(expanded);
    // idle(0) runs the tasks that onPlaylistExpanded posted, without moving the clock forward.
    idle(0);
    assertSame(expanded, service.getPlaylist());
    assertEquals(2, service.currentTrackIndex);
    assertEquals(2, expanded.getCurrentIndex());
    assertEquals(AudioService.PlayerState.Playing, expanded.playerState);
  }
}
