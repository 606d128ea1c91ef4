/*
 * Callback whose one method, onTimeInfo, receives a time as a double.
 */
package com.dorrolix.wlmedia.listener;

public interface WlOnTimeInfoListener {

    void onTimeInfo(double time);
}
