/*
 * Each request runs on the IntentService's worker thread, one at a time. A missing file is
 * reported without any read; otherwise read() parses the whole file, and the map is registered
 * with AudioCacheService only when parsing succeeds.
 */
package com.ixlerel.dev171197.app711042;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the cache file FILENAME from the app's files into a new AudioCacheMap, registers it under
 * the name and broadcasts LOADED, FILE_NOT_FOUND or ERROR with the request's extras (so
 * MERGE_AND_DELETE comes back).
 */
public class AudioCacheLoader extends IntentService {

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String filename = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FILENAME");
        String action = "com.ixlerel.dev171197.app711042.AudioCacheLoader.broadcast.LOADED";
        // Checked first, so an absent file is reported as FILE_NOT_FOUND rather than as an
        // IOException turned into ERROR.
        if (!getFileStreamPath(filename).exists()) {
            action = "com.ixlerel.dev171197.app711042.AudioCacheLoader.broadcast.FILE_NOT_FOUND";
        } else {
            try {
                AudioCacheService.putCacheMap(filename, read(this, filename));
            } catch (IOException | JSONException e) {
                action = "com.ixlerel.dev171197.app711042.AudioCacheLoader.broadcast.ERROR";
            }
        }
        Intent result = new Intent(action);
        result.addCategory(Intent.CATEGORY_DEFAULT);
        // All extras of the request are copied, so receivers can match the reply to what they
        // asked for.
        result.putExtras(intent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    static AudioCacheMap read(Context context, String filename) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = context.openFileInput(filename);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // The bytes are collected whole and decoded once below, so a multi-byte UTF-8
            // character split across two 8192-byte reads still decodes correctly.
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        // No delete listener is set, but if the file lists more unpinned items than
        // defaultCacheSize, putJson evicts the oldest ones and their files are still deleted.
        AudioCacheMap cacheMap = new AudioCacheMap(AudioCacheService.defaultCacheSize(), null);
        cacheMap.putJson(new JSONArray(bytes.toString("UTF-8")));
        return cacheMap;
    }
}
