/*
 * Four scaling choices, with no values of their own beyond their ordinal.
 */
package com.dorrolix.wlmedia.enums;

public enum WlScaleType {

    SCALE_DEFAULT,
    SCALE_FULL_SURFACE,
    SCALE_16_9,
    SCALE_4_3
}
