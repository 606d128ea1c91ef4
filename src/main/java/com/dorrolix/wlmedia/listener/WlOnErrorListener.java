/*
 * Callback that receives an error as an int code and a message.
 */
package com.dorrolix.wlmedia.listener;

public interface WlOnErrorListener {

    void onError(int code, String msg);
}
