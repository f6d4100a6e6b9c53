package com.ixlerel.dev171197.app711042;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses the dates found in podcast feeds: RFC 822 (with or without the day name or seconds) and
 * ISO 8601 (date, or date and time with an optional fraction and zone).
 */
public final class DateParser {
  private static final String[] FORMATS = {
    "EEE, d MMM yyyy HH:mm:ss z", "EEE, d MMM yyyy HH:mm z", "d MMM yyyy HH:mm:ss z", "d MMM yyyy HH:mm z",
    "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mmXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"
  };

  private DateParser() {
  }

  /** Returns null when the text matches none of the formats. */
  public static Date parse(String text) {
    if (text == null)
      return null;
    String s = text.trim();
    // The formats are tried in order. Only a parse that uses up the whole trimmed text counts.
    for (String format : FORMATS) {
      // SimpleDateFormat is not thread-safe, so each attempt gets its own. US locale makes the
      // English day and month names parse on any device.
      SimpleDateFormat f = new SimpleDateFormat(format, Locale.US);
      // Strict parsing makes out-of-range fields such as day 32 fail instead of rolling over.
      f.setLenient(false);
      ParsePosition pos = new ParsePosition(0);
      Date date = f.parse(s, pos);
      // This rejects prefix matches: "yyyy-MM-dd" stops after 10 characters of "2020-01-02T10:00",
      // so that text is left to the other formats.
      if (date != null && pos.getIndex() == s.length())
        return date;
    }
    return null;
  }
}
