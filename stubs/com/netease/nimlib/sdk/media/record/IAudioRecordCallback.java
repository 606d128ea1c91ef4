// Stand-in for NIM's IAudioRecordCallback (com.netease.nimlib.sdk.media.record.IAudioRecordCallback): what AudioRecorder reports, on the main thread.
package com.netease.nimlib.sdk.media.record;

import java.io.File;

public interface IAudioRecordCallback {

    void onRecordReady();

    void onRecordStart(File audioFile, RecordType recordType);

    /** audioLength: the recording's length in milliseconds. */
    void onRecordSuccess(File audioFile, long audioLength, RecordType recordType);

    void onRecordFail();

    void onRecordCancel();

    /** maxTime: the limit in seconds, reached; the recording is completed right after. */
    void onRecordReachedMaxTime(int maxTime);
}
