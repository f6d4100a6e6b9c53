package com.ixlerel.dev171197.app711042;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a live stream's status page (7.html at the stream's host and port) and hands on its
 * status line. A page without one, or an HTTP error, is reported with the stream's URI.
 */
public class StreamInfoTask extends TrackInfoTask<String> {
    StreamInfoTask(final Listener listener) {
        super(listener);
    }

    @Override
    protected Object doInBackground(final String... uris) {
        // Set first, so that every error is reported with the stream's URI.
        this.uri = uris[0];
        HttpURLConnection connection = null;
        try {
            // The absolute path replaces the stream's path and keeps its scheme, host and port: a
            // stream on port 8000 under /live is asked for /7.html on port 8000.
            connection = (HttpURLConnection)new URL(new URL(this.uri), "/7.html").openConnection();
            // The server sends the page only to browsers; other clients get the stream itself.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                this.error = ERROR_HTTP;
                return null;
            }
            // The page is short; a server that streams instead is read no further than this.
            final char[] buffer = new char[4096];
            final Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            int length = 0;
            // Reads until the buffer is full or the stream ends; a longer answer is cut at 4096
            // chars.
            for (int n; length < buffer.length && (n = reader.read(buffer, length, buffer.length - length)) > 0; ) {
                length += n;
            }
            final StreamStatus streamStatus = StreamStatus.parse(new String(buffer, 0, length));
            if (streamStatus == null) {
                this.error = ERROR_NOT_STATUS;
            }
            // Null together with ERROR_NOT_STATUS when the text holds no status line.
            return streamStatus;
        }
        catch (IOException ex) {
            this.error = ERROR_IO;
            return null;
        }
        finally {
            if (connection != null) {
                // Runs after errors too, so no connection is left open.
                connection.disconnect();
            }
        }
    }
}
