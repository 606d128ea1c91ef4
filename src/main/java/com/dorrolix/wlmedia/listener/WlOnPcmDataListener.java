/*
 * Two callbacks: onPcmInfo gets three format ints, onPcmData sized bytes.
 */
package com.dorrolix.wlmedia.listener;

public interface WlOnPcmDataListener {

    void onPcmInfo(int bit, int channel, int samplerate);

    void onPcmData(int size, byte[] data);
}
