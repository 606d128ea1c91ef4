/*
 * Callback whose one method, onPause, receives a boolean pause flag.
 */
package com.dorrolix.wlmedia.listener;

public interface WlOnPauseListener {

    void onPause(boolean pause);
}
