/*
 * Callback whose one method, onLoad, receives a boolean load flag.
 */
package com.dorrolix.wlmedia.listener;

public interface WlOnLoadListener {

    void onLoad(boolean load);
}
