package com.ixlerel.dev171197.app711042;

/**
 * Shows the track info dialog for an item without any loaded metadata: title and description come
 * from the item, all other fields are empty.
 */
final class Podcast_1588272623_61e17c21c8$17 implements Runnable {
  final Podcast_1588272623_61e17c21c8 outer;
  
  final AudioItem item;
  
  Podcast_1588272623_61e17c21c8$17(Podcast_1588272623_61e17c21c8 paramPodcast_1588272623_61e17c21c8, AudioItem paramAudioItem) {
    this.outer = paramPodcast_1588272623_61e17c21c8;
    this.item = paramAudioItem;
  }
  
  public final void run() {
    // Same order as the metadata path: dialog 3 goes first, then fields are filled, then dialog 2
    // is shown.
    this.outer.removeDialog(3);
    Podcast_1588272623_61e17c21c8.access$4700(this.outer);
    Podcast_1588272623_61e17c21c8.access$4900(this.outer);
    this.outer.trackInfoTitle = this.item.title;
    this.outer.trackInfoArtist = "";
    this.outer.trackInfoAlbum = "";
    this.outer.trackInfoYear = "";
    this.outer.trackInfoShoutcast = "";
    this.outer.trackInfoDescription = this.item.description;
    Podcast_1588272623_61e17c21c8.access$4500(this.outer);
    this.outer.showingTrackInfo = true;
    this.outer.showDialog(2);
  }
}
