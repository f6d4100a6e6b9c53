/*
 * Robolectric tests of the audio cache. An AudioCacheService and a FileDownloader work against a
 * local HttpServer on a free port, whose four paths give an audio body, an HTML page, a 404 and a
 * body that pauses halfway. pump runs the intents the service starts by calling each helper
 * IntentService's onHandleIntent on the test thread, which keeps the flow in order, and it only
 * records any other start. One receiver collects every AudioCache broadcast and download progress
 * for the assertions. The static cache maps are cleared before each test, since they outlive any
 * single service instance.
 */
package com.ixlerel.dev171197.app711042;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.ixlerel.dev171197.app711042.CacheItem.CacheState;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest {
    /**
     * Prefix of the action and extra names the app's classes use.
     */
    private static final String P = "com.ixlerel.dev171197.app711042.";
    private static final String SHARED = "audio_cache.dat";
    /**
     * A second cache file name, used as a map that is loaded and merged into the shared one.
     */
    private static final String OWN = "Podcast_1588272623_61e17c21c8_cache.dat";
    /**
     * 40000 bytes, each set in setUp to the low byte of its index, so a downloaded file can be
     * compared byte for byte.
     */
    private static final byte[] BODY = new byte[40000];

    private Application app;
    private HttpServer server;
    private String base;
    private AudioCacheService service;
    private FileDownloader downloader;
    private final List<Intent> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };
    /**
     * Intents for services that pump does not run, such as the PLAY intent started after a
     * download.
     */
    private final List<Intent> otherStarts = new ArrayList<>();
    /**
     * These latches work with /slow.mp3: the handler counts slowStarted down once the first half
     * is flushed, then waits on slowProceed for up to 10 seconds before it sends the second half.
     */
    private final CountDownLatch slowStarted = new CountDownLatch(1);
    private final CountDownLatch slowProceed = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < BODY.length; i++) BODY[i] = (byte) i;
        // Port 0 lets the system pick a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ep.mp3", ex -> {
            ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
            ex.sendResponseHeaders(200, BODY.length);
            ex.getResponseBody().write(BODY);
            ex.close();
        });
        server.createContext("/page.mp3", ex -> {
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // Length 6 matches the six bytes of "<html>"; this HTML answer to an .mp3 request has
            // to end in ERROR.
            ex.sendResponseHeaders(200, 6);
            ex.getResponseBody().write("<html>".getBytes());
            ex.close();
        });
        server.createContext("/missing.mp3", ex -> {
            // A length of -1 means the response has no body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.createContext("/slow.mp3", ex -> {
            ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
            // Announces twice the body's length, so the client keeps waiting while only the first
            // half has been sent.
            ex.sendResponseHeaders(200, 2 * BODY.length);
            OutputStream out = ex.getResponseBody();
            out.write(BODY);
            out.flush();
            slowStarted.countDown();
            try {
                slowProceed.await(10, TimeUnit.SECONDS);
                out.write(BODY);
            } catch (Exception ignored) {
            }
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        for (String name : new String[] {SHARED, OWN, "other.dat"}) {
            // Drops any map a previous test left in the static store under these three names.
            AudioCacheService.putCacheMap(name, null);
        }
        IntentFilter filter = new IntentFilter();
        for (String a : new String[] {"DOWNLOADED", "ALREADY_IN_CACHE", "DELETED", "CANCELLED", "ERROR", "LOADED", "SAVED"}) {
            filter.addAction(P + "AudioCache.broadcast." + a);
        }
        filter.addAction(P + "FileDownloader.broadcast.PROGRESS");
        // Intents that carry the DEFAULT category only match a filter that lists it as well.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        // Built with create() only; the tests call onStartCommand and the service's methods
        // directly.
        service = Robolectric.buildService(AudioCacheService.class).create().get();
        downloader = Robolectric.buildService(FileDownloader.class).create().get();
        service.setCurrentFile(SHARED);
        // Runs whatever setCurrentFile started, so each test begins with the helper services idle.
        pump();
    }

    @After
    public void tearDown() {
        // LocalBroadcastManager is a static that outlives the test, so nothing may stay registered.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        // Called by hand, because the services were built without a controller that would stop
        // them.
        service.onDestroy();
        downloader.onDestroy();
        // Releases a /slow.mp3 handler that is still waiting, so its thread is not left blocked
        // after the test.
        slowProceed.countDown();
        server.stop(0);
    }

    /** Runs the helper services the way the system would, until none is left to start. */
    private void pump() {
        // Capped at 50 rounds, so services that keep starting each other cannot loop forever.
        for (int i = 0; i < 50; i++) {
            // Idling the main looper first delivers posted work and broadcasts, which may start
            // further services.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedService();
            if (next == null) return;
            String cls = next.getComponent().getClassName();
            if (cls.equals(FileDownloader.class.getName())) {
                handle(downloader, next);
            } else if (cls.equals(AudioCacheSaver.class.getName())) {
                // Saver, loader and updater get a fresh instance for each intent, while the single
                // downloader is reused so that a CANCEL reaches the instance that is running the
                // download.
                handle(Robolectric.buildService(AudioCacheSaver.class).create().get(), next);
            } else if (cls.equals(AudioCacheLoader.class.getName())) {
                handle(Robolectric.buildService(AudioCacheLoader.class).create().get(), next);
            } else if (cls.equals(AudioCacheUpdater.class.getName())) {
                handle(Robolectric.buildService(AudioCacheUpdater.class).create().get(), next);
            } else {
                otherStarts.add(next);
            }
        }
    }

    private static void handle(IntentService target, Intent intent) {
        try {
            // onHandleIntent is protected, so it is looked up on IntentService and made
            // accessible; the call runs synchronously on the calling thread.
            java.lang.reflect.Method m = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            m.setAccessible(true);
            m.invoke(target, intent);
        } catch (Exception e) {
            // Wraps any reflective failure, including an exception thrown inside the handler, so
            // the test fails with it as the cause.
            throw new AssertionError(e);
        }
    }

    private void waitFor(String action) throws InterruptedException {
        // Polls for about 3 seconds at most, in 300 steps of 10 ms, for work done off the main
        // thread; it returns without failing and leaves the report to the assertion after it.
        for (int i = 0; i < 300 && find(action) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Intent find(String action) {
        for (Intent intent : broadcasts) {
            // Returns the first match, so tests that expect a fresh broadcast clear the list
            // first.
            if (intent.getAction().equals(P + action)) return intent;
        }
        return null;
    }

    private Intent command(String action, String uri) {
        // An explicit intent to AudioCacheService, delivered straight to onStartCommand with start
        // id 1.
        Intent intent = new Intent(P + "AudioCache.action." + action, null, app, AudioCacheService.class);
        intent.putExtra(P + "extra.FROM_URI", uri);
        service.onStartCommand(intent, 0, 1);
        return intent;
    }

    private String download(String name) {
        String uri = base + "/" + name;
        command("DOWNLOAD", uri);
        return uri;
    }

    @Test
    public void downloadStoresFileReportsProgressPinsItemAndSaves() throws Exception {
        String uri = base + "/ep.mp3";
        Intent play = new Intent(P + "audio.action.PLAY").setClassName(app, P + "AudioService");
        // The PendingIntent wraps a PLAY intent for the audio service; after the download it
        // appears in otherStarts, since pump does not run that service.
        assertTrue(service.downloadFileWithOptions(uri, false, true, PendingIntent.getService(app, 1, play, 0)));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(R.id.audio_download_notification));
        // Before pump the request is only queued, because the downloader has not run yet.
        assertEquals(CacheState.QUEUED, service.getState(uri));
        pump();

        // A cache item's file name is its URI, the key getFilePath takes (as Podcast's cache sync uses it).
        File file = new File(service.getFilePath(service.getCacheItem(uri).fileName));
        assertEquals(new File(service.getCacheDirectory()), file.getParentFile());
        assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
        Intent progress = null;
        for (Intent intent : broadcasts) {
            if (intent.getAction().endsWith("PROGRESS")) progress = intent;
        }
        // The last PROGRESS broadcast reports all 40000 bytes as both done and total.
        assertEquals(BODY.length, progress.getLongExtra(P + "extra.TOTAL_BYTES", 0));
        assertEquals(BODY.length, progress.getLongExtra(P + "extra.PROGRESS_BYTES", 0));
        assertTrue(service.getCacheItem(uri).downloaded);
        assertEquals(CacheState.DOWNLOADED, service.getState(uri));
        assertEquals(P + "audio.action.PLAY", otherStarts.get(0).getAction());
        assertNull(shadowOf(nm).getNotification(R.id.audio_download_notification));
        assertTrue(shadowOf(service).isForegroundStopped());
        assertNotNull(find("AudioCache.broadcast.SAVED"));
        // Reading the shared file back shows that the SAVED broadcast followed a real write.
        assertTrue(AudioCacheLoader.read(app, SHARED).isCached(uri));
    }

    @Test
    public void cachedFileAnswersAlreadyInCacheWithoutHoldingForeground() {
        String uri = download("ep.mp3");
        pump();
        broadcasts.clear();
        // A second request for a downloaded URI starts no service and answers ALREADY_IN_CACHE
        // once the main looper runs.
        assertTrue(service.downloadFile(uri, false));
        assertNull(shadowOf(app).peekNextStartedService());
        pump();
        assertNotNull(find("AudioCache.broadcast.ALREADY_IN_CACHE"));
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void cancelEndsRunningDownload() throws Exception {
        final String uri = base + "/slow.mp3";
        service.downloadFile(uri, false);
        final Intent request = shadowOf(app).getNextStartedService();
        // The download runs on its own thread because /slow.mp3 blocks halfway, while the test
        // thread sends the cancel.
        Thread worker = new Thread(() -> handle(downloader, request));
        worker.start();
        assertTrue(slowStarted.await(10, TimeUnit.SECONDS));
        service.cancelDownload(uri);
        Intent cancel = shadowOf(app).getNextStartedService();
        assertEquals(P + "FileDownloader.action.CANCEL", cancel.getAction());
        // Delivered to the same downloader instance that is running the request.
        downloader.onStartCommand(cancel, 0, 2);
        // Lets the server finish sending; the assertions then check that the cancelled download
        // left no file behind.
        slowProceed.countDown();
        worker.join(10000);
        pump();
        assertEquals(CacheState.CANCELLED, service.getState(uri));
        assertFalse(new File(service.getFilePath(uri)).exists());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void htmlAnswerAndHttpErrorEndInErrorWithMessage() {
        // An HTML body for an .mp3 and a 404 must end the same way: ERROR with the URI and a
        // non-empty message, no file, and foreground released.
        for (String name : new String[] {"page.mp3", "missing.mp3"}) {
            broadcasts.clear();
            String uri = download(name);
            pump();
            Intent error = find("AudioCache.broadcast.ERROR");
            assertEquals(uri, error.getStringExtra(P + "extra.FILE"));
            assertTrue(error.getStringExtra(P + "extra.ERROR_MESSAGE").length() > 0);
            assertEquals(CacheState.ERROR, service.getState(uri));
            assertFalse(new File(service.getFilePath(uri)).exists());
            assertTrue(shadowOf(service).isForegroundStopped());
        }
    }

    @Test
    public void cachingNotAllowedRefuses() {
        // commit writes synchronously, so the next call already sees caching turned off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("allow_caching", false).commit();
        assertFalse(service.downloadFile(base + "/ep.mp3", false));
        assertNull(shadowOf(app).peekNextStartedService());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void deleteRemovesFileAndBroadcastsDeleted() throws Exception {
        String uri = download("ep.mp3");
        pump();
        File file = new File(service.getFilePath(uri));
        command("DELETE", uri);
        // Deletion finishes off the main thread, so the test polls for its broadcast.
        waitFor("AudioCache.broadcast.DELETED");
        assertEquals(uri, find("AudioCache.broadcast.DELETED").getStringExtra(P + "extra.FROM_URI"));
        assertFalse(file.exists());
        assertFalse(service.isFileCached(uri));
    }

    @Test
    public void cacheIsSavedLoadedBackAndOtherFileMergedAndRemoved() throws Exception {
        // a is pinned and downloaded with progress 42, saved to the shared file, and then the
        // service is destroyed.
        service.setPinned("a", true);
        service.setProgressState("a", 42, CacheState.DOWNLOADED);
        Intent save = new Intent(P + "AudioCache.action.SAVE_CACHE", null, app, AudioCacheService.class);
        service.onStartCommand(save, 0, 1);
        service.onDestroy();
        pump();
        // OWN holds b, which the shared file does not.
        AudioCacheMap own = new AudioCacheMap(10, null);
        own.setState("b", CacheState.STOPPED);
        AudioCacheSaver.write(app, OWN, own);
        // Clearing the static entry makes the new service read the shared file from disk instead
        // of reusing the map in memory.
        AudioCacheService.putCacheMap(SHARED, null);

        service = Robolectric.buildService(AudioCacheService.class).create().get();
        service.setCurrentFile(SHARED);
        service.loadAndMerge(OWN);
        pump();
        assertTrue(service.isFileCached("a"));
        assertEquals(42, service.getProgress("a"));
        assertEquals(CacheState.DOWNLOADED, service.getState("a"));
        assertEquals(CacheState.STOPPED, service.getState("b"));
        // OWN's file is removed after the merge off the main thread, so the test polls for it.
        for (int i = 0; i < 300 && app.getFileStreamPath(OWN).exists(); i++) Thread.sleep(10);
        assertFalse(app.getFileStreamPath(OWN).exists());
    }

    @Test
    public void downloadForAnotherCacheFileIsRecordedThereByUpdater() throws Exception {
        // The download starts while other.dat is current and finishes after the switch back, so
        // its result must reach other.dat through the updater and not the shared map.
        service.setCurrentFile("other.dat");
        pump();
        String uri = download("ep.mp3");
        service.setCurrentFile(SHARED);
        pump();
        assertNotNull(find("AudioCache.broadcast.DOWNLOADED"));
        AudioCacheMap other = AudioCacheLoader.read(app, "other.dat");
        assertTrue(other.isCached(uri));
        assertEquals(CacheState.DOWNLOADED, other.getState(uri));
        assertTrue(new File(other.getFilePath(uri)).exists());
        assertFalse(service.hasItem(uri));
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void failedDownloadForAnotherCacheFileIsReleased() {
        service.setCurrentFile("other.dat");
        pump();
        String uri = download("missing.mp3");
        service.setCurrentFile(SHARED);
        pump();
        assertTrue(shadowOf(service).isForegroundStopped());
        // A new request for the failed URI starts FileDownloader again, so the failed entry was
        // not kept in a way that blocks it.
        assertTrue(service.downloadFile(uri, false));
        assertEquals(FileDownloader.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
    }

    @Test
    public void entriesFromBeforeTheFirstFileJoinTheLoadedOnes() throws Exception {
        AudioCacheMap own = new AudioCacheMap(10, null);
        own.setState("a", CacheState.STOPPED);
        AudioCacheSaver.write(app, OWN, own);
        service.onDestroy();
        service = Robolectric.buildService(AudioCacheService.class).create().get();
        // Set before any cache file is chosen; loading OWN afterwards must keep it alongside OWN's
        // own a.
        service.setState("early", CacheState.QUEUED);
        service.setCurrentFile(OWN);
        pump();
        assertEquals(CacheState.STOPPED, service.getState("a"));
        assertEquals(CacheState.QUEUED, service.getState("early"));
    }

    @Test
    public void changeMadeWhileSavingIsSavedNextTime() throws Exception {
        service.setState("a", CacheState.READY);
        service.onStartCommand(new Intent(P + "AudioCache.action.SAVE_CACHE", null, app, AudioCacheService.class), 0, 1);
        handle(Robolectric.buildService(AudioCacheSaver.class).create().get(), shadowOf(app).getNextStartedService());
        // The clock moves on 10 ms before b changes, so the change comes later than the save that
        // already ran.
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        service.setState("b", CacheState.READY);
        pump();
        assertNotNull(find("AudioCache.broadcast.SAVED"));
        // A second save request has to write b, which the first save did not include.
        AudioCacheService.requestSave(app, service);
        pump();
        assertTrue(AudioCacheLoader.read(app, SHARED).contains("b"));
    }

    @Test
    public void mapEvictsOldestUnpinnedItemsPastCapacityAndDeletesTheirFiles() throws Exception {
        final List<String> deleted = new ArrayList<>();
        // Capacity 2; the listener gets each evicted item's name, with ! added when its file could
        // not be deleted.
        AudioCacheMap map = new AudioCacheMap(2, (name, path, ok) -> deleted.add(name + (ok ? "" : "!")));
        File file = new File(app.getFilesDir(), "x.mp3");
        file.createNewFile();
        map.setPinned("pinned", true);
        map.setFilePath("old", file.getPath());
        // Worked case: pinned and old fill both places, new evicts old as the oldest unpinned
        // item, and newest evicts new, so pinned and newest remain; only old had a file.
        map.setState("new", CacheState.READY);
        map.setState("newest", CacheState.READY);
        assertTrue(map.contains("pinned"));
        assertFalse(map.contains("old"));
        assertFalse(map.contains("new"));
        assertTrue(map.contains("newest"));
        // The file is deleted off the main thread, so the test waits for the listener.
        for (int i = 0; i < 300 && deleted.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[old]", deleted.toString());
        assertFalse(file.exists());
    }

    @Test
    public void mergeTakesOtherItemsOverOwnAndKeepsTheRest() {
        AudioCacheMap map = new AudioCacheMap(10, null);
        map.setState("a", CacheState.PAUSED);
        map.setState("b", CacheState.DOWNLOADED);
        AudioCacheMap newer = new AudioCacheMap(10, null);
        newer.setState("b", CacheState.PLAYING);
        newer.setState("c", CacheState.QUEUED);
        // For each item the merged-in map wins: b becomes PLAYING, c is added, and a keeps PAUSED.
        map.merge(newer);
        assertEquals(CacheState.PAUSED, map.getState("a"));
        assertEquals(CacheState.PLAYING, map.getState("b"));
        assertEquals(CacheState.QUEUED, map.getState("c"));
    }
}
