package com.ixlerel.dev171197.app711042;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fresh request codes, so that PendingIntents with equal intents do not replace each other.
 */
public final class RequestCodes {
    /**
     * The first code handed out is 1001; concurrent callers never get the same one.
     */
    private static final AtomicInteger last = new AtomicInteger(1000);

    private RequestCodes() {
    }

    public static int next() {
        return last.incrementAndGet();
    }
}
