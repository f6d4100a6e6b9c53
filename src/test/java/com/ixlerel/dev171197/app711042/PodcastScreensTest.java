package com.ixlerel.dev171197.app711042;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PodcastScreensTest {
  static final String P = "com.ixlerel.dev171197.app711042.";
  Application app;
  HttpServer server;
  String[] uris = new String[3];
  AudioService audio;
  AudioCacheService cache;
  FileDownloader downloader;
  Podcast_1588272623_61e17c21c8 list;
  final CountDownLatch proceed = new CountDownLatch(1);

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> { // 40000 bytes; /slow waits after the first half
      ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
      ex.sendResponseHeaders(200, 40000);
      OutputStream out = ex.getResponseBody();
      out.write(new byte[20000]);
      out.flush();
      try {
        if (ex.getRequestURI().getPath().startsWith("/slow")) proceed.await(10, TimeUnit.SECONDS);
        out.write(new byte[20000]);
      } catch (Exception ignored) {
      }
      ex.close();
    });
    server.start();
    // the playlist an earlier run saved
    Playlist.PlaylistBuilder b = new Playlist.PlaylistBuilder(P + "Podcast_1588272623_61e17c21c8", "Podcast");
    b.items = new ArrayList<>();
    for (int i = 0; i < 3; i++) {
      AudioItem.AudioItemBuilder ib = new AudioItem.AudioItemBuilder();
      ib.uri = uris[i] = "http://127.0.0.1:" + server.getAddress().getPort() + (i == 2 ? "/slow.mp3" : "/" + i + ".mp3");
      ib.title = "Episode " + i;
      ib.description = "About " + i;
      ib.published = "2024-01-0" + (i + 1);
      b.items.add(ib.build());
    }
    b.created = System.currentTimeMillis();
    new Playlist.Serializer(b.build()).save(app, "Podcast_1588272623_61e17c21c8_playlist.json");
    ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    AudioCacheService.putCacheMap("audio_cache.dat", null);
    AudioCacheService.putCacheMap("Podcast_1588272623_61e17c21c8_cache.dat", null);
    audio = bind(AudioService.class, "audio.action.START");
    cache = bind(AudioCacheService.class, "AudioCache.action.START");
    downloader = Robolectric.buildService(FileDownloader.class).create().get();
  }

  @After
  public void tearDown() {
    proceed.countDown();
    server.stop(0);
  }

  <T extends Service> T bind(Class<T> cls, String action) {
    T service = Robolectric.buildService(cls).create().get();
    Intent intent = new Intent(P + action, null, app, cls);
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), service.onBind(intent));
    return service;
  }

  /** Runs the started services as the system would, until none is left. */
  @SuppressWarnings("unchecked")
  void pump() throws Exception {
    for (int n = 0; n < 100; n++) {
      shadowOf(Looper.getMainLooper()).idle();
      Intent intent = shadowOf(app).getNextStartedService();
      if (intent == null) return;
      String cls = intent.getComponent().getClassName();
      if (cls.equals(AudioService.class.getName())) audio.onStartCommand(intent, 0, 1);
      else if (cls.equals(AudioCacheService.class.getName())) cache.onStartCommand(intent, 0, 1);
      else if (cls.equals(FileDownloader.class.getName()) && intent.getAction() != null) {
        downloader.onStartCommand(intent, 0, 1);
        proceed.countDown(); // the slow download reads on and sees the cancel
      } else if (cls.equals(FileDownloader.class.getName())) {
        Thread t = new Thread(() -> handle(downloader, intent));
        t.start();
        if (!intent.getStringExtra(P + "extra.FROM_URI").contains("slow")) t.join(10000);
      } else handle((IntentService) Robolectric.buildService((Class<Service>) Class.forName(cls)).create().get(), intent);
    }
  }

  static void handle(IntentService service, Intent intent) {
    try {
      java.lang.reflect.Method m = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
      m.setAccessible(true);
      m.invoke(service, intent);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  void await(String uri, CacheState state) throws Exception {
    for (int i = 0; i < 500 && cache.getState(uri) != state; i++) {
      Thread.sleep(10);
      pump();
    }
    assertEquals(state, cache.getState(uri));
  }

  void openList() throws Exception {
    Activity start = Robolectric.buildActivity(Website_1588203105_da183ec870.class).setup().get();
    ((ListView) start.findViewById(R.id.drawer_list)).performItemClick(null, 3, 3);
    list = Robolectric.buildActivity(Podcast_1588272623_61e17c21c8.class, shadowOf(app).getNextStartedActivity()).setup().get();
    pump();
  }

  Podcast_1588272623_61e17c21c8_Episode openEpisode(int i) throws Exception {
    if (list == null) openList();
    row(i).performClick();
    Podcast_1588272623_61e17c21c8_Episode ep = Robolectric.buildActivity(Podcast_1588272623_61e17c21c8_Episode.class, shadowOf(app).getNextStartedActivity()).setup().get();
    pump();
    return ep;
  }

  View row(int i) {
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler);
    recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    recycler.layout(0, 0, 480, 800);
    return recycler.findViewHolderForAdapterPosition(i).itemView;
  }

  static String text(Activity a, int... ids) {
    String s = "";
    for (int id : ids) s += (s.isEmpty() ? "" : "|") + ((TextView) a.findViewById(id)).getText();
    return s;
  }

  /** A long press on a list row (or the episode's controls): the entries offered, by title. */
  Menu longPress(int i, Podcast_1588272623_61e17c21c8_Episode ep) {
    ContextMenuBuilder menu = new ContextMenuBuilder(app);
    if (ep == null) row(i).createContextMenu(menu);
    else ep.findViewById(R.id.buttons).createContextMenu(menu);
    return menu;
  }

  static String titles(Menu menu) {
    String s = "";
    for (int i = 0; i < menu.size(); i++) s += (i > 0 ? "," : "") + menu.getItem(i).getTitle();
    return s;
  }

  void choose(int i, Podcast_1588272623_61e17c21c8_Episode ep, String title) throws Exception {
    Menu menu = longPress(i, ep);
    for (int n = 0; n < menu.size(); n++)
      if (menu.getItem(n).getTitle().toString().equals(title)) {
        assertTrue((ep == null ? list : ep).onContextItemSelected(menu.getItem(n)));
        pump();
        return;
      }
    throw new AssertionError(title + " not offered: " + titles(menu));
  }

  /** The options menu item as the toolbar shows it now. */
  static MenuItem item(Activity a, int id) {
    shadowOf(Looper.getMainLooper()).idle();
    return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id);
  }

  void select(Activity a, int id) throws Exception {
    a.onOptionsItemSelected(item(a, id));
    pump();
  }

  void click(Activity a, int id) throws Exception {
    a.findViewById(id).performClick();
    pump();
  }

  String started() {
    Intent intent = shadowOf(app).getNextStartedActivity();
    return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getStringExtra(Intent.EXTRA_TEXT);
  }

  @Test
  public void listShowsEpisodesWithCacheStateAndTapOpensTheEpisode() throws Exception {
    openList();
    assertEquals(3, ((RecyclerView) list.findViewById(R.id.recycler)).getAdapter().getItemCount());
    assertEquals("Episode 0", ((TextView) row(0).findViewById(R.id.row_title)).getText());
    assertEquals("Not downloaded", ((TextView) row(0).findViewById(R.id.row_status)).getText());
    cache.setState(uris[1], CacheState.QUEUED);
    pump();
    assertEquals("Queued", ((TextView) row(1).findViewById(R.id.row_status)).getText());
    row(2).performClick();
    Intent open = shadowOf(app).getNextStartedActivity();
    assertEquals(P + "Podcast_1588272623_61e17c21c8_Episode", open.getComponent().getClassName());
    assertEquals(2, open.getIntExtra("TRACK_INDEX", -1));
  }

  @Test
  public void longPressOnAnUncachedEpisodeDownloadsCancelsStreamsAndShares() throws Exception {
    openList();
    assertEquals("Download and play,Download,Stream,Share", titles(longPress(0, null)));
    choose(0, null, "Download");
    assertTrue(cache.isFileCached(uris[0]));
    assertEquals("Downloaded", ((TextView) row(0).findViewById(R.id.row_status)).getText());
    choose(1, null, "Download and play");
    assertTrue(cache.isFileCached(uris[1]) && audio.isPlaying() && audio.currentTrackIndex == 1);
    choose(2, null, "Download");
    await(uris[2], CacheState.DOWNLOADING);
    choose(2, null, "Cancel download");
    await(uris[2], CacheState.CANCELLED);
    choose(2, null, "Stream");
    assertTrue(audio.isPlaying() && audio.currentTrackIndex == 2 && audio.isStreaming());
    choose(0, null, "Share");
    assertTrue(started().matches("Listening to Episode 0 \\(.*2024\\) " + uris[0]));
  }

  @Test
  public void longPressOnTheCurrentEpisodePlaysPausesRewindsStopsAndDeletes() throws Exception {
    openList();
    choose(0, null, "Download");
    assertEquals("Play,Delete download,Share", titles(longPress(0, null)));
    choose(0, null, "Play");
    assertTrue(audio.isPlaying() && !audio.isStreaming());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertEquals("Pause,Stop,Rewind,Delete download,Share", titles(longPress(0, null)));
    choose(0, null, "Rewind");
    assertTrue(audio.getCurrentPosition() < 1000 && cache.getProgress(uris[0]) == 0);
    choose(0, null, "Pause");
    assertTrue(audio.isPaused());
    choose(0, null, "Stop");
    assertTrue(audio.isStopped());
    choose(0, null, "Delete download");
    for (int i = 0; i < 300 && cache.isFileCached(uris[0]); i++) pump();
    assertFalse(cache.isFileCached(uris[0]));
    assertEquals("Downloaded file deleted", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void optionsMenuAndControlButtonsWork() throws Exception {
    openList();
    select(list, R.id.goto_current_track);
    assertEquals("No track is playing", ShadowToast.getTextOfLatestToast());
    click(list, R.id.next);
    click(list, R.id.next);
    assertTrue(audio.isPlaying() && audio.currentTrackIndex == 1);
    click(list, R.id.prev);
    click(list, R.id.pause);
    assertTrue(audio.isPaused() && audio.currentTrackIndex == 0);
    click(list, R.id.play);
    assertTrue(audio.isPlaying());
    click(list, R.id.stop);
    assertTrue(audio.isStopped());
    String toasts = "";
    for (int i = 0; i < 3; i++) {
      click(list, R.id.indicator_repeat);
      toasts += ShadowToast.getTextOfLatestToast() + audio.getPlaylist().repeatMode + ",";
    }
    assertEquals("Repeating current trackONE_TRACK,Repeating all tracksALL_TRACKS,Repeat is offOFF,", toasts);
    select(list, R.id.repeat_mode_single);
    assertEquals(Playlist.RepeatMode.ONE_TRACK, audio.getPlaylist().repeatMode);
    select(list, R.id.repeat_mode_all);
    assertEquals(Playlist.RepeatMode.ALL_TRACKS, audio.getPlaylist().repeatMode);
    select(list, R.id.repeat_mode_off);
    assertEquals(Playlist.RepeatMode.OFF, audio.getPlaylist().repeatMode);
    click(list, R.id.play);
    select(list, R.id.goto_current_track);
    assertEquals(".Podcast_1588272623_61e17c21c8_Episode", started());
    select(list, R.id.share);
    assertEquals("Listening to Episode 0 " + uris[0], started());
    select(list, R.id.stop);
    assertTrue(audio.isStopped());
    select(list, R.id.preferences);
    assertEquals(".PodcastPreferences", started());
    select(list, R.id.refresh);
    assertNotNull(item(list, R.id.refresh).getActionView());
    pump();
    assertNull(item(list, R.id.refresh).getActionView());
    assertEquals("Episode 1: Getting Started", ((TextView) row(0).findViewById(R.id.row_title)).getText());
  }

  @Test
  public void episodeShowsTheTrackPlaysPausesAndFollowsTheSeekBar() throws Exception {
    Podcast_1588272623_61e17c21c8_Episode ep = openEpisode(0);
    assertEquals("Episode 0|1 of 3|About 0|Not downloaded", text(ep, R.id.title_text, R.id.track_text, R.id.description_text, R.id.status_text));
    assertTrue(text(ep, R.id.date_text).contains("2024"));
    click(ep, R.id.play);
    assertTrue(audio.isPlaying() && audio.isStreaming());
    assertEquals(View.VISIBLE, ep.findViewById(R.id.pause).getVisibility());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    SeekBar bar = (SeekBar) ep.findViewById(R.id.seekbar);
    assertTrue(bar.getProgress() >= 2000);
    click(ep, R.id.pause);
    assertTrue(audio.isPaused());
    bar.setProgress(45000);
    shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 45000, true);
    assertEquals("0:45", text(ep, R.id.time_current));
    click(ep, R.id.play);
    assertTrue(audio.isPlaying() && audio.getCurrentPosition() >= 45000);
    select(ep, R.id.rewind);
    assertTrue(audio.getCurrentPosition() < 1000 && bar.getProgress() == 0);
    ep.onNewIntent(new Intent().putExtra("TRACK_INDEX", 1));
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
  public void episodeDownloadShowsProgressAndItsMenusDownloadCancelAndDelete() throws Exception {
    Podcast_1588272623_61e17c21c8_Episode ep = openEpisode(2);
    assertTrue(item(ep, R.id.download).isVisible() && !item(ep, R.id.delete).isVisible());
    select(ep, R.id.download);
    ProgressBar bar = (ProgressBar) ep.findViewById(R.id.download_progress);
    for (int i = 0; i < 500 && bar.getVisibility() != View.VISIBLE; i++) pump();
    assertTrue(text(ep, R.id.status_text).matches("Downloading [0-9.]+ kB of 40 kB"));
    assertEquals(39, bar.getMax());
    assertTrue(item(ep, R.id.cancel_download).isVisible());
    select(ep, R.id.cancel_download);
    await(uris[2], CacheState.CANCELLED);
    assertEquals(View.GONE, bar.getVisibility());
    assertEquals("Download cancelled", text(ep, R.id.status_text));
    assertEquals("Download and play,Download,Stream", titles(longPress(0, ep)));
    choose(0, ep, "Download");
    await(uris[2], CacheState.DOWNLOADED);
    assertTrue(item(ep, R.id.delete).isVisible() && !item(ep, R.id.download).isVisible());
    assertEquals("Play,Delete download", titles(longPress(0, ep)));
    select(ep, R.id.delete);
    for (int i = 0; i < 300 && cache.isFileCached(uris[2]); i++) pump();
    assertEquals("Deleted", text(ep, R.id.status_text));
  }

  @Test
  public void playerTypeChosenInPreferencesDecidesStreamOrDownloadFirst() throws Exception {
    openList();
    select(list, R.id.preferences);
    PodcastPreferences prefs = Robolectric.buildActivity(PodcastPreferences.class, shadowOf(app).getNextStartedActivity()).setup().get();
    ListPreference type = (ListPreference) prefs.findPreference("player_type");
    assertEquals("STREAM", type.getValue());
    type.setValue("DOWNLOAD");
    click(openEpisode(0), R.id.play);
    assertTrue(cache.isFileCached(uris[0]) && !audio.isPlaying());
  }

  @Test
  public void contextEntriesFollowTheCacheState() throws Exception {
    openList();
    String offered = "";
    for (CacheState state : new CacheState[] {CacheState.QUEUED, CacheState.DOWNLOADING, CacheState.STREAMING}) {
      cache.setState(uris[0], state);
      offered += titles(longPress(0, null)) + ";";
    }
    cache.setProgress2(uris[0], 5000);
    cache.setState(uris[0], CacheState.NONE);
    offered += titles(longPress(0, null));
    assertEquals("Stream,Share;Cancel download,Share;Download,Share;Download and play,Download,Stream,Rewind,Share", offered);
  }

  @Test
  public void timesAndSizesFormat() {
    assertEquals("0:00 1:01 1:02:03 1:30", TimeFormatter.formatTime(0) + " " + TimeFormatter.formatTime(61000) + " "
        + TimeFormatter.formatTime(3723000) + " " + TimeFormatter.formatDuration(90));
    assertEquals("Downloading 20 kB of 40 kB", TimeFormatter.formatProgressSize(app, 20000, 40000, app.getString(R.string.downloading_x_of_y_bytesize)));
    assertEquals("Downloading 1.5 MB", TimeFormatter.formatSize(app, 1500000, app.getString(R.string.downloading_x_bytesize)));
    assertEquals(39, TimeFormatter.scaleToProgress(40000));
  }
}
