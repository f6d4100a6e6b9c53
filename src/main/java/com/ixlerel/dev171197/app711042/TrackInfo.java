package com.ixlerel.dev171197.app711042;

/**
 * A file's tags; each is null when the file has no such tag.
 */
public class TrackInfo {
    public final String artist;
    public final String album;
    public final String year;

    /**
     * readTags builds one only when at least one of the three tags is present.
     */
    TrackInfo(final String artist, final String album, final String year) {
        this.artist = artist;
        this.album = album;
        this.year = year;
    }
}
