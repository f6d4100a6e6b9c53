package com.ixlerel.dev171197.app711042;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Reads the tags of a bundled asset track.
 */
public class AssetInfoTask extends TrackInfoTask<AssetFileDescriptor> {
    AssetInfoTask(final Listener listener) {
        super(listener);
    }

    @Override
    protected Object doInBackground(final AssetFileDescriptor... fds) {
        // One descriptor per execute; only the first is read.
        final TrackInfo trackInfo = this.readTags(fds[0]);
        // The tags are read by now; a descriptor that fails to close does not undo them.
        try {
            fds[0].close();
        }
        catch (IOException ex) {
        }
        return trackInfo;
    }

    @Override
    void setSource(final MediaMetadataRetriever retriever, final AssetFileDescriptor fd) {
        // The offset and length confine the retriever to this asset's slice, since an asset
        // descriptor can point into the packed APK file.
        retriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
    }
}
