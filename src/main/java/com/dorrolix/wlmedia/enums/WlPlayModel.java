/*
 * Two play modes mapped to int codes: audio with video 0, audio only 1.
 */
package com.dorrolix.wlmedia.enums;

public enum WlPlayModel {

    PLAYMODEL_AUDIO_VIDEO(0),
    PLAYMODEL_ONLY_AUDIO(1);

    private final int value;

    WlPlayModel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
