/*
 * onStartCommand runs on the main thread and onHandleIntent on the service's single worker thread,
 * and the two share only cancelTimes, a concurrent map from URI to its latest cancel time. Each
 * request passes its checks in order: an early cancel, then the HTTP status, then the MIME type,
 * and finally a copy loop that checks for a cancel again after every buffer. The file at TO_PATH
 * is deleted whenever the copy did not reach the end of the stream.
 */
package com.ixlerel.dev171197.app711042;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads FROM_URI to TO_PATH, one request after another, and reports DOWNLOADING, PROGRESS
 * (with byte counts), DOWNLOADED, CANCELLED or ERROR as local broadcasts that carry the request's
 * extras. A CANCEL is taken on the main thread, so it reaches a download that is already running,
 * and it ends every download of its URI requested before it.
 */
public class FileDownloader extends IntentService {

    /**
     * Minimum gap in milliseconds between PROGRESS broadcasts, so a fast download does not send
     * one per buffer.
     */
    private static final long PROGRESS_INTERVAL = 500;

    /**
     * Maps each URI to the TIMESTAMP of its most recent CANCEL; it is written on the main thread
     * and read on the worker thread, hence the concurrent map.
     */
    private final Map<String, Long> cancelTimes = new ConcurrentHashMap<>();

    public FileDownloader() {
        super("FileDownloader");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.ixlerel.dev171197.app711042.FileDownloader.action.CANCEL".equals(intent.getAction())) {
            String fromUri = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI");
            if (fromUri != null) {
                // A CANCEL without TIMESTAMP takes the current time, so it stops every request of
                // that URI stamped up to now.
                cancelTimes.put(fromUri, intent.getLongExtra("com.ixlerel.dev171197.app711042.extra.TIMESTAMP", System.currentTimeMillis()));
            }
            // The queued intents keep the service running; with none it stops again.
            intent = null;
        }
        // The nulled intent still goes to super, which queues it like any other; onHandleIntent
        // then returns at its null check.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String fromUri = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.FROM_URI");
        String toPath = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.TO_PATH");
        // A request without TIMESTAMP counts as 0, so any cancel recorded for its URI stops it.
        long timestamp = intent.getLongExtra("com.ixlerel.dev171197.app711042.extra.TIMESTAMP", 0);
        if (fromUri == null || toPath == null) {
            return;
        }
        // Cancelled before it started: CANCELLED is reported at once and no connection is opened.
        if (isCancelled(fromUri, timestamp)) {
            broadcast(intent, "com.ixlerel.dev171197.app711042.FileDownloader.broadcast.CANCELLED");
            return;
        }

        File file = new File(toPath);
        HttpURLConnection connection = null;
        boolean complete = false;
        try {
            connection = (HttpURLConnection) new URL(fromUri).openConnection();
            String accept = intent.getStringExtra("com.ixlerel.dev171197.app711042.extra.ACCEPT_HEADER");
            if (accept != null) {
                connection.setRequestProperty("Accept", accept);
            }
            int code = connection.getResponseCode();
            // Any status of 400 or above is an error; the early return still runs the finally
            // block, which disconnects and deletes the target path.
            if (code >= 400) {
                broadcastError(intent, getString(R.string.download_error_http, code, connection.getResponseMessage()));
                return;
            }
            String contentType = connection.getContentType();
            ArrayList<String> unacceptable = intent.getStringArrayListExtra("com.ixlerel.dev171197.app711042.extra.UNACCEPTABLE_MIME_TYPES");
            // Only the media type before any ';' is compared, trimmed and lowercased, so
            // 'Audio/MPEG; charset=x' becomes 'audio/mpeg'; list entries must be lowercase to
            // match.
            if (contentType != null && unacceptable != null
                    && unacceptable.contains(contentType.split(";")[0].trim().toLowerCase())) {
                broadcastError(intent, getString(R.string.download_error_mime_type, contentType));
                return;
            }

            broadcast(intent, "com.ixlerel.dev171197.app711042.FileDownloader.broadcast.DOWNLOADING");
            // getContentLength gives -1 when the length is unknown; TOTAL_BYTES then carries -1
            // and the downloaded == total case never fires.
            long total = connection.getContentLength();
            long downloaded = 0;
            // Starting at 0 means the first chunk always produces a PROGRESS broadcast.
            long lastProgress = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[16384];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked after the read and before the write, so the chunk just read is
                    // dropped and n stays positive, which makes complete false.
                    if (isCancelled(fromUri, timestamp)) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    downloaded += n;
                    long now = System.currentTimeMillis();
                    if (now - lastProgress >= PROGRESS_INTERVAL || downloaded == total) {
                        lastProgress = now;
                        Intent progress = broadcastIntent(intent, "com.ixlerel.dev171197.app711042.FileDownloader.broadcast.PROGRESS");
                        progress.putExtra("com.ixlerel.dev171197.app711042.extra.PROGRESS_BYTES", downloaded);
                        progress.putExtra("com.ixlerel.dev171197.app711042.extra.TOTAL_BYTES", total);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(progress);
                    }
                }
                // Only reaching the end of the stream counts as complete; a break leaves n at the
                // size of the last chunk read.
                complete = n == -1;
            } finally {
                out.close();
                in.close();
            }
            if (complete) {
                broadcast(intent, "com.ixlerel.dev171197.app711042.FileDownloader.broadcast.DOWNLOADED");
            } else {
                broadcast(intent, "com.ixlerel.dev171197.app711042.FileDownloader.broadcast.CANCELLED");
            }
        } catch (IOException e) {
            // The exception's class and message become ERROR_MESSAGE; a malformed FROM_URI ends up
            // here too, since MalformedURLException is an IOException.
            broadcastError(intent, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Every path short of a full copy gets here with complete false, including HTTP or
            // MIME rejection, cancellation and an IOException, so the file at TO_PATH is deleted.
            if (!complete) {
                file.delete();
            }
        }
    }

    /**
     * Inclusive test: a request stamped 1000 is stopped by a CANCEL stamped 1000 or 1500, while a
     * request stamped 2000 made after that cancel runs normally.
     */
    private boolean isCancelled(String fromUri, long timestamp) {
        Long cancelTime = cancelTimes.get(fromUri);
        return cancelTime != null && cancelTime >= timestamp;
    }

    private Intent broadcastIntent(Intent request, String action) {
        Intent intent = new Intent(action);
        // A receiver's IntentFilter must list CATEGORY_DEFAULT, because a broadcast matches only
        // filters that contain every one of its categories.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // All request extras ride along, so receivers can tell which FROM_URI and TO_PATH an
        // update belongs to.
        intent.putExtras(request);
        return intent;
    }

    private void broadcast(Intent request, String action) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent(request, action));
    }

    private void broadcastError(Intent request, String message) {
        Intent intent = broadcastIntent(request, "com.ixlerel.dev171197.app711042.FileDownloader.broadcast.ERROR");
        intent.putExtra("com.ixlerel.dev171197.app711042.extra.ERROR_MESSAGE", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
