/*
 * Holds a track list, built either by PlaylistBuilder from parallel arrays or by Serializer from a
 * JSON file, with a current index that next and previous move according to repeatMode. Every field
 * but the two modes, the player state and the current index is final, and items is the builder's
 * own list. Serializer.save writes the fields and items to the app's files dir, and load rebuilds
 * a builder from them, which the Serializer constructor of Playlist turns into a playlist. The
 * builder and the serializer both report through a volatile state field that their loops check, so
 * setting CANCELLED meanwhile stops them.
 */
package com.ixlerel.dev171197.app711042;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of tracks with a current index. Two playlists are the same playlist (isSameAs) when
 * their ids match, whatever their tracks.
 */
public class Playlist {
  public final String id;
  public final String name;
  public final String title;
  public final String author;
  public final String description;
  public final String imageUrl;
  public final String link;
  public final String path;
  public final String folder;
  public final PlaylistSource source;
  public final String activityClassName;
  public final long timestamp;
  /**
   * The builder's list itself, not a copy; it is null when the builder had none, which size and
   * getItem treat as empty.
   */
  public final List<AudioItem> items;
  public ShuffleMode shuffleMode;
  public RepeatMode repeatMode;
  /**
   * Starts at Stopped for every new playlist; neither the builder nor the serializer carries it.
   */
  public AudioService.PlayerState playerState = AudioService.PlayerState.Stopped;
  /**
   * Stays -1 until a track is picked; the methods here only ever store a valid index.
   */
  private int currentIndex = -1;

  public enum RepeatMode {
    OFF, ONE_TRACK, ALL_TRACKS
  }

  public enum ShuffleMode {
    SEQUENTIAL, SHUFFLE
  }

  public enum PlaylistSource {
    MANUAL
  }

  /** MANUAL is a next or previous asked for by the user, AUTOMATIC the end of a track. */
  public enum AdvanceMode {
    MANUAL, AUTOMATIC
  }

  Playlist(PlaylistBuilder b) {
    this.id = b.id;
    this.name = b.name;
    this.title = b.title;
    this.author = b.author;
    this.description = b.description;
    this.imageUrl = b.imageUrl;
    this.link = b.link;
    this.path = b.path;
    this.folder = b.folder;
    this.source = b.source;
    this.activityClassName = b.activityClassName;
    // The builder's created time becomes the timestamp; it is 0 when addTracks never finished and
    // no load set it.
    this.timestamp = b.created;
    this.items = b.items;
    this.shuffleMode = b.shuffleMode;
    this.repeatMode = b.repeatMode;
  }

  /** The playlist that a finished load of the serializer read. */
  public Playlist(Serializer serializer, Context context) {
    // Uses the builder that load stored in the serializer, so load must have reached FINISHED
    // first.
    this(serializer.loaded);
  }

  /** Nothing is shared between playlists that needs setting up first. */
  public static void init() {
  }

  /** Whether the screen keeps its playlist through the playlist manager (load, expand, save). */
  public static boolean isExpandable(Context context) {
    // True only for screens of class Podcast_1588272623_61e17c21c8 or its subclasses.
    return context instanceof Podcast_1588272623_61e17c21c8;
  }

  public boolean isSameAs(Playlist other) {
    // Compares only ids and is null-safe, so two playlists that both lack an id count as the same.
    return other != null && EqualsHelper.areEqual(id, other.id);
  }

  public int size() {
    return items == null ? 0 : items.size();
  }

  public boolean isValidIndex(int index) {
    return index >= 0 && index < size();
  }

  /** Null for an index out of range. */
  public AudioItem getItem(int index) {
    return isValidIndex(index) ? items.get(index) : null;
  }

  public String getUri(int index) {
    AudioItem item = getItem(index);
    return item == null ? null : item.uri;
  }

  /**
   * A linear scan for the first track whose uri equals the given one, where null matches a null
   * uri.
   */
  public int indexOf(String uri) {
    for (int i = 0; i < size(); i++) {
      if (EqualsHelper.areEqual(items.get(i).uri, uri))
        return i;
    }
    return -1;
  }

  /** -1 when no track is selected. */
  public int getCurrentIndex() {
    return currentIndex;
  }

  public boolean isCurrentIndex(int index) {
    return currentIndex == index;
  }

  public AudioItem getCurrentItem() {
    return getItem(currentIndex);
  }

  /** Takes the index only when it names a track. */
  public boolean setCurrentIndex(int index) {
    if (!isValidIndex(index))
      return false;
    currentIndex = index;
    return true;
  }

