/*
 * A callback with one no-argument method, onComplete, and nothing passed.
 */
package com.dorrolix.wlmedia.listener;

public interface WlOnCompleteListener {

    void onComplete();
}
