package net.belvitec.dev.android.treechat.util;

import com.netease.nimlib.sdk.media.player.OnPlayListener;

class ToggleImageListener implements OnPlayListener {
    final TogglePlayPermissionCallback outer;

    ToggleImageListener(TogglePlayPermissionCallback callback) {
        this.outer = callback;
    }

    @Override
    public void onCompletion() {
        outer.imageView.setImageResource(outer.idleIcon);
        if (outer.listener != null) {
            outer.listener.onPlayStateChanged(false);
        }
    }

    @Override
    public void onError(String s) {
        outer.imageView.setImageResource(outer.idleIcon);
        if (outer.listener != null) {
            outer.listener.onPlayStateChanged(false);
        }
    }

    @Override
    public void onInterrupt() {
        outer.imageView.setImageResource(outer.idleIcon);
        if (outer.listener != null) {
            outer.listener.onPlayStateChanged(false);
        }
    }

    @Override
    public void onPlaying(long l) {
        outer.imageView.setImageResource(outer.playingIcon);
        if (outer.listener != null) {
            outer.listener.onPlayStateChanged(true);
        }
    }

    @Override
    public void onPrepared() {
        outer.imageView.setImageResource(outer.idleIcon);
    }

}
