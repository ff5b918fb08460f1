/*
 * Callback handed a single time value as a long.
 */
package com.eltenix.cheat.listener;

public interface TimeListener {
    void onTimeReceived(long time);
}
