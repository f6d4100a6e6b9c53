package com.ixlerel.dev171197.app711042;

/**
 * How an episode is played: streamed from its URI, or downloaded to the cache first and played
 * from the file.
 */
public enum PlayerType {
  STREAM, DOWNLOAD
}
