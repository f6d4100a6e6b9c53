/*
 * Checks the service that makes an audio item a default sound of a given kind: it copies the audio
 * into that kind's public folder, inserts a row through a stub media provider and sets the default
 * URI, or else broadcasts an error. setUp empties the stub's rows and registers a local receiver
 * that records every RINGTONE_SET and ERROR broadcast. setSound runs onHandleIntent directly and
 * returns the latest broadcast. Items are either a bundled asset under a playlist folder or a
 * remote URI looked up in the audio cache map.
 */
package com.ixlerel.dev171197.app711042;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {
    /** The media store: takes rows and calls every row audio, as the ringtone manager asks. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so tests can read what the service inserted; shared across tests, so setUp clears
         * it.
         */
        static final List<ContentValues> rows = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        /**
         * The id is the row count after adding, so the first row gets 1, the second 2, which the
         * default-URI check relies on.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { rows.add(values); return ContentUris.withAppendedId(uri, rows.size()); }
        @Override public String getType(Uri uri) { return "audio/mpeg"; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) { return null; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver on the main looper, in arrival order.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        MediaProvider.rows.clear();
        // Registered under the media store's authority, so the service's media-store inserts land
        // in this stub.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        final IntentFilter filter = new IntentFilter(SetRingtoneService.RINGTONE_SET);
        filter.addAction(SetRingtoneService.ERROR);
        // Both result actions go to one list; setSound reads only its last entry.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { broadcasts.add(intent); }
        }, filter);
    }

    private static AudioItem item(String uri) {
        final AudioItem.AudioItemBuilder b = new AudioItem.AudioItemBuilder();
        b.uri = uri;
        b.title = "Episode";
        return b.build();
    }

    /** Sends the intent Podcast's setSoundFromTrack sends and answers the broadcast. */
    private Intent setSound(AudioItem item, String folder, int type) {
        // Carries the item, its folder and the sound kind under the service's extra keys.
        final Intent intent = new Intent(app, SetRingtoneService.class)
            .putExtra("com.ixlerel.dev171197.app711042.SetRingtoneService.AUDIO_ITEM", item)
            .putExtra("com.ixlerel.dev171197.app711042.SetRingtoneService.AUDIO_FOLDER", folder)
            .putExtra("com.ixlerel.dev171197.app711042.SetRingtoneService.RINGTONE_TYPE", type);
        // onHandleIntent runs on the test thread; the idle after it delivers the local broadcast,
        // which is posted to the main looper.
        Robolectric.buildService(SetRingtoneService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // Fails with an index error if the service sent no broadcast.
        return broadcasts.get(broadcasts.size() - 1);
    }

    @Test
    public void eachKindBecomesTheDefaultSound() throws Exception {
        // A bundled asset under the playlist folder.
        final String[] dirs = { Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_ALARMS };
        // Parallel to dirs and types: index i is one sound kind in all three arrays.
        final String[] flags = { MediaStore.Audio.AudioColumns.IS_RINGTONE, MediaStore.Audio.AudioColumns.IS_NOTIFICATION, MediaStore.Audio.AudioColumns.IS_ALARM };
        final int[] types = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM };
        for (int i = 0; i < 3; i++) {
            // Each round inserts one row, so rows.get(i) is this round's row.
            assertEquals(SetRingtoneService.RINGTONE_SET, setSound(item("sample.mp3"), "Podcast_1588272623_61e17c21c8", types[i]).getAction());
            final File copy = new File(Environment.getExternalStoragePublicDirectory(dirs[i]), "sample.mp3");
            // The copy must match the asset byte for byte.
            assertTrue(Arrays.equals(readAll(app.getAssets().open("Podcast_1588272623_61e17c21c8/sample.mp3")), readAll(new java.io.FileInputStream(copy))));
            final ContentValues row = MediaProvider.rows.get(i);
            assertEquals(copy.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
            for (int k = 0; k < 3; k++) {
                // Only the flag for this round's kind is set.
                assertEquals(k == i, row.getAsBoolean(flags[k]));
            }
            // The default URI is the content URI for the copy's path with id i + 1, as returned by
            // the stub's insert.
            assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(copy.getPath()), i + 1), RingtoneManager.getActualDefaultRingtoneUri(app, types[i]));
        }
    }

    @Test
    public void remoteItemGivesItsCachedFile() throws Exception {
        final File cached = File.createTempFile("cached", ".mp3");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[] { 1, 2, 3 });
        }
        // The map links the remote URI to a local file, standing in for a finished download.
        final AudioCacheMap map = new AudioCacheMap(16, null);
        map.setFilePath("http://127.0.0.1/episode.mp3", cached.getAbsolutePath());
        AudioCacheService.putCacheMap("audio_cache.dat", map);
        // The folder is empty because a remote item is found through the cache map, not the
        // assets.
        assertEquals(SetRingtoneService.RINGTONE_SET, setSound(item("http://127.0.0.1/episode.mp3"), "", RingtoneManager.TYPE_ALARM).getAction());
        // The copy is named after the URI's last path segment.
        final File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS), "episode.mp3");
        assertTrue(Arrays.equals(new byte[] { 1, 2, 3 }, readAll(new java.io.FileInputStream(copy))));
    }

    @Test
    public void audioThatCannotBeHadEndsInError() {
        // With an empty cache map, neither the uncached remote URI nor the missing asset can be
        // found.
        AudioCacheService.putCacheMap("audio_cache.dat", new AudioCacheMap(16, null));
        for (AudioItem item : new AudioItem[] { item("http://127.0.0.1/not-cached.mp3"), item("missing.mp3") }) {
            final Intent result = setSound(item, "Podcast_1588272623_61e17c21c8", RingtoneManager.TYPE_RINGTONE);
            assertEquals(SetRingtoneService.ERROR, result.getAction());
            // An error carries a non-empty message.
            assertTrue(result.getStringExtra(SetRingtoneService.MESSAGE).length() > 0);
        }
        // No row was inserted and no default was set.
        assertTrue(MediaProvider.rows.isEmpty());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    private static byte[] readAll(java.io.InputStream in) throws Exception {
        final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        // Reads until read returns -1, then closes the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
