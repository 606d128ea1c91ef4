/*
 * One constant, MUTE_CENTER, whose getValue returns the int code 0.
 */
package com.dorrolix.wlmedia.enums;

public enum WlMute {

    MUTE_CENTER(0);

    private final int value;

    WlMute(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
