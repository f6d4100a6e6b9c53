/*
 * These tests run the Podcast playlist manager's LOAD, EXPAND, SAVE and CANCEL requests
 * synchronously through onHandleIntent. They then idle the main looper so its local broadcasts
 * arrive, and reduce each run to a string of broadcast names, each with a STATUS when one is
 * present. The remaining tests cover the Playlist JSON file and AudioItem Parcel round trips, the
 * date formats DateParser accepts, and Playlist's track index rules. Because the manager keeps its
 * current playlist statically, setUp resets it before every test.
 */
package com.ixlerel.dev171197.app711042;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
  /**
   * Actions and broadcasts use this prefix, while extras use the different prefix X below.
   */
  static final String P = "com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8.PlaylistManager.";
  static final String X = "com.ixlerel.dev171197.app711042.PlaylistManager.extra.";
  static final String FILE = "Podcast_1588272623_61e17c21c8_playlist.json";
  /**
   * One day in milliseconds (24 × 60 × 60 × 1000), used for playlist ages and maximum ages.
   */
  static final long DAY = 86400000L;

  Application app;
  Podcast_1588272623_61e17c21c8_PlaylistManager manager;
  final List<Intent> got = new ArrayList<>();

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // The static current playlist would otherwise carry over from an earlier test in the same run.
    Podcast_1588272623_61e17c21c8_PlaylistManager.setCurrentPlaylist(null);
    manager = Robolectric.buildService(Podcast_1588272623_61e17c21c8_PlaylistManager.class).create().get();
    IntentFilter filter = new IntentFilter();
    for (String a : new String[] {"PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED", "PLAYLIST_EXPANDED", "PLAYLIST_SAVED", "ERROR"})
      filter.addAction(P + "broadcast." + a);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
      public void onReceive(Context c, Intent i) {
        got.add(i);
      }
    }, filter);
  }

  /**
   * Builds a one-item playlist stamped with the given creation time, which the age checks compare
   * against MAX_AGE_MILLISECS.
   */
  static Playlist playlist(long created) {
    Playlist.PlaylistBuilder b = new Playlist.PlaylistBuilder("podcast", "Podcast");
    b.created = created;
    b.activityClassName = "com.ixlerel.dev171197.app711042.Podcast_1588272623_61e17c21c8_Episode";
    AudioItem.AudioItemBuilder ib = new AudioItem.AudioItemBuilder();
    ib.uri = "http://podcast.example.com/a.mp3";
    ib.title = "A";
    b.items = new ArrayList<>(Arrays.asList(ib.build()));
    return b.build();
  }

  void saved(long created) throws Exception {
    new Playlist.Serializer(playlist(created)).save(app, FILE);
  }

  /** Runs the intent as the worker would (as the Podcast screen sends it), then delivers broadcasts. */
  String run(Intent intent) {
    got.clear();
    manager.onHandleIntent(intent);
    // The broadcasts are delivered on the main looper, so got is empty until it idles.
    shadowOf(Looper.getMainLooper()).idle();
    StringBuilder s = new StringBuilder();
    for (Intent i : got) {
      // Strips the prefix and appends any status, so a missing file reads as
      // "PLAYLIST_NOT_LOADED:NOT_FOUND".
      s.append(i.getAction().substring(P.length() + "broadcast.".length()));
      if (i.hasExtra(X + "STATUS"))
        s.append(':').append(i.getStringExtra(X + "STATUS"));
      s.append(' ');
    }
    return s.toString().trim();
  }

  Intent load(String file, long maxAge) {
    return new Intent(P + "action.LOAD").putExtra(X + "FILENAME", file).putExtra(X + "MAX_AGE_MILLISECS", maxAge);
  }

  Intent expand() {
    // Passes the resource ids of four parallel arrays (files, titles, descriptions, track types);
    // SAVE_AFTER_EXPANDING makes PLAYLIST_SAVED follow PLAYLIST_EXPANDED.
    return new Intent(P + "action.EXPAND").putExtra(X + "FILES_RES_ID", R.array.Podcast_1588272623_61e17c21c8_track_files)
        .putExtra(X + "TITLES_RES_ID", R.array.Podcast_1588272623_61e17c21c8_track_titles)
        .putExtra(X + "DESCRIPTIONS_RES_ID", R.array.Podcast_1588272623_61e17c21c8_track_descriptions)
        .putExtra(X + "TRACK_TYPES_RES_ID", R.array.Podcast_1588272623_61e17c21c8_track_types)
        .putExtra(X + "FILENAME", FILE).putExtra(X + "SAVE_AFTER_EXPANDING", true);
  }

  @Test
  public void loadOfAFreshFileBroadcastsLoadedWithTheSavedPlaylist() throws Exception {
    // Half a day old against a maximum age of one day, so the file counts as fresh.
    saved(System.currentTimeMillis() - DAY / 2);
    assertEquals("PLAYLIST_LOADED", run(load(FILE, DAY)));
    assertEquals("podcast", got.get(0).getStringExtra(X + "PLAYLIST_ID"));
    // Comparing only the items lets playlist(0) stand in, since its creation time differs from the
    // saved one.
    assertEquals(playlist(0).items, Podcast_1588272623_61e17c21c8_PlaylistManager.getCurrentPlaylist().items);
  }

  @Test
  public void loadFailuresSayWhy() throws Exception {
    // Nothing has been saved yet, so the load reports NOT_FOUND; a file two days old against a
    // one-day limit then reports STALE.
    assertEquals("PLAYLIST_NOT_LOADED:NOT_FOUND", run(load(FILE, DAY)));
    saved(System.currentTimeMillis() - 2 * DAY);
    assertEquals("PLAYLIST_NOT_LOADED:STALE", run(load(FILE, DAY)));
    // An empty file name gives an ERROR broadcast instead of NOT_LOADED, and none of these
    // failures sets a current playlist.
    assertEquals("ERROR:ERROR_LOADING", run(load("", DAY)));
    assertNull(Podcast_1588272623_61e17c21c8_PlaylistManager.getCurrentPlaylist());
  }

  @Test
  public void expandBuildsTheTracksFromTheArraysAndSavesThem() throws Exception {
    // Starts from an empty playlist that the audio service also holds, so the test can check that
    // expanding hands the new instance to the service as well.
    Playlist before = new Playlist.PlaylistBuilder("podcast", "Podcast").build();
    Podcast_1588272623_61e17c21c8_PlaylistManager.setCurrentPlaylist(before);
    AudioService audio = AudioServiceTest.create(Robolectric.buildService(AudioCacheService.class).create().get());
    audio.setPlaylist(before);
    assertEquals("PLAYLIST_EXPANDED PLAYLIST_SAVED", run(expand()));
    Playlist p = Podcast_1588272623_61e17c21c8_PlaylistManager.getCurrentPlaylist();
    assertSame(p, audio.getPlaylist());
    // The four tracks come from the resource arrays, and the last one is typed as a live stream.
    assertEquals(4, p.size());
    assertEquals("http://podcast.example.com/episodes/episode-1.mp3", p.getUri(0));
    assertTrue(p.getItem(3).type.isLiveStream());
    Playlist.Serializer s = new Playlist.Serializer();
    // Reading the file back proves the SAVE_AFTER_EXPANDING step wrote the same items.
    s.load(app, FILE);
    assertEquals(p.items, new Playlist(s, app).items);
  }

  @Test
  public void expandWithNoPlaylistIsAnError() {
    assertEquals("ERROR:ERROR_EXPANDING", run(expand()));
  }

  @Test
  public void saveWritesTheCurrentPlaylist() throws Exception {
    Podcast_1588272623_61e17c21c8_PlaylistManager.setCurrentPlaylist(playlist(123L));
    assertEquals("PLAYLIST_SAVED", run(new Intent(P + "action.SAVE").putExtra(X + "FILENAME", FILE)));
    Playlist.Serializer s = new Playlist.Serializer();
    s.load(app, FILE);
    // SAVE keeps the playlist's creation time (123) as the file's timestamp.
    assertEquals(123L, s.timestamp);
    assertEquals(playlist(0).items, new Playlist(s, app).items);
  }

  @Test
  public void cancelStopsTheRunningJobs() throws Exception {
    saved(System.currentTimeMillis());
    // CANCEL goes through onStartCommand, not the worker, and the jobs run afterwards report that
    // they were cancelled.
    manager.onStartCommand(new Intent(P + "action.CANCEL"), 0, 1);
    assertEquals("ERROR:CANCELLED_LOADING", run(load(FILE, DAY)));
    Podcast_1588272623_61e17c21c8_PlaylistManager.setCurrentPlaylist(playlist(0));
    // startsWith is used because more output may follow the cancelled-expanding error.
    assertTrue(run(expand()).startsWith("ERROR:CANCELLED_EXPANDING"));
  }

  @Test
  public void getStatusReadsBackTheLastStatus() throws Exception {
    // With no load run yet the status is UNKNOWN; a successful fresh load makes getStatus read
    // back FRESH.
    assertEquals(ExpandStatus.UNKNOWN, Podcast_1588272623_61e17c21c8_PlaylistManager.getStatus(app));
    saved(System.currentTimeMillis());
    run(load(FILE, DAY));
    assertEquals(ExpandStatus.FRESH, Podcast_1588272623_61e17c21c8_PlaylistManager.getStatus(app));
  }

  @Test
  public void ageCheck() throws Exception {
    saved(System.currentTimeMillis() - 30 * DAY);
    // the manager's own load intent (max age 0) takes a playlist of any age
    assertEquals("PLAYLIST_LOADED", run(Podcast_1588272623_61e17c21c8_PlaylistManager.createLoadIntent(app, FILE)));
    // A creation time one day in the future is also reported STALE against a one-day maximum age.
    saved(System.currentTimeMillis() + DAY);
    assertEquals("PLAYLIST_NOT_LOADED:STALE", run(load(FILE, DAY)));
  }

  @Test
  public void jsonAndParcelKeepEveryField() throws Exception {
    Playlist.PlaylistBuilder b = new Playlist.PlaylistBuilder("id", "title");
    b.name = "name";
    b.author = "author";
    b.description = "description";
    b.imageUrl = "http://example.com/i.png";
    b.link = "http://example.com/";
    b.path = "path";
    // folder and album are left null so the round trip also covers null fields; the accented title
    // covers non-ASCII text.
    b.folder = null;
    b.activityClassName = "activity";
    b.shuffleMode = Playlist.ShuffleMode.SHUFFLE;
    b.repeatMode = Playlist.RepeatMode.ALL_TRACKS;
    b.created = 42L;
    AudioItem.AudioItemBuilder ib = new AudioItem.AudioItemBuilder();
    ib.uri = "http://example.com/a.mp3";
    ib.title = "t\u00e9";
    ib.description = "d";
    ib.author = "au";
    ib.album = null;
    ib.published = "Tue, 10 Jun 2003 04:00:00 GMT";
    ib.duration = 61;
    ib.type = AudioItem.MediaType.LIVE_STREAM;
    b.items = new ArrayList<>(Arrays.asList(ib.build()));
    Playlist p = b.build();
    new Playlist.Serializer(p).save(app, "all.json");
    Playlist.Serializer s = new Playlist.Serializer();
    s.load(app, "all.json");
    Playlist q = new Playlist(s, app);
    // Putting every field in one list lets a single assertion show which field failed to survive
    // the JSON round trip.
    assertEquals(Arrays.asList(p.id, p.name, p.title, p.author, p.description, p.imageUrl, p.link, p.path, p.folder, p.activityClassName,
        p.source, p.shuffleMode, p.repeatMode, p.timestamp, p.items),
        Arrays.asList(q.id, q.name, q.title, q.author, q.description, q.imageUrl, q.link, q.path, q.folder, q.activityClassName,
        q.source, q.shuffleMode, q.repeatMode, q.timestamp, q.items));
    Parcel parcel = Parcel.obtain();
    p.getItem(0).writeToParcel(parcel, 0);
    // Rewinds the parcel to the start so the item is read back from what was just written.
    parcel.setDataPosition(0);
    assertEquals(p.getItem(0), AudioItem.CREATOR.createFromParcel(parcel));
    assertFalse(new File(app.getFilesDir(), "none.json").exists());
    // Loading a file that doesn't exist must throw FileNotFoundException.
    try {
      new Playlist.Serializer().load(app, "none.json");
      fail();
    } catch (FileNotFoundException expected) {
    }
  }

  @Test
  public void podcastDates() {
    long t = 1055217600000L; // 2003-06-10 04:00:00 UTC
    // Each form names the same instant: an RFC 822 date in GMT, the same date with a +0200 offset
    // or without the weekday or seconds, and ISO 8601 with Z, with milliseconds and +00:00, and
    // with -04:00 (00:00 at -04:00 is 04:00 UTC).
    for (String s : new String[] {"Tue, 10 Jun 2003 04:00:00 GMT", "Tue, 10 Jun 2003 06:00:00 +0200", "10 Jun 2003 04:00:00 GMT",
        "Tue, 10 Jun 2003 04:00 GMT", "2003-06-10T04:00:00Z", "2003-06-10T04:00:00.000+00:00", "2003-06-10T00:00:00-04:00"})
      assertEquals(s, new Date(t), DateParser.parse(s));
    // A date with no time must still parse; only trailing text, words such as "yesterday" and null
    // give null.
    assertNotNull(DateParser.parse("2003-06-10"));
    assertNull(DateParser.parse("yesterday"));
    assertNull(DateParser.parse("2003-06-10 and more"));
    assertNull(DateParser.parse(null));
  }

  @Test
  public void trackIndexRules() {
    Playlist p = playlist(0);
    // The playlist has one item, so index 1 is rejected and the index stays at -1.
    assertFalse(p.setCurrentIndex(1));
    assertEquals(-1, p.getCurrentIndex());
    // From -1, next moves to 0; a second next fails at the end, until ALL_TRACKS is set, when it
    // wraps back to 0.
    assertTrue(p.next(Playlist.AdvanceMode.MANUAL));
    assertFalse(p.next(Playlist.AdvanceMode.MANUAL));
    p.repeatMode = Playlist.RepeatMode.ALL_TRACKS;
    assertTrue(p.next(Playlist.AdvanceMode.MANUAL));
    assertEquals(0, p.getCurrentIndex());
    // isSameAs matches on the playlist id even though the titles differ.
    assertTrue(p.isSameAs(new Playlist.PlaylistBuilder("podcast", "other").build()));
  }
}
