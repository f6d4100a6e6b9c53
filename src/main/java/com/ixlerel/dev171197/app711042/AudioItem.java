/*
 * An immutable value built through AudioItemBuilder, whose fields start as empty strings, duration
 * 0 and AUDIO_FILE. It is parcelled field by field, and the uri alone decides identity, hashing
 * and where a track is loaded from.
 */
package com.ixlerel.dev171197.app711042;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist. The duration is in seconds, 0 when unknown.
 */
public class AudioItem implements Parcelable {
  public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
    // Reads fields in exactly the order writeToParcel writes them; changing one order without the
    // other shifts every field.
    public AudioItem createFromParcel(Parcel in) {
      AudioItemBuilder b = new AudioItemBuilder();
      b.uri = in.readString();
      b.title = in.readString();
      b.description = in.readString();
      b.author = in.readString();
      b.album = in.readString();
      b.published = in.readString();
      b.duration = in.readInt();
      // The type travels as its enum name, and valueOf throws for a name that is not in MediaType.
      b.type = MediaType.valueOf(in.readString());
      return b.build();
    }

    public AudioItem[] newArray(int size) {
      return new AudioItem[size];
    }
  };

  public final String uri;
  public final String title;
  public final String description;
  public final String author;
  public final String album;
  public final String published;
  public final int duration;
  public final MediaType type;

  /**
   * The names are the values of the podcast's track types array.
   */
  public enum MediaType {
    AUDIO_FILE, LIVE_STREAM;

    public boolean isLiveStream() {
      return this == LIVE_STREAM;
    }
  }

  public static class AudioItemBuilder {
    public String uri = "";
    public String title = "";
    public String description = "";
    public String author = "";
    public String album = "";
    public String published = "";
    public int duration;
    public MediaType type = MediaType.AUDIO_FILE;

    public AudioItem build() {
      return new AudioItem(this);
    }
  }

  AudioItem(AudioItemBuilder b) {
    this.uri = b.uri;
    this.title = b.title;
    this.description = b.description;
    this.author = b.author;
    this.album = b.album;
    this.published = b.published;
    this.duration = b.duration;
    this.type = b.type;
  }

  public static AudioItem empty() {
    return new AudioItemBuilder().build();
  }

  /** Same track: the same URI. */
  public boolean isSameAs(AudioItem other) {
    // Compares only URIs, unlike equals, which compares every field.
    return other != null && EqualsHelper.areEqual(uri, other.uri);
  }

  public static boolean areSame(AudioItem a, AudioItem b) {
    // Two nulls count as the same item; a single null does not.
    return a == b || (a != null && a.isSameAs(b));
  }

  /** A remote file, fetched over HTTP; a live stream has no end to download. */
  public boolean canDownload() {
    return !type.isLiveStream() && uri != null && (uri.startsWith("http://") || uri.startsWith("https://"));
  }

  /** A path inside the app's assets (under the playlist folder), with no scheme. */
  public boolean isAsset() {
    return uri != null && uri.length() > 0 && !uri.contains(":") && !uri.startsWith("/");
  }

  public boolean isLocalFile() {
    // A "content:" URI counts as neither a local file nor an asset.
    return uri != null && (uri.startsWith("/") || uri.startsWith("file:"));
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof AudioItem))
      return false;
    AudioItem i = (AudioItem)o;
    return EqualsHelper.areEqual(uri, i.uri) && EqualsHelper.areEqual(title, i.title) && EqualsHelper.areEqual(description, i.description)
        && EqualsHelper.areEqual(author, i.author) && EqualsHelper.areEqual(album, i.album) && EqualsHelper.areEqual(published, i.published)
        && duration == i.duration && type == i.type;
  }

  @Override
  public int hashCode() {
    // Consistent with equals, since equal items always have equal URIs.
    return uri == null ? 0 : uri.hashCode();
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel out, int flags) {
    out.writeString(uri);
    out.writeString(title);
    out.writeString(description);
    out.writeString(author);
    out.writeString(album);
    out.writeString(published);
    out.writeInt(duration);
    out.writeString(type.name());
  }
}
