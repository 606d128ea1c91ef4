/*
 * Holds three int values named bit, channel and samplerate, each 0 until set, with one plain
 * getter and setter apiece and no checks on range.
 */
package com.dorrolix.wlmedia.bean;

public class WlPcmInfoBean {

    private int bit;
    private int channel;
    private int samplerate;

    public int getBit() {
        return bit;
    }

    public void setBit(int bit) {
        this.bit = bit;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getSamplerate() {
        return samplerate;
    }

    public void setSamplerate(int samplerate) {
        this.samplerate = samplerate;
    }
}
