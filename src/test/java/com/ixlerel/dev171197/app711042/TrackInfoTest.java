/*
 * Exercises the track-info lookup that the podcast list screen starts from its context menu,
 * ending either in an info dialog or in a failure toast. Live streams fetch a status page from a
 * local HTTP server, and files have their tags read through Robolectric's shadow metadata
 * retriever. setUp starts a server whose one context counts each request and answers with the
 * current status and page, optionally held until release is counted down; it then binds the two
 * services and builds the activity. askTrackInfo swaps a one-item playlist into the activity by
 * reflection and sends a context item of group 6. awaitInfoDialog and awaitFailure then poll the
 * main looper for the result.
 */
package com.ixlerel.dev171197.app711042;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {
    private HttpServer server;
    /**
     * Counts hits on the server, which shows when a remembered bad page skips a second fetch.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Volatile because the test thread sets these and the server thread reads them.
     */
    private volatile int status = 200;
    private volatile String page = "";
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * When set, each request waits on release before it answers.
     */
    private volatile boolean hold;
    private String host;
    private Podcast_1588272623_61e17c21c8 activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/7.html", exchange -> {
            // The count goes up before any hold, so a held request is already counted.
            requests.incrementAndGet();
            try {
                if (hold) {
                    release.await(10, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the response is still sent.
                Thread.currentThread().interrupt();
            }
            // The length header is the UTF-8 byte count, not the string length.
            final byte[] body = page.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        bind(AudioCacheService.class, "AudioCache.action.START");
        bind(AudioService.class, "audio.action.START");
        activity = Robolectric.buildActivity(Podcast_1588272623_61e17c21c8.class).setup().get();
    }

    private static void bind(Class<? extends Service> cls, String action) {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent intent = new Intent("com.ixlerel.dev171197.app711042." + action, null, app, cls);
        // Registers a fresh instance's binder so that bindService with this action and component
        // connects to it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), Robolectric.buildService(cls).create().get().onBind(intent));
    }

    @After
    public void tearDown() {
        // release is opened before the server stops, so a held handler returns at once.
        release.countDown();
        server.stop(0);
    }

    private static AudioItem item(String uri, AudioItem.MediaType type) {
        final AudioItem.AudioItemBuilder b = new AudioItem.AudioItemBuilder();
        b.uri = uri;
        b.title = "Episode one";
        b.description = "About it";
        // The media type picks the lookup: LIVE_STREAM fetches a status page, and AUDIO_FILE reads
        // tags.
        b.type = type;
        return b.build();
    }

    /** Puts the items in the screen's playlist and asks for track info on the first, as group 6 does. */
    private void askTrackInfo(String folder, AudioItem item) throws Exception {
        // Work posted during setup runs first, before the playlist field is replaced.
        shadowOf(Looper.getMainLooper()).idle();
        final Playlist.PlaylistBuilder b = new Playlist.PlaylistBuilder(activity);
        b.folder = folder;
        b.items = new ArrayList<>();
        b.items.add(item);
        // The playlist field is private, so reflection swaps in the one-item list.
        final Field field = Podcast_1588272623_61e17c21c8.class.getDeclaredField("playlist");
        field.setAccessible(true);
        field.set(activity, b.build());
        final RoboMenuItem menuItem = new RoboMenuItem(0);
        menuItem.setGroupId(6);
        activity.onContextItemSelected(menuItem);
    }

    private Dialog awaitInfoDialog() throws Exception {
        // Polls up to 500 times with a 10 ms sleep, about five seconds, until the activity flags
        // the dialog as shown.
        for (int i = 0; i < 500 && !activity.showingTrackInfo; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.showingTrackInfo);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Waits for the failure toast; the progress dialog is removed by then. */
    private void awaitFailure() throws Exception {
        // Waits for any toast, then checks that it is the failure text, that progress dialog 3 is
        // gone and that the flag is off.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(activity.getString(R.string.unable_to_get_track_info), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getDialogById(3));
        assertFalse(activity.showingTrackInfo);
        // Resetting lets the next awaitFailure see only a new toast.
        ShadowToast.reset();
    }

    /** Closes dialog 2; Robolectric prepares a managed dialog only when it creates it, so it is removed too. */
    private void close(Dialog dialog) {
        dialog.cancel();
        activity.removeDialog(2);
    }

    private static String text(Dialog dialog, int id) {
        final TextView view = dialog.findViewById(id);
        // Hidden lines read as null, so assertNull checks that a line is hidden.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void streamStatusFillsTheStatusLines() throws Exception {
        // The assertions map the fields as 5 listeners, 1 on air, 9 peak, 100 maximum, 4 unique
        // and 128 kbps, with everything after the sixth comma as the song, comma included.
        page = "<html><head></head><body>5,1,9,100,4,128,Band - Song, live</body></html>";
        // A remote item needs no folder.
        askTrackInfo("", item(host + "/;stream", AudioItem.MediaType.LIVE_STREAM));
        final Dialog dialog = awaitInfoDialog();
        // Lines in the dialog are joined with the platform line separator.
        final String nl = System.getProperty("line.separator");
        assertEquals("Episode one" + nl + nl + "Band - Song, live", text(dialog, R.id.title_text));
        assertEquals("On air" + nl + "Listeners: 5 (4 unique)" + nl + "Peak listeners: 9" + nl + "Maximum listeners: 100" + nl + "Bitrate: 128 kbps", text(dialog, R.id.shoutcast_text));
        assertNull(text(dialog, R.id.artist_text));
    }

    @Test
    public void pageWithoutStatusLineIsRememberedAndNextRequestSkipsLookup() throws Exception {
        // A page that is no status line (-1) and an HTTP error (-3) are both remembered.
        final String[] uris = { host + "/a", host + "/b" };
        for (int i = 0; i < 2; i++) {
            // The first round answers 200 with a page lacking a status line, and the second
            // answers 404.
            status = i == 0 ? 200 : 404;
            page = "<html><body>Not here</body></html>";
            askTrackInfo("", item(uris[i], AudioItem.MediaType.LIVE_STREAM));
            awaitFailure();
            // The failing URI is remembered on the activity.
            assertEquals(uris[i], activity.lastBadHtml);
            askTrackInfo("", item(uris[i], AudioItem.MediaType.LIVE_STREAM));
            final Dialog dialog = awaitInfoDialog();
            // The second ask for the same URI makes no request, so the count stays at one per
            // round.
            assertEquals(i + 1, requests.get());
            assertEquals("Episode one", text(dialog, R.id.title_text));
            assertNull(text(dialog, R.id.shoutcast_text));
            // Closed and removed, so the next round's dialog is created anew.
            close(dialog);
        }
    }

    @Test
    public void assetAndRemoteFileTagsFillArtistAlbumAndYear() throws Exception {
        // Any asset opened through a file descriptor is keyed as "asset", so the metadata
        // registered under that key is found.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        // Aligned with items: index 0 is the asset, index 1 the remote file.
        final DataSource[] sources = { DataSource.toDataSource("asset"), DataSource.toDataSource(host + "/episode.mp3") };
        final AudioItem[] items = { item("sample.mp3", AudioItem.MediaType.AUDIO_FILE), item(host + "/episode.mp3", AudioItem.MediaType.AUDIO_FILE) };
        for (int i = 0; i < 2; i++) {
            ShadowMediaMetadataRetriever.addMetadata(sources[i], MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist " + i);
            ShadowMediaMetadataRetriever.addMetadata(sources[i], MediaMetadataRetriever.METADATA_KEY_ALBUM, "Album " + i);
            ShadowMediaMetadataRetriever.addMetadata(sources[i], MediaMetadataRetriever.METADATA_KEY_YEAR, "201" + i);
            // The asset lies under the playlist folder.
            askTrackInfo("Podcast_1588272623_61e17c21c8", items[i]);
            final Dialog dialog = awaitInfoDialog();
            assertEquals("Episode one", text(dialog, R.id.title_text));
            assertEquals("Artist " + i, text(dialog, R.id.artist_text));
            assertEquals("Album " + i, text(dialog, R.id.album_text));
            assertEquals("201" + i, text(dialog, R.id.year_text));
            close(dialog);
        }
    }

    @Test
    public void trackWithoutTagsShowsTitleAndDescriptionOnly() throws Exception {
        // No metadata is registered for this URI, so only the title and description show.
        askTrackInfo("", item(host + "/untagged.mp3", AudioItem.MediaType.AUDIO_FILE));
        final Dialog dialog = awaitInfoDialog();
        assertEquals("Episode one", text(dialog, R.id.title_text));
        assertEquals("About it", text(dialog, R.id.description_text));
        for (int id : new int[] { R.id.artist_text, R.id.album_text, R.id.year_text, R.id.shoutcast_text }) {
            assertNull(text(dialog, id));
        }
    }

    @Test
    public void failedLookupTakesTheProgressDialogDownWithItsToast() throws Exception {
        // A file that cannot be read, and a stream whose host does not answer (not remembered).
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(host + "/broken.mp3"), new IllegalArgumentException());
        askTrackInfo("", item(host + "/broken.mp3", AudioItem.MediaType.AUDIO_FILE));
        awaitFailure();
        // With the server stopped, the stream lookup cannot connect.
        server.stop(0);
        askTrackInfo("", item(host + "/;stream", AudioItem.MediaType.LIVE_STREAM));
        awaitFailure();
        // A connection failure leaves no bad URI behind, and the task reference is cleared.
        assertNull(activity.lastBadHtml);
        assertNull(activity.trackInfoTask);
    }

    @Test
    public void cancellingTheProgressDialogStopsTheLookup() throws Exception {
        // The request is held so the cancel comes while the lookup waits on the server.
        hold = true;
        page = "1,1,1,1,1,64,Song";
        askTrackInfo("", item(host + "/;stream", AudioItem.MediaType.LIVE_STREAM));
        // Taken now, because the activity clears the field once the task ends.
        final TrackInfoTask task = activity.trackInfoTask;
        // The wait lasts until the server has the request, so the cancel lands mid-lookup.
        for (int i = 0; i < 500 && requests.get() == 0; i++) {
            Thread.sleep(10);
        }
        ShadowDialog.getLatestDialog().cancel();
        // Releasing the server lets the cancelled task run to its end.
        release.countDown();
        // Polls up to 500 rounds until the task reports FINISHED.
        for (int i = 0; i < 500 && task.getStatus() != android.os.AsyncTask.Status.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled lookup clears the task and the flag and shows no toast.
        assertTrue(task.isCancelled());
        assertNull(activity.trackInfoTask);
        assertFalse(activity.showingTrackInfo);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
