/*
 * A callback with one no-argument method, onPrepared, and nothing passed.
 */
package com.dorrolix.wlmedia.listener;

public interface WlOnPreparedListener {

    void onPrepared();
}
