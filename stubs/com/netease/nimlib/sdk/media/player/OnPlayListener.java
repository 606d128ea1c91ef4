// Stand-in for NIM's OnPlayListener (com.netease.nimlib.sdk.media.player.OnPlayListener): what AudioPlayer reports while it plays.
package com.netease.nimlib.sdk.media.player;

public interface OnPlayListener {

    void onPrepared();

    void onCompletion();

    /** Playback stopped before its end. */
    void onInterrupt();

    void onError(String error);

    /** Repeated while playing, with the position in milliseconds. */
    void onPlaying(long curPosition);
}
