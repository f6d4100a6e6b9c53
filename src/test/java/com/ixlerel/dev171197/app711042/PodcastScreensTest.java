/*
 * Drives the podcast list and episode screens under Robolectric against a local HTTP server that
 * serves 40000-byte audio bodies, and checks rows, context menus, options menus, buttons and the
 * states the audio and cache services reach. setUp saves a three-item playlist that points at that
 * server, resets both cache maps and binds real service instances so that bindService hands them
 * back. pump then plays the part of the system: it idles the main looper and feeds each
 * started-service intent to the matching service. Tests open screens through openList and
 * openEpisode, act through choose, select and click, and wait with waitFor, which keeps pumping
 * until its condition holds. The third episode uses the slow path, whose body stalls halfway until
 * the proceed latch is released, so the DOWNLOADING and cancel states can be seen mid-download.
 */
package com.ixlerel.dev171197.app711042;

import static org.junit.Assert.*;
import static android.view.View.MeasureSpec.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.preference.ListPreference;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.*;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.ixlerel.dev171197.app711042.CacheItem.CacheState;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PodcastScreensTest {
  /**
   * Prefix for the app's actions, class names and extra keys; pump compares full class names
   * against it.
   */
  static final String P = "com.ixlerel.dev171197.app711042.";
  Application app;
  HttpServer server;
  /**
   * Filled in setUp; index i is the playlist position, and uris[2] is the slow one.
   */
  String[] uris = new String[3];
  AudioService audio;
  AudioCacheService cache;
  FileDownloader downloader;
  /**
   * Null until openList runs, which lets openEpisode open the list on demand.
   */
  Podcast_1588272623_61e17c21c8 list;
  /**
   * Kept so a test can move the list screen through pause, stop and restart by hand.
   */
  org.robolectric.android.controller.ActivityController<Podcast_1588272623_61e17c21c8> listController;
  /**
   * Opened once by pump on the first download intent that carries an action, or by tearDown; a
   * CountDownLatch stays open after that, so later slow downloads no longer stall.
   */
  final CountDownLatch proceed = new CountDownLatch(1);

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    freshBroadcasts();
    // Port 0 lets the system pick a free port, read back through getAddress when the URIs are
    // built.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> { // /slow pauses, then waits for proceed
      ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
      // The declared length is 40000, so exactly four 10000-byte writes must follow; this is the
      // 40 kB total the episode screen reports while downloading.
      ex.sendResponseHeaders(200, 40000);
      OutputStream out = ex.getResponseBody();
      boolean slow = ex.getRequestURI().getPath().startsWith("/slow");
      try {
        // On /slow the first chunk is followed by a 700 ms sleep, and the second by another sleep
        // and then a wait of up to 10 s on proceed; chunks three and four go out at once, so 20000
        // bytes arrive before the stall.
        for (int i = 0; i < 4; i++) {
          out.write(new byte[10000]);
          out.flush();
          if (slow && i < 2) Thread.sleep(700);
          if (slow && i == 1) proceed.await(10, TimeUnit.SECONDS);
        }
      } catch (Exception ignored) {
      }
      // Runs even after a failed write, so each exchange is closed.
      ex.close();
    });
    server.start();
    // the playlist an earlier run saved
    Playlist.PlaylistBuilder b = new Playlist.PlaylistBuilder(P + "Podcast_1588272623_61e17c21c8", "Podcast");
    b.items = new ArrayList<>();
    for (int i = 0; i < 3; i++) {
      AudioItem.AudioItemBuilder ib = new AudioItem.AudioItemBuilder();
      // The port is only known once the server has started, which is why the server is created
      // first.
      ib.uri = uris[i] = "http://127.0.0.1:" + server.getAddress().getPort() + (i == 2 ? "/slow.mp3" : "/" + i + ".mp3");
      ib.title = "Episode " + i;
      ib.description = "About " + i;
      // Dates fall in 2024, which the share and date assertions match on.
      ib.published = "2024-01-0" + (i + 1);
      b.items.add(ib.build());
    }
    b.created = System.currentTimeMillis();
    new Playlist.Serializer(b.build()).save(app, "Podcast_1588272623_61e17c21c8_playlist.json");
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // Every data source reports a 60000 ms duration, which leaves room for the seek to 45000 ms in
    // episodeShowsPlaysAndSeeks.
    ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    // Both cache maps are reset to null so that no file cached by an earlier test is seen as
    // cached.
    AudioCacheService.putCacheMap("audio_cache.dat", null);
    AudioCacheService.putCacheMap("Podcast_1588272623_61e17c21c8_cache.dat", null);
    // Only the cache and audio services are bound; the downloader is created but never bound,
    // since pump hands it its intents directly.
    cache = bind(AudioCacheService.class, "AudioCache.action.START");
    audio = bind(AudioService.class, "audio.action.START");
    downloader = Robolectric.buildService(FileDownloader.class).create().get();
  }

  @After
  public void tearDown() throws Exception {
    // The latch is counted down before the server stops, so a handler held on proceed finishes
    // instead of waiting out its 10 s.
    freshBroadcasts();
    proceed.countDown();
    server.stop(0);
  }

  // the static LocalBroadcastManager would keep one test's receivers for the next
  static void freshBroadcasts() throws Exception {
    // Clearing the singleton field by reflection makes the next getInstance call build a new
    // manager with no receivers.
    java.lang.reflect.Field lbm = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
    lbm.setAccessible(true);
    lbm.set(null, null);
  }

  <T extends Service> T bind(Class<T> cls, String action) {
    // The created instance is returned so tests can assert on it; the binder from its onBind is
    // registered so any bindService with an equal intent, meaning the same action and component,
    // connects to this very instance.
    T service = Robolectric.buildService(cls).create().get();
    Intent intent = new Intent(P + action, null, app, cls);
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), service.onBind(intent));
    return service;
  }

  // runs the started services as the system would
  void pump() {
    // Handles at most 100 started intents per call and returns as soon as none is left; each round
    // idles the main looper first so that posted work, which may start further services, has run.
    for (int n = 0; n < 100; n++) try {
      shadowOf(Looper.getMainLooper()).idle();
      Intent intent = shadowOf(app).getNextStartedService();
      if (intent == null) return;
      String cls = intent.getComponent().getClassName();
      // The class name picks the handler; any other service is built fresh and run through
      // onHandleIntent on this thread.
      boolean download = cls.equals(P + "FileDownloader");
      if (cls.equals(P + "AudioService")) audio.onStartCommand(intent, 0, 1);
      else if (cls.equals(P + "AudioCacheService")) cache.onStartCommand(intent, 0, 1);
      else if (download && intent.getAction() != null) {
        // Download intents that carry an action are handed to onStartCommand on the test thread.
        downloader.onStartCommand(intent, 0, 1);
        proceed.countDown(); // the slow download reads on and sees the cancel
      } else if (download) {
        // Download intents without an action run onHandleIntent on a new thread; fast ones are
        // joined for up to 10 s so they have finished when pump returns, while the slow one keeps
        // running so a test can see it mid-download.
        Thread t = new Thread(() -> handle(downloader, intent));
        t.start();
        if (!intent.getStringExtra(P + "extra.FROM_URI").contains("slow")) t.join(10000);
      } else handle((IntentService) Robolectric.buildService((Class<Service>) Class.forName(cls)).create().get(), intent);
    } catch (Exception e) {
      // Any failure, including an interrupted join or an unknown class name, turns into a test
      // failure.
      throw new AssertionError(e);
    }
  }

  static void handle(IntentService service, Intent intent) {
    try {
      // onHandleIntent is protected, so it is reached through reflection.
      java.lang.reflect.Method m = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
      m.setAccessible(true);
      m.invoke(service, intent);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  void waitFor(java.util.function.BooleanSupplier done) {
    // Up to 500 rounds of a 10 ms park followed by a pump, about five seconds plus pump time; the
    // final check makes a timeout fail the test.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      java.util.concurrent.locks.LockSupport.parkNanos(10000000);
      pump();
    }
    assertTrue(done.getAsBoolean());
  }

  void await(String uri, CacheState state) {
    waitFor(() -> cache.getState(uri) == state);
  }

  void openList() {
    // The list screen is reached the way a user would: a click on drawer position 3, then the list
    // activity is built from the intent that click started.
    Activity a = Robolectric.buildActivity(Website_1588203105_da183ec870.class).setup().get();
    ((ListView) a.findViewById(R.id.drawer_list)).performItemClick(null, 3, 3);
    listController = Robolectric.buildActivity(Podcast_1588272623_61e17c21c8.class, shadowOf(app).getNextStartedActivity()).setup();
    list = listController.get();
    pump();
  }

  Activity openEpisode(int i) {
    if (list == null) openList();
    // The tap starts the episode screen, whose intent is read back right after to build it.
    row(i).performClick();
    Activity ep = Robolectric.buildActivity(Podcast_1588272623_61e17c21c8_Episode.class, shadowOf(app).getNextStartedActivity()).setup().get();
    pump();
    return ep;
  }

  View row(int i) {
    // Adapter updates posted to the looper run first; then a forced 480x800 measure and layout
    // binds the view holders, because findViewHolderForAdapterPosition returns null for a position
    // that has not been laid out.
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView r = (RecyclerView) list.findViewById(R.id.recycler);
    r.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
    r.layout(0, 0, 480, 800);
    return r.findViewHolderForAdapterPosition(i).itemView;
  }

  static String text(Object a, int... ids) {
    // Accepts a row view or an activity; for an activity the search starts at the window's decor
    // view.
    View v = a instanceof View ? (View) a : ((Activity) a).getWindow().getDecorView();
    String s = "";
    // Joins the texts with "|", giving for example "Episode 0|Not downloaded"; each id must belong
    // to a TextView.
    for (int id : ids) s += (s.isEmpty() ? "" : "|") + ((TextView) v.findViewById(id)).getText();
    return s;
  }

  // a long press on a list row (or the episode's controls)
  Menu longPress(int i, Activity ep) {
    // A row builds its context menu through its own listener, and the episode screen builds it
    // from its buttons view.
    ContextMenuBuilder menu = new ContextMenuBuilder(app);
    if (ep == null) row(i).createContextMenu(menu);
    else ep.findViewById(R.id.buttons).createContextMenu(menu);
    return menu;
  }

  static String titles(Menu menu) {
    String s = "";
    // Titles are joined with commas in menu order, so assertions check order as well as content.
    for (int i = 0; i < menu.size(); i++) s += (i > 0 ? "," : "") + menu.getItem(i).getTitle();
    return s;
  }

  void choose(int i, Activity ep, String title) {
    Menu menu = longPress(i, ep);
    // Only an exact title match is chosen; the list or the episode screen handles it, and it must
    // report the item as handled.
    for (int n = 0; n < menu.size(); n++)
      if (menu.getItem(n).getTitle().toString().equals(title)) {
        assertTrue((ep == null ? list : ep).onContextItemSelected(menu.getItem(n)));
        pump();
        return;
      }
    // Reached only when no title matched, and lists what was offered.
    fail(title + " not offered: " + titles(menu));
  }

  static MenuItem item(Activity a, int id) {
    // The looper is idled first so the toolbar menu is up to date before the item is looked up.
    shadowOf(Looper.getMainLooper()).idle();
    return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id);
  }

  void select(Activity a, int id) {
    a.onOptionsItemSelected(item(a, id));
    pump();
  }

  void click(Activity a, int id) {
    a.findViewById(id).performClick();
    pump();
  }

  String started() {
    Intent intent = shadowOf(app).getNextStartedActivity();
    // Explicit intents give their short class name, for example ".PodcastPreferences"; share
    // intents have no component and give their EXTRA_TEXT instead.
    return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getStringExtra(Intent.EXTRA_TEXT);
  }

  @Test
  public void listShowsEpisodesAndTapOpensOne() {
    openList();
    // A fresh playlist shows every row as not downloaded.
    assertEquals("Episode 0|Not downloaded", text(row(0), R.id.row_title, R.id.row_status));
    // The state is set on the service directly; pump lets the change reach the row.
    cache.setState(uris[1], CacheState.QUEUED);
    pump();
    assertEquals("Episode 1|Queued", text(row(1), R.id.row_title, R.id.row_status));
    assertEquals("Episode 2", text(openEpisode(2), R.id.title_text));
  }

  @Test
  public void longPressOnUncachedEpisode() {
    openList();
    assertEquals("Download and play,Download,Stream,Share", titles(longPress(0, null)));
    // The fast download is joined inside pump, so the row reads Downloaded right after choose
    // returns.
    choose(0, null, "Download");
    assertEquals("Downloaded", text(row(0), R.id.row_status));
    choose(1, null, "Download and play");
    assertTrue(cache.isFileCached(uris[1]) && audio.isPlaying() && audio.currentTrackIndex == 1);
    // pump does not join the slow download, so await polls until it is under way.
    choose(2, null, "Download");
    await(uris[2], CacheState.DOWNLOADING);
    // The cancel intent carries an action, so pump runs it and opens proceed, and the stalled body
    // goes on.
    choose(2, null, "Cancel download");
    await(uris[2], CacheState.CANCELLED);
    choose(2, null, "Stream");
    assertTrue(audio.isPlaying() && audio.currentTrackIndex == 2 && audio.isStreaming());
    choose(0, null, "Share");
    // The share text adds the date in parentheses before the URI.
    assertTrue(started().matches("Listening to Episode 0 \\(.*2024\\) " + uris[0]));
  }

  @Test
  public void longPressOnCurrentEpisode() {
    openList();
    choose(0, null, "Download");
    // Once the file is cached, download entries give way to Play and Delete download.
    assertEquals("Play,Delete download,Share", titles(longPress(0, null)));
    choose(0, null, "Play");
    assertTrue(audio.isPlaying() && !audio.isStreaming());
    // Advancing the clock three seconds moves playback on, and the menu then offers the controls
    // for the current track.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertEquals("Pause,Stop,Rewind,Delete download,Share", titles(longPress(0, null)));
    choose(0, null, "Rewind");
    // Rewind resets both the player position and the progress stored in the cache.
    assertTrue(audio.getCurrentPosition() < 1000 && cache.getProgress(uris[0]) == 0);
    choose(0, null, "Pause");
    assertTrue(audio.isPaused());
    choose(0, null, "Stop");
    assertTrue(audio.isStopped());
    choose(0, null, "Delete download");
    // The deletion is polled until done, and its toast is checked afterwards.
    waitFor(() -> !cache.isFileCached(uris[0]));
    assertEquals("Downloaded file deleted", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void listOptionsMenuAndButtons() {
    openList();
    select(list, R.id.goto_current_track);
    // With nothing playing, the option only shows a toast.
    assertEquals("No track is playing", ShadowToast.getTextOfLatestToast());
    click(list, R.id.next);
    click(list, R.id.next);
    click(list, R.id.prev);
    click(list, R.id.pause);
    // The next, next, prev sequence ends paused on the first track.
    assertTrue(audio.isPaused() && audio.currentTrackIndex == 0);
    click(list, R.id.play);
    assertTrue(audio.isPlaying());
    click(list, R.id.stop);
    assertTrue(audio.isStopped());
    String toasts = "";
    // Each tap moves the repeat mode on by one: OFF to ONE_TRACK, to ALL_TRACKS, and back to OFF,
    // each with its toast; the menu items below then set each mode directly.
    for (int i = 0; i < 3; i++) {
      click(list, R.id.indicator_repeat);
      toasts += ShadowToast.getTextOfLatestToast() + audio.getPlaylist().repeatMode + ",";
    }
    for (int id : new int[] {R.id.repeat_mode_single, R.id.repeat_mode_all, R.id.repeat_mode_off}) {
      select(list, id);
      toasts += audio.getPlaylist().repeatMode + ",";
    }
    assertEquals("Repeating current trackONE_TRACK,Repeating all tracksALL_TRACKS,Repeat is offOFF,ONE_TRACK,ALL_TRACKS,OFF,", toasts);
    click(list, R.id.play);
    select(list, R.id.goto_current_track);
    // Once a track plays, the option opens the episode screen instead of showing a toast.
    assertEquals(".Podcast_1588272623_61e17c21c8_Episode", started());
    select(list, R.id.share);
    // Unlike the episode screen's share, the list's share text has no date.
    assertEquals("Listening to Episode 0 " + uris[0], started());
    select(list, R.id.stop);
    assertTrue(audio.isStopped());
    select(list, R.id.preferences);
    assertEquals(".PodcastPreferences", started());
    list.onOptionsItemSelected(item(list, R.id.refresh));
    // The action view stays on the refresh item while the refresh runs, and pump lets it finish.
    assertNotNull(item(list, R.id.refresh).getActionView());
    pump();
    assertNull(item(list, R.id.refresh).getActionView());
    // After the refresh the first row shows the refreshed feed's first title.
    assertEquals("Episode 1: Getting Started", text(row(0), R.id.row_title));
  }

  @Test
  public void episodeShowsPlaysAndSeeks() {
    Activity ep = openEpisode(0);
    // The track line reads "1 of 3", which puts the one-based position next to the playlist size.
    assertEquals("Episode 0|1 of 3|About 0|Not downloaded", text(ep, R.id.title_text, R.id.track_text, R.id.description_text, R.id.status_text));
    assertTrue(text(ep, R.id.date_text).contains("2024"));
    click(ep, R.id.play);
    // The episode is not downloaded and the player type is STREAM by default, so play streams, and
    // the pause button replaces play.
    assertTrue(audio.isPlaying() && audio.isStreaming() && ep.findViewById(R.id.pause).isShown());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    SeekBar bar = (SeekBar) ep.findViewById(R.id.seekbar);
    // Three seconds of clock time move the seek bar to at least 2000, matching a position counted
    // in milliseconds.
    assertTrue(bar.getProgress() >= 2000);
    click(ep, R.id.pause);
    assertTrue(audio.isPaused());
    bar.setProgress(45000);
    // setProgress alone does not reach the listener as a user change, so the listener is called
    // directly with fromUser true; 45000 ms then shows as 0:45.
    shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 45000, true);
    assertEquals("0:45", text(ep, R.id.time_current));
    click(ep, R.id.play);
    assertTrue(audio.isPlaying() && audio.getCurrentPosition() >= 45000);
    select(ep, R.id.rewind);
    assertTrue(audio.getCurrentPosition() < 1000 && bar.getProgress() == 0);
    ((Podcast_1588272623_61e17c21c8_Episode) ep).onNewIntent(new Intent().putExtra("TRACK_INDEX", 1));
    select(ep, R.id.goto_current_track);
    assertEquals("Episode 0", text(ep, R.id.title_text));
    select(ep, R.id.share);
    assertTrue(started().matches("Listening to Episode 0 \\(.*2024\\) " + uris[0]));
    select(ep, R.id.stop);
    assertTrue(audio.isStopped());
    select(ep, R.id.preferences);
    assertEquals(".PodcastPreferences", started());
  }

  @Test
  public void episodeDownloadsWithProgress() {
    Activity ep = openEpisode(2);
    // Before any download only the download item is visible.
    assertTrue(item(ep, R.id.download).isVisible() && !item(ep, R.id.delete).isVisible());
    select(ep, R.id.download);
    ProgressBar bar = (ProgressBar) ep.findViewById(R.id.download_progress);
    // Both the visible bar and the status text are polled, because the text needs a first progress
    // update; the total reads 40 kB from the server's 40000-byte length.
    waitFor(() -> bar.getVisibility() == View.VISIBLE && text(ep, R.id.status_text).matches("Downloading [0-9.]+ kB of 40[.0]* kB"));
    assertTrue(item(ep, R.id.cancel_download).isVisible());
    select(ep, R.id.cancel_download);
    await(uris[2], CacheState.CANCELLED);
    assertEquals(View.GONE, bar.getVisibility());
    assertEquals("Download cancelled", text(ep, R.id.status_text));
    // On the episode screen, a long press on the buttons gives the same entries as a list row, but
    // without Share.
    assertEquals("Download and play,Download,Stream", titles(longPress(0, ep)));
    choose(0, ep, "Download");
    // proceed was opened by the earlier cancel, so this second download of the slow file runs to
    // the end.
    await(uris[2], CacheState.DOWNLOADED);
    assertTrue(item(ep, R.id.delete).isVisible() && !item(ep, R.id.download).isVisible());
    assertEquals("Play,Delete download", titles(longPress(0, ep)));
    select(ep, R.id.delete);
    waitFor(() -> !cache.isFileCached(uris[2]));
    assertEquals("Deleted", text(ep, R.id.status_text));
  }

  @Test
  public void preferredPlayerTypeDownloadsFirst() {
    openList();
    select(list, R.id.preferences);
    // The preferences screen is built from the intent the menu item started; player_type starts as
    // STREAM.
    ListPreference type = (ListPreference) Robolectric.buildActivity(PodcastPreferences.class, shadowOf(app).getNextStartedActivity())
        .setup().get().findPreference("player_type");
    assertEquals("STREAM", type.getValue());
    // With DOWNLOAD chosen, play fetches the file first, so the test waits for playback and then
    // checks it came from the cache.
    type.setValue("DOWNLOAD");
    click(openEpisode(0), R.id.play);
    waitFor(() -> audio.isPlaying());
    assertTrue(cache.isFileCached(uris[0]) && audio.currentTrackIndex == 0 && !audio.isStreaming());
  }

  @Test
  public void listPlayButtonPlaysFirstThenCurrent() {
    openList();
    click(list, R.id.play);
    assertTrue(audio.isPlaying() && audio.currentTrackIndex == 0);
    Activity ep = openEpisode(1);
    // The list stops while the episode screen plays and pauses track 1; after the list restarts,
    // its play button resumes that track, not the first.
    listController.pause().stop();
    click(ep, R.id.play);
    click(ep, R.id.pause);
    listController.restart().start().resume();
    pump();
    click(list, R.id.play);
    assertTrue(audio.isPlaying() && audio.currentTrackIndex == 1);
  }

  @Test
  public void downloadedEpisodePlaysFromCache() {
    openList();
    choose(1, null, "Download");
    click(openEpisode(1), R.id.play);
    // The file downloaded beforehand is played from the cache, not streamed.
    assertTrue(audio.isPlaying() && audio.currentTrackIndex == 1 && !audio.isStreaming());
  }

  @Test
  public void liveStreamOffersNoDownload() {
    openList();
    // The refresh adds a fourth row, a live stream, which offers no download entries.
    list.onOptionsItemSelected(item(list, R.id.refresh));
    pump();
    assertEquals("Live Radio", text(row(3), R.id.row_title));
    assertEquals("Play,Share", titles(longPress(3, null)));
    assertEquals("Download and play,Download,Stream,Share", titles(longPress(0, null)));
    choose(3, null, "Play");
    assertTrue(audio.isPlaying() && audio.isStreaming());
  }

  @Test
  public void contextEntriesFollowCacheState() {
    openList();
    String offered = "";
    // Expected, in order: QUEUED offers Stream and Share, DOWNLOADING offers Cancel download and
    // Share, STREAMING offers Download and Share.
    for (CacheState state : new CacheState[] {CacheState.QUEUED, CacheState.DOWNLOADING, CacheState.STREAMING}) {
      cache.setState(uris[0], state);
      offered += titles(longPress(0, null)) + ";";
    }
    // A non-zero progress with state NONE adds Rewind to the uncached entries.
    cache.setProgress(uris[0], 5000);
    cache.setState(uris[0], CacheState.NONE);
    offered += titles(longPress(0, null));
    assertEquals("Stream,Share;Cancel download,Share;Download,Share;Download and play,Download,Stream,Rewind,Share", offered);
  }

  @Test
  public void timesAndSizesFormat() {
    // formatTime takes milliseconds, so 61000 gives 1:01 and 3723000 gives 1:02:03; formatDuration
    // takes seconds, so 90 gives 1:30.
    assertEquals("0:00 1:01 1:02:03 1:30", TimeFormatter.formatTime(0) + " " + TimeFormatter.formatTime(61000) + " "
        + TimeFormatter.formatTime(3723000) + " " + TimeFormatter.formatDuration(90));
    // Sizes use steps of 1000 with two decimals: 20000 bytes give 20.00 kB and 1500000 give 1.50
    // MB.
    assertEquals("Downloading 20.00 kB of 1.50 MB", TimeFormatter.formatProgressSize(app, 20000, 1500000, "Downloading %1$s of %2$s"));
    assertEquals("20.00 kB", TimeFormatter.formatSize(app, 20000, "%s"));
    assertEquals(39, TimeFormatter.scaleToProgress(40000));
  }
}
