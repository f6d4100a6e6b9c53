package com.ixlerel.dev171197.app711042;

import android.text.Html;

/**
 * A live stream's status line: current listeners, status (1 on air), peak listeners, maximum
 * listeners, unique listeners, bitrate in kbps and the current song, comma-separated in that order.
 */
public class StreamStatus {
    /**
     * One shared instance; none() always returns it.
     */
    private static final StreamStatus NONE = new StreamStatus();
    public int currentListeners;
    public int status;
    public int peakListeners;
    public int maxListeners;
    public int uniqueListeners;
    public int bitrate;
    private String currentSong = "";

    /** The status of a stream whose page is not looked up. */
    public static StreamStatus none() {
        return NONE;
    }

    public String getCurrentSong() {
        return this.currentSong;
    }

    /**
     * The status line in the body of a status page; null when the page holds no such line. The
     * song may itself contain commas.
     */
    static StreamStatus parse(final String page) {
        // fromHtml strips the page's tags and leaves the line. The limit of 7 keeps further commas
        // in the song: "12,1,40,100,30,128,A, B" gives the song "A, B". Fewer than seven fields
        // means no status line.
        final String[] fields = Html.fromHtml(page).toString().trim().split(",", 7);
        if (fields.length != 7) {
            return null;
        }
        final StreamStatus streamStatus = new StreamStatus();
        try {
            streamStatus.currentListeners = Integer.parseInt(fields[0].trim());
            streamStatus.status = Integer.parseInt(fields[1].trim());
            streamStatus.peakListeners = Integer.parseInt(fields[2].trim());
            streamStatus.maxListeners = Integer.parseInt(fields[3].trim());
            streamStatus.uniqueListeners = Integer.parseInt(fields[4].trim());
            streamStatus.bitrate = Integer.parseInt(fields[5].trim());
        }
        catch (NumberFormatException ex) {
            return null;
        }
        streamStatus.currentSong = fields[6].trim();
        return streamStatus;
    }
}
