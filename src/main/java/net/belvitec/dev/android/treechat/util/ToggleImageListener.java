/*
 * Maps player events for one tapped list item onto its ImageView and PlayStateListener, reading
 * the view, icon ids and listener directly from the TogglePlayPermissionCallback that created it.
 * Completion, error and interrupt restore the idle icon and report false, and onPlaying shows the
 * playing icon and reports true. onPrepared resets the icon without notifying the listener.
 */
package net.belvitec.dev.android.treechat.util;

import com.netease.nimlib.sdk.media.player.OnPlayListener;

class ToggleImageListener implements OnPlayListener {
    final TogglePlayPermissionCallback callback;

    ToggleImageListener(TogglePlayPermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCompletion() {
        callback.imageView.setImageResource(callback.idleIcon);
        if (callback.listener != null) {
            callback.listener.onPlayStateChanged(false);
        }
    }

    @Override
    public void onError(String error) {
        callback.imageView.setImageResource(callback.idleIcon);
        if (callback.listener != null) {
            callback.listener.onPlayStateChanged(false);
        }
    }

    @Override
    public void onInterrupt() {
        callback.imageView.setImageResource(callback.idleIcon);
        if (callback.listener != null) {
            callback.listener.onPlayStateChanged(false);
        }
    }

    @Override
    public void onPlaying(long curPosition) {
        callback.imageView.setImageResource(callback.playingIcon);
        if (callback.listener != null) {
            callback.listener.onPlayStateChanged(true);
        }
    }

    @Override
    public void onPrepared() {
        callback.imageView.setImageResource(callback.idleIcon);
    }

}
