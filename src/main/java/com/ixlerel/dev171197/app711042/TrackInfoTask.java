package com.ixlerel.dev171197.app711042;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * A track info lookup off the main thread. On the main thread the listener gets a stream's status,
 * a file's tags (null when the file has none) or an error code with the looked-up URI. A cancelled
 * lookup reports nothing.
 */
public abstract class TrackInfoTask<P> extends AsyncTask<P, Void, Object> {
    /** The status page holds no status line. */
    static final int ERROR_NOT_STATUS = -1;
    /** The page or the file could not be read. */
    static final int ERROR_IO = -2;
    /** The server answered the status page with an HTTP error. */
    static final int ERROR_HTTP = -3;

    public interface Listener {
        void onTrackInfo(StreamStatus streamStatus);

        void onTrackInfoLoaded(TrackInfo trackInfo);

        void onError(String uri, int code);
    }

    private final Listener listener;
    /**
     * Set by a subclass on the worker thread; AsyncTask makes them visible to onPostExecute. 0
     * means no error; the error codes are negative.
     */
    String uri;
    int error;

    TrackInfoTask(final Listener listener) {
        this.listener = listener;
    }

    /**
     * An error code wins over any result. A null result without an error is a file without tags
     * and goes to onTrackInfoLoaded. AsyncTask does not call this for a cancelled task.
     */
    @Override
    protected void onPostExecute(final Object result) {
        if (this.error != 0) {
            this.listener.onError(this.uri, this.error);
        }
        else if (result instanceof StreamStatus) {
            this.listener.onTrackInfo((StreamStatus)result);
        }
        else {
            this.listener.onTrackInfoLoaded((TrackInfo)result);
        }
    }

    /** Sets the file the tags are read from. */
    void setSource(final MediaMetadataRetriever retriever, final P source) {
    }

    /** The file's artist, album and year; null when it has none. A file that cannot be read is an error. */
    final TrackInfo readTags(final P source) {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            this.setSource(retriever, source);
            final String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            final String album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            final String year = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
            // Null is returned both for an untagged file and for an error; only the error field
            // tells them apart.
            return (artist == null && album == null && year == null) ? null : new TrackInfo(artist, album, year);
        }
        catch (RuntimeException ex) {
            this.error = ERROR_IO;
            return null;
        }
        finally {
            // release is declared to throw IOException; a failed release does not change the
            // result.
            try {
                retriever.release();
            }
            catch (IOException ex) {
            }
        }
    }
}
