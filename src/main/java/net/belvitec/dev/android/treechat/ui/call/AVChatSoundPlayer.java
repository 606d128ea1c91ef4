package net.belvitec.dev.android.treechat.ui.call;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;

/**
 * Call tones played with the system tone generator: the ring of an incoming call and the ringback
 * of an outgoing one go on until stop(); busy and reject sound for a few seconds.
 */
public class AVChatSoundPlayer {

    private static final String TAG = "AVChatSoundPlayer";

    public enum RingerTypeEnum {
        RING(AudioManager.STREAM_RING, ToneGenerator.TONE_SUP_RINGTONE, -1),
        CONNECTING(AudioManager.STREAM_VOICE_CALL, ToneGenerator.TONE_SUP_RINGTONE, -1),
        PEER_BUSY(AudioManager.STREAM_VOICE_CALL, ToneGenerator.TONE_SUP_BUSY, 3000),
        PEER_REJECT(AudioManager.STREAM_VOICE_CALL, ToneGenerator.TONE_SUP_CONGESTION, 3000);

        final int streamType;
        final int tone;
        /**
         * -1: until stop()
         */
        final int durationMs;

        RingerTypeEnum(int streamType, int tone, int durationMs) {
            this.streamType = streamType;
            this.tone = tone;
            this.durationMs = durationMs;
        }
    }

    private static AVChatSoundPlayer instance;

    private ToneGenerator toneGenerator;

    public static synchronized AVChatSoundPlayer instance() {
        if (instance == null) {
            instance = new AVChatSoundPlayer();
        }
        return instance;
    }

    /**
     * Replaces the tone playing, if any.
     */
    public synchronized void play(RingerTypeEnum type) {
        stop();
        try {
            toneGenerator = new ToneGenerator(type.streamType, ToneGenerator.MAX_VOLUME);
            toneGenerator.startTone(type.tone, type.durationMs);
        } catch (RuntimeException e) {
            // The system can refuse a tone generator; the call goes on without the tone.
            Log.e(TAG, "tone " + type + " not played", e);
            toneGenerator = null;
        }
    }

    public synchronized void stop() {
        if (toneGenerator != null) {
            toneGenerator.stopTone();
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
