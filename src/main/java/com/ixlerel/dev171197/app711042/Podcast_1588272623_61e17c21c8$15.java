package com.ixlerel.dev171197.app711042;

/**
 * Receives the outcome of fetching audio for one item; the item is captured so the result can be
 * matched to it when passed back to the outer activity.
 */
final class Podcast_1588272623_61e17c21c8$15 implements AudioFetcher.Listener {
  final Podcast_1588272623_61e17c21c8 outer;
  final AudioItem item;
  
  Podcast_1588272623_61e17c21c8$15(Podcast_1588272623_61e17c21c8 paramPodcast_1588272623_61e17c21c8, AudioItem paramAudioItem) {
    this.outer = paramPodcast_1588272623_61e17c21c8;
    this.item = paramAudioItem;
  }
  
  @Override
  public final void onResult(AudioFetchResult paramResult) {
    Podcast_1588272623_61e17c21c8.access$2700(this.outer, this.item, paramResult);
  }
  
  @Override
  public final void onError(String paramString, int paramInt) {
    // Only error codes -3 and -1 keep the returned text on the outer activity; all other codes are
    // dropped without effect.
    if (paramInt == -3 || paramInt == -1)
      this.outer.lastBadHtml = paramString; 
  }
}
