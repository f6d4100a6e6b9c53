/*
 * Takes the first URI passed to execute, keeps it in the inherited uri field and hands it to
 * readTags; setSource points the retriever at that URI with an empty header map.
 */
package com.ixlerel.dev171197.app711042;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/**
 * Reads the tags of a track file at its URI.
 */
public class OnlineInfoTask extends TrackInfoTask<String> {
    OnlineInfoTask(final Listener listener) {
        super(listener);
    }

    @Override
    protected Object doInBackground(final String... uris) {
        this.uri = uris[0];
        return this.readTags(this.uri);
    }

    @Override
    void setSource(final MediaMetadataRetriever retriever, final String uri) {
        retriever.setDataSource(uri, new HashMap<String, String>());
    }
}
