package com.melvitix.core.callback;

/**
 * Handed along with a notification from the sender to the observers (see Controller).
 */
public interface ObserverCallback {
}