  /**
   * Moves to the next track; false when there is none. At the end of a track (AUTOMATIC) ONE_TRACK
   * stays on it; past the last track ALL_TRACKS goes back to the first.
   */
  public boolean next(AdvanceMode mode) {
    if (size() == 0)
      return false;
    // ONE_TRACK repeats only at the natural end of a track; a MANUAL next moves on, and with no
    // track selected (-1) an AUTOMATIC next falls through to the first track.
    if (mode == AdvanceMode.AUTOMATIC && repeatMode == RepeatMode.ONE_TRACK && isValidIndex(currentIndex))
      return true;
    // Example with 3 tracks: index 1 goes to 2, and index -1 goes to 0.
    if (currentIndex + 1 < size()) {
      currentIndex++;
      return true;
    }
    // At index 2 of 3, OFF (or ONE_TRACK on a MANUAL next) returns false and leaves the index at
    // 2; ALL_TRACKS wraps to 0.
    if (repeatMode == RepeatMode.ALL_TRACKS) {
      currentIndex = 0;
      return true;
    }
    return false;
  }

  /** Moves to the previous track; before the first, ALL_TRACKS goes to the last. */
  public boolean previous() {
    if (size() == 0)
      return false;
    // With no track selected (-1) this test fails, so OFF returns false while ALL_TRACKS jumps to
    // the last track.
    if (currentIndex > 0) {
      currentIndex--;
      return true;
    }
    if (repeatMode == RepeatMode.ALL_TRACKS) {
      currentIndex = size() - 1;
      return true;
    }
    return false;
  }

  public static class PlaylistBuilder {
    public enum BuildState {
      STARTED, RUNNING, CANCELLED, FINISHED
    }

    /**
     * Volatile, so a cancel made on another thread is seen by the addTracks loop.
     */
    public volatile BuildState state = BuildState.STARTED;
    public String id;
    public String name;
    public String title;
    public String author;
    public String description;
    public String imageUrl;
    public String link;
    public String path;
    public String folder;
    public PlaylistSource source = PlaylistSource.MANUAL;
    public ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
    public RepeatMode repeatMode = RepeatMode.OFF;
    public String activityClassName;
    public long created;
    public List<AudioItem> items;

    /** The screen's playlist: its class names it, its title titles it. */
    public PlaylistBuilder(Context context) {
      // The id is the screen's class name, and an Activity's title becomes both name and title,
      // with String.valueOf turning a null title into "null"; any other context gets an empty
      // title.
      this(context.getClass().getName(), context instanceof Activity ? String.valueOf(((Activity)context).getTitle()) : "");
    }

    public PlaylistBuilder(String id, String title) {
      this.id = id;
      this.name = title;
      this.title = title;
    }

    /**
     * The four arrays are parallel, indexed by track; if their lengths differ the playlist gets no
     * items. Each type must be a MediaType name.
     */
    public PlaylistBuilder addTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
      // Items are reset first, so a second call replaces the tracks rather than appending to them.
      state = BuildState.RUNNING;
      items = null;
      // Null or mismatched arrays leave items null, but the builder still ends FINISHED with a
      // created time.
      if (files != null && titles != null && descriptions != null && types != null && files.length == titles.length
          && files.length == descriptions.length && files.length == types.length) {
        items = new ArrayList<>(files.length);
        for (int i = 0; i < files.length; i++) {
          // A cancel stops between tracks, leaving items partly filled, state CANCELLED and
          // created unset.
          if (state == BuildState.CANCELLED)
            return this;
          AudioItem.AudioItemBuilder b = new AudioItem.AudioItemBuilder();
          b.uri = files[i];
          b.title = titles[i];
          b.description = descriptions[i];
          // An unknown type name throws IllegalArgumentException (a null one NullPointerException)
          // out of addTracks, leaving state at RUNNING.
          b.type = AudioItem.MediaType.valueOf(types[i]);
          items.add(b.build());
        }
      }
      created = System.currentTimeMillis();
      state = BuildState.FINISHED;
      return this;
    }

    public void cancel() {
      state = BuildState.CANCELLED;
    }

    public boolean isCancelled() {
      return state == BuildState.CANCELLED;
    }

