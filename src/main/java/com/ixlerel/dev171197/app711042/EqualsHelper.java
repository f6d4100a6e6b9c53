package com.ixlerel.dev171197.app711042;

public final class EqualsHelper {
  private EqualsHelper() {
  }

  /** Null-safe equals: two nulls are equal. */
  public static boolean areEqual(Object a, Object b) {
    // Otherwise a's equals decides, so the order of arguments matters when equals is not
    // symmetric.
    return a == b || (a != null && a.equals(b));
  }
}
