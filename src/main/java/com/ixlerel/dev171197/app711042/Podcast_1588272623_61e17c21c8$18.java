package com.ixlerel.dev171197.app711042;

import android.widget.Toast;

/**
 * Runs when track info could not be obtained: takes down dialog 3 and shows a long toast.
 */
final class Podcast_1588272623_61e17c21c8$18 implements Runnable {
  final Podcast_1588272623_61e17c21c8 outer;
  
  Podcast_1588272623_61e17c21c8$18(Podcast_1588272623_61e17c21c8 paramPodcast_1588272623_61e17c21c8) {
    this.outer = paramPodcast_1588272623_61e17c21c8;
  }
  
  public final void run() {
    this.outer.removeDialog(3);
    Toast.makeText(this.outer, R.string.unable_to_get_track_info, 1).show();
  }
}
