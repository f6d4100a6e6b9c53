package com.ixlerel.dev171197.app711042;

import android.content.Context;
import android.text.format.Formatter;

/**
 * Player times as m:ss (h:mm:ss from one hour on) and download sizes for the status line.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    // Milliseconds, as the player reports positions.
    public static String formatTime(int millis) {
        // Truncates: 1999 ms shows as 0:01.
        return formatDuration(millis / 1000);
    }

    // Seconds, as an item's duration is given.
    public static String formatDuration(int seconds) {
        // Negative values show as 0:00.
        if (seconds < 0) {
            seconds = 0;
        }
        int hours = seconds / 3600;
        int minutes = (seconds / 60) % 60;
        int secs = seconds % 60;
        // 3725 s gives 1:02:05 and 125 s gives 2:05; minutes are not padded below an hour.
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format("%d:%02d", minutes, secs);
    }

    public static String formatSize(Context context, long bytes, String format) {
        return String.format(format, Formatter.formatFileSize(context, bytes));
    }

    public static String formatProgressSize(Context context, long bytes, long totalBytes, String format) {
        return String.format(format, Formatter.formatFileSize(context, bytes), Formatter.formatFileSize(context, totalBytes));
    }

    // Byte counts in KiB, so that a ProgressBar's int range holds any file size.
    public static int scaleToProgress(long bytes) {
        // Truncates to whole KiB; Integer.MAX_VALUE KiB is about 2 TiB.
        return (int)(bytes / 1024);
    }
}
