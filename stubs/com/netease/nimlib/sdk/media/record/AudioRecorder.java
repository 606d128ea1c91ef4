// Stand-in for NIM's AudioRecorder (com.netease.nimlib.sdk.media.record.AudioRecorder): records the microphone through android.media.MediaRecorder into the app's cache dir.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {

    private final Context context;
    private final RecordType recordType;
    private final int maxDurationSeconds;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediaRecorder mediaRecorder;
    private File audioFile;
    private long startTime;

    private final Runnable maxTimeReached = new Runnable() {
        @Override
        public void run() {
            if (mediaRecorder != null) {
                callback.onRecordReachedMaxTime(maxDurationSeconds);
                completeRecord(false);
            }
        }
    };

    public AudioRecorder(Context context, RecordType recordType, int maxDurationSeconds, IAudioRecordCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.recordType = recordType;
        this.maxDurationSeconds = maxDurationSeconds;
        this.callback = callback;
    }

    /**
     * Starts recording into a new file; it ends by completeRecord or when the maximum duration
     * is reached. The file exists from the start, so a finished recording always has one.
     */
    public void startRecord() {
        if (mediaRecorder != null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onRecordReady();
            }
        });
        final File file = new File(new File(context.getCacheDir(), "audio"), System.currentTimeMillis() + recordType.getFileSuffix());
        MediaRecorder recorder = new MediaRecorder();
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(recordType.getOutputFormat());
            recorder.setAudioEncoder(recordType.getAudioEncoder());
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            file.delete();
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onRecordFail();
                }
            });
            return;
        }
        mediaRecorder = recorder;
        audioFile = file;
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(maxTimeReached, maxDurationSeconds * 1000L);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onRecordStart(file, recordType);
            }
        });
    }

    /**
     * Ends the recording: cancel deletes the file and reports onRecordCancel; otherwise
     * onRecordSuccess with the file and the time recorded in milliseconds. Does nothing when not
     * recording.
     */
    public void completeRecord(boolean cancel) {
        if (mediaRecorder == null) {
            return;
        }
        handler.removeCallbacks(maxTimeReached);
        final long audioLength = SystemClock.elapsedRealtime() - startTime;
        final File file = audioFile;
        boolean stopped = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop fails when nothing was recorded
            stopped = false;
        }
        mediaRecorder.release();
        mediaRecorder = null;
        audioFile = null;
        if (cancel || !stopped) {
            file.delete();
        }
        final boolean succeeded = stopped;
        post(new Runnable() {
            @Override
            public void run() {
                if (cancel) {
                    callback.onRecordCancel();
                } else if (succeeded) {
                    callback.onRecordSuccess(file, audioLength, recordType);
                } else {
                    callback.onRecordFail();
                }
            }
        });
    }

    /** Releases the recorder: a recording still running is stopped and its file deleted, with no callback. */
    public void destroyAudioRecorder() {
        if (mediaRecorder == null) {
            return;
        }
        handler.removeCallbacks(maxTimeReached);
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // nothing was recorded
        }
        mediaRecorder.release();
        mediaRecorder = null;
        audioFile.delete();
        audioFile = null;
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
