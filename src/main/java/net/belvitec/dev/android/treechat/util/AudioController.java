/*
 * At most one MediaPlayer is held in mediaPlayer; start builds a fresh one, and each player
 * callback first checks that its player is still that one, so events from a replaced player are
 * dropped. release is the teardown shared by start, stop, completion and errors: it cancels the
 * progress loop, clears prepared and drops the player. The progress loop is a Runnable reposted on
 * a main-looper Handler that ends itself once the player is gone or not playing. start reads the
 * path from setDataSource; with none set, creating the File fails and start reports onError.
 */
package net.belvitec.dev.android.treechat.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.media.player.OnPlayListener;

import java.io.File;
import java.io.IOException;

/**
 * Plays one audio file through MediaPlayer and reports to an OnPlayListener: onPrepared,
 * onPlaying with the position in ms every half second while playing, then onCompletion, onError,
 * or onInterrupt when paused or stopped before the end.
 */
public class AudioController {

    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private String dataSource;
    private int streamType;
    private OnPlayListener listener;

    /**
     * Because each tick checks isPlaying before reposting, a pause or completion ends the loop
     * even if a removeCallbacks is missed.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (listener != null) {
                    listener.onPlaying(mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public AudioController(Context context) {
        this.context = context;
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    /**
     * Plays the data source from its start on the given AudioManager stream, replacing what was
     * playing without a callback for it.
     */
    public void start(int streamType) {
        // Kept so resume can rebuild the player on the same stream after stop, completion or an
        // error.
        this.streamType = streamType;
        release();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioStreamType(streamType);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A player replaced by a later start is no longer mediaPlayer, so its late prepare
                // is ignored instead of playing stale audio.
                if (mp != mediaPlayer) {
                    return;
                }
                // Set only here; resume checks it so it does not start a player that is still
                // preparing.
                prepared = true;
                if (listener != null) {
                    listener.onPrepared();
                }
                mp.start();
                handler.post(progressTask);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                // Released before the callback, so a listener that calls isPlaying sees false and
                // may call start again.
                release();
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    release();
                    if (listener != null) {
                        listener.onError("MediaPlayer error " + what + ", " + extra);
                    }
                }
                // Returning true marks the error handled, so MediaPlayer does not also call
                // onCompletion for it.
                return true;
            }
        });
        try {
            player.setDataSource(context, Uri.fromFile(new File(dataSource)));
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            release();
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressTask);
            if (listener != null) {
                listener.onInterrupt();
            }
        }
    }

    /**
     * Continues after pause(); after stop() or an error it plays the data source again from its
     * start.
     */
    public void resume() {
        if (mediaPlayer == null && dataSource != null) {
            start(streamType);
        } else if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            handler.post(progressTask);
        }
    }

    /**
     * Ends the playback; a playback that had not ended reports onInterrupt.
     */
    public void stop() {
        // Only an existing player gets onInterrupt, so calling stop twice reports once.
        if (mediaPlayer != null) {
            release();
            if (listener != null) {
                listener.onInterrupt();
            }
        }
    }

    private void release() {
        // Cancelled first so no queued progress tick runs for the playback being ended.
        handler.removeCallbacks(progressTask);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
