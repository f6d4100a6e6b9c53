package com.ixlerel.dev171197.app711042;

/**
 * The playlist manager's last status, kept by name in shared preferences.
 */
public enum ExpandStatus {
  /**
   * Saved by name, so a renamed or removed constant no longer matches a stored value.
   */
  UNKNOWN, LOADING, FRESH, STALE, NOT_FOUND, ERROR_LOADING, CANCELLED_LOADING,
  EXPANDING, EXPANDED, ERROR_EXPANDING, CANCELLED_EXPANDING, SAVING, SAVED, ERROR_SAVING
}
