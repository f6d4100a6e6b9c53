package com.ixlerel.dev171197.app711042;

/**
 * Fills the track info fields from loaded metadata for one item and then shows the track info
 * dialog.
 */
final class Podcast_1588272623_61e17c21c8$16 implements TrackInfoListener {
  final Podcast_1588272623_61e17c21c8 outer;
  
  final AudioItem item;
  
  Podcast_1588272623_61e17c21c8$16(Podcast_1588272623_61e17c21c8 paramPodcast_1588272623_61e17c21c8, AudioItem paramAudioItem) {
    this.outer = paramPodcast_1588272623_61e17c21c8;
    this.item = paramAudioItem;
  }
  
  @Override
  public final void onTrackInfoLoaded(TrackInfo paramTrackInfo) {
    // Dialog 3 is taken down before dialog 2 is shown, so both are never up at once.
    this.outer.removeDialog(3);
    Podcast_1588272623_61e17c21c8.access$4700(this.outer);
    this.outer.trackInfoTitle = this.item.title;
    // A null result still shows the dialog, with artist, album and year set to empty strings
    // instead of null.
    if (paramTrackInfo != null) {
      this.outer.trackInfoArtist = paramTrackInfo.artist;
      this.outer.trackInfoAlbum = paramTrackInfo.album;
      this.outer.trackInfoYear = paramTrackInfo.year;
    } else {
      this.outer.trackInfoArtist = "";
      this.outer.trackInfoAlbum = "";
      this.outer.trackInfoYear = "";
    } 
    this.outer.trackInfoShoutcast = "";
    this.outer.trackInfoDescription = this.item.description;
    Podcast_1588272623_61e17c21c8.access$4500(this.outer);
    // The flag is set before dialog 2 is requested, so code run while the dialog is built sees
    // track info as showing.
    this.outer.showingTrackInfo = true;
    Podcast_1588272623_61e17c21c8.access$4900(this.outer);
    this.outer.showDialog(2);
  }
}
