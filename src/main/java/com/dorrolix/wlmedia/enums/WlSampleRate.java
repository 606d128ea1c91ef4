/*
 * A single constant, RATE_NONE, that carries the int code 0 through getValue.
 */
package com.dorrolix.wlmedia.enums;

public enum WlSampleRate {

    RATE_NONE(0);

    private final int value;

    WlSampleRate(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
