/*
 * Two codec choices, each carrying a fixed int code (0 and 1) returned by getValue.
 */
package com.dorrolix.wlmedia.enums;

public enum WlCodecType {

    CODEC_SOFT(0),
    CODEC_MEDIACODEC(1);

    private final int value;

    WlCodecType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