    public Playlist build() {
      return new Playlist(this);
    }
  }

  /**
   * Saves a playlist as JSON in a file of the app's files dir, and loads it back. The saved
   * timestamp is the playlist's own, so a playlist keeps its age across saves.
   */
  public static class Serializer {
    public enum State {
      STARTED, RUNNING, CANCELLED, FAILED, FINISHED
    }

    public volatile State state = State.STARTED;
    public long timestamp;
    /**
     * Null from the no-argument constructor, which serves load; save reads every field from it.
     */
    private final Playlist playlist;
    /**
     * Set only when load ends FINISHED, and read by Playlist's Serializer constructor.
     */
    private PlaylistBuilder loaded;

    public Serializer() {
      this(null);
    }

    public Serializer(Playlist playlist) {
      this.playlist = playlist;
    }

    public boolean isCancelled() {
      return state == State.CANCELLED;
    }

    /** Throws FileNotFoundException when there is no such file. */
    public void load(Context context, String fileName) throws IOException {
      state = State.RUNNING;
      try {
        InputStream in = new FileInputStream(new File(context.getFilesDir(), fileName));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
          byte[] buffer = new byte[8192];
          int n;
          // Cancellation is checked once per 8 KB buffer read.
          while ((n = in.read(buffer)) != -1 && state != State.CANCELLED)
            bytes.write(buffer, 0, n);
        } finally {
          in.close();
        }
        // Returning here skips parsing, so state stays CANCELLED and loaded keeps its previous
        // value.
        if (state == State.CANCELLED)
          return;
        JSONObject json = new JSONObject(bytes.toString("UTF-8"));
        // Missing keys and JSON nulls both read as null through str, matching save, which leaves
        // null fields out of the file.
        PlaylistBuilder b = new PlaylistBuilder(str(json, "id"), str(json, "title"));
        b.name = str(json, "name");
        b.author = str(json, "author");
        b.description = str(json, "description");
        b.imageUrl = str(json, "imageUrl");
        b.link = str(json, "link");
        b.path = str(json, "path");
        b.folder = str(json, "folder");
        b.activityClassName = str(json, "activityClassName");
        // An enum name that is not a constant throws IllegalArgumentException, which the catch
        // below turns into an IOException with state FAILED.
        b.source = json.isNull("source") ? null : PlaylistSource.valueOf(json.getString("source"));
        b.shuffleMode = json.isNull("shuffleMode") ? null : ShuffleMode.valueOf(json.getString("shuffleMode"));
        b.repeatMode = json.isNull("repeatMode") ? null : RepeatMode.valueOf(json.getString("repeatMode"));
        // timestamp is the one required key: getLong throws JSONException when it is absent or not
        // a number.
        b.created = json.getLong("timestamp");
        // With no items array, b.items stays null and the playlist has size 0.
        JSONArray array = json.optJSONArray("items");
        if (array != null) {
          b.items = new ArrayList<>(array.length());
          for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            AudioItem.AudioItemBuilder ib = new AudioItem.AudioItemBuilder();
            ib.uri = str(o, "uri");
            ib.title = str(o, "title");
            ib.description = str(o, "description");
            ib.author = str(o, "author");
            ib.album = str(o, "album");
            ib.published = str(o, "published");
            // A missing duration reads as 0.
            ib.duration = o.optInt("duration");
            ib.type = AudioItem.MediaType.valueOf(o.getString("type"));
            b.items.add(ib.build());
          }
        }
        // loaded is set before the volatile FINISHED write, so a thread that sees FINISHED also
        // sees loaded.
        loaded = b;
        timestamp = b.created;
        state = State.FINISHED;
      } catch (JSONException | IllegalArgumentException e) {
        state = State.FAILED;
        throw new IOException(e);
      } catch (IOException e) {
        state = State.FAILED;
        throw e;
      }
    }

    public void save(Context context, String fileName) throws IOException {
      state = State.RUNNING;
      try {
        JSONObject json = new JSONObject();
        // Here and below, org.json's put with a null value removes the key instead of storing JSON
        // null, so null fields are absent from the file and load reads them back as null.
        json.put("id", playlist.id);
        json.put("name", playlist.name);
        json.put("title", playlist.title);
        json.put("author", playlist.author);
        json.put("description", playlist.description);
        json.put("imageUrl", playlist.imageUrl);
        json.put("link", playlist.link);
        json.put("path", playlist.path);
        json.put("folder", playlist.folder);
        json.put("activityClassName", playlist.activityClassName);
        json.put("source", playlist.source == null ? null : playlist.source.name());
        json.put("shuffleMode", playlist.shuffleMode == null ? null : playlist.shuffleMode.name());
        json.put("repeatMode", playlist.repeatMode == null ? null : playlist.repeatMode.name());
        json.put("timestamp", playlist.timestamp);
        // Without items no items key is written, and load then leaves items null.
        if (playlist.items != null) {
          JSONArray array = new JSONArray();
          for (AudioItem item : playlist.items) {
            JSONObject o = new JSONObject();
            o.put("uri", item.uri);
            o.put("title", item.title);
            o.put("description", item.description);
            o.put("author", item.author);
            o.put("album", item.album);
            o.put("published", item.published);
            o.put("duration", item.duration);
            o.put("type", item.type.name());
            array.put(o);
          }
          json.put("items", array);
        }
        // FileOutputStream replaces any earlier file of that name.
        OutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName));
        try {
          out.write(json.toString().getBytes("UTF-8"));
        } finally {
          out.close();
        }
        timestamp = playlist.timestamp;
        state = State.FINISHED;
      } catch (JSONException e) {
        state = State.FAILED;
        throw new IOException(e);
      } catch (IOException e) {
        state = State.FAILED;
        throw e;
      }
    }

    private static String str(JSONObject json, String key) throws JSONException {
      // isNull is true both for a missing key and for a JSON null.
      return json.isNull(key) ? null : json.getString(key);
    }
  }
}
