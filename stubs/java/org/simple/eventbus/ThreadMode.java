/*
 * Stand-in for the org.simple.eventbus library (not served by any registry): the thread a
 * subscriber runs on.
 */
package org.simple.eventbus;

public enum ThreadMode {
    MAIN, POST_THREAD, ASYNC
}
