/*
 * Runs on the IntentService worker thread. It reads the item, the folder and the sound type from
 * the intent, copies the audio into the public folder that getDirectory picks, writes a media
 * store row for the copy, and makes that row the system default for the type. Exactly one
 * broadcast goes out per intent, through LocalBroadcastManager, so only receivers in this process
 * hear it. Any IOException or RuntimeException on the way, including an unknown type from
 * getDirectory, turns the result into ERROR.
 */
package com.ixlerel.dev171197.app711042;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * Makes an item's audio the default sound of one kind: 1 ringtone, 2 notification, 4 alarm (the
 * RingtoneManager types). The audio is a bundled asset under the playlist folder, or the cached
 * file of a remote item. A copy goes to the public folder for sounds of that kind and is
 * registered with the media store. Broadcasts RINGTONE_SET, or ERROR with a MESSAGE.
 */
public class SetRingtoneService extends IntentService {
    public static final String AUDIO_ITEM = "com.ixlerel.dev171197.app711042.SetRingtoneService.AUDIO_ITEM";
    public static final String AUDIO_FOLDER = "com.ixlerel.dev171197.app711042.SetRingtoneService.AUDIO_FOLDER";
    public static final String RINGTONE_TYPE = "com.ixlerel.dev171197.app711042.SetRingtoneService.RINGTONE_TYPE";
    public static final String RINGTONE_SET = "com.ixlerel.dev171197.app711042.SetRingtoneService.RINGTONE_SET";
    public static final String ERROR = "com.ixlerel.dev171197.app711042.SetRingtoneService.ERROR";
    public static final String MESSAGE = "com.ixlerel.dev171197.app711042.SetRingtoneService.MESSAGE";

    public SetRingtoneService() {
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final AudioItem item = intent.getParcelableExtra(AUDIO_ITEM);
        final String folder = intent.getStringExtra(AUDIO_FOLDER);
        // A missing type defaults to the ringtone.
        final int type = intent.getIntExtra(RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        Intent result = new Intent(RINGTONE_SET);
        try {
            // The copy is named after the last path segment of the item's URI: a URI ending in
            // /ep.mp3 with type 1 becomes ep.mp3 in the public Ringtones folder.
            final File file = new File(Environment.getExternalStoragePublicDirectory(getDirectory(type)), new File(item.uri).getName());
            // If the folder cannot be made, the failure surfaces as an IOException when copy opens
            // the file.
            file.getParentFile().mkdirs();
            copy(this.openAudio(item, folder), file);
            final ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, item.title);
            // The MIME type is guessed from the file name's extension and is null for an extension
            // the table does not know.
            values.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
            values.put(MediaStore.Audio.AudioColumns.ARTIST, item.author);
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
            values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
            values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
            values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
            // getContentUriForPath picks the internal or the external audio table from the file's
            // path.
            final Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            // A row left from an earlier copy of the same file is replaced.
            this.getContentResolver().delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
            // Inserted only after the delete above, so at most one row refers to this path.
            final Uri uri = this.getContentResolver().insert(contentUri, values);
            // A null insert result is treated as an I/O failure so that it ends in the ERROR
            // broadcast.
            if (uri == null) {
                throw new IOException(this.getString(R.string.sound_not_registered));
            }
            // Reached only after a successful insert, so result still holds RINGTONE_SET.
            RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
        }
        catch (IOException | RuntimeException ex) {
            // String.valueOf turns a null exception message into the text "null" rather than
            // failing while the error is being reported.
            result = new Intent(ERROR).putExtra(MESSAGE, this.getString(R.string.unable_to_set_sound, String.valueOf(ex.getMessage())));
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    private static String getDirectory(final int type) {
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                return Environment.DIRECTORY_RINGTONES;
            case RingtoneManager.TYPE_NOTIFICATION:
                return Environment.DIRECTORY_NOTIFICATIONS;
            case RingtoneManager.TYPE_ALARM:
                return Environment.DIRECTORY_ALARMS;
            default:
                // This is a RuntimeException, which onHandleIntent catches and reports as ERROR.
                throw new IllegalArgumentException("Invalid type: " + type);
        }
    }

    /** An asset is read under the folder; any other item from its file in the shared cache. */
    private InputStream openAudio(final AudioItem item, final String folder) throws IOException {
        if (item.isAsset()) {
            // With no folder, or an empty one, the item's URI is the asset path itself; with
            // folder "songs" and URI "a.mp3" it opens songs/a.mp3 in the assets.
            return this.getAssets().open((folder != null && folder.length() > 0) ? folder + "/" + item.uri : item.uri);
        }
        // The shared map is fetched by its file name, and the item's file path comes from it when
        // it is held.
        final AudioCacheMap cache = AudioCacheService.getCacheMap("audio_cache.dat");
        return new FileInputStream((cache != null) ? cache.getFilePath(item.uri) : "");
    }

    private static void copy(final InputStream in, final File file) throws IOException {
        final OutputStream out = new FileOutputStream(file);
        try {
            final byte[] buffer = new byte[8192];
            // The loop ends when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        finally {
            // Both streams are closed here whether or not the copy succeeded.
            in.close();
            out.close();
        }
    }
}
