/*
 * Records a voice clip of about thirty seconds, plays it back and uploads it. Each tap on the
 * record button passes a permission check before a take starts or stops. A countdown shows elapsed
 * seconds and stops the take when it runs out. A successful take is kept in audio_file, the same
 * button switches to playback, and the cancel and finish buttons appear. Finish uploads the file
 * on a background thread, posts the returned reference and the length to the server, and closes
 * the screen on success. Flags such as isRecording and isHasSound carry the mode between these
 * handlers.
 */
package net.belvitec.dev.android.treechat.ui.record;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;

import java.io.File;
import java.util.HashMap;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.Http.RequestData;
import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.base.BaseActivity;
import net.belvitec.dev.android.treechat.dialog.CommonTitleDialog;
import net.belvitec.dev.android.treechat.util.AudioHelper;
import net.belvitec.dev.android.treechat.util.DensityUtils;
import net.belvitec.dev.android.treechat.util.NumberFormatter;
import net.belvitec.dev.android.treechat.util.ScreenUtils;
import net.belvitec.dev.android.treechat.util.TickCountDownTimer;
import net.belvitec.dev.android.treechat.oss.OssCredentialProvider;

public class RecordActivity extends BaseActivity {
    /**
     * Left empty; the header offset for notched screens is set by NotchScreen(), which onCreate
     * calls.
     */
    @Override
    public void notchScreen() {
    }

    /**
     * Sets both the timer span (30*1000+1000 = 31000 ms) and the recorder limit (30 + 1 = 31).
     */
    public int MAX_SOUND_RECORD_DURATION = 30;

    /**
     * Reference returned by the upload; while it is empty, insertRecord only closes the dialog.
     */
    String ossSoundsStr;

    /**
     * isRecording decides whether the next permitted tap starts or stops a take. isHasSound turns
     * the record button into playback once a take succeeds, and cancel clears it.
     */
    boolean isRecording;
    boolean isHasSound;
    boolean isPlaying;
    /**
     * Set after playback completes and passed to togglePlayLocal on the next tap, then cleared
     * right after that call.
     */
    boolean shouldRePlay;
    /**
     * Length of the finished take in whole seconds; it is shown on screen and sent as the second
     * field.
     */
    long audiosecond;

    /**
     * Ticks every second over 31000 ms and shows elapsed time: 31000 - 28000 = 3000 ms gives
     * "03’".
     */
    TickCountDownTimer timer = new TickCountDownTimer(MAX_SOUND_RECORD_DURATION*1000+1000, 1000) {
        @Override public void onTick(long millisUntilFinished) {
            tvSecond.setText(String.format("%s’", NumberFormatter.formatZeroPadded((int) ((MAX_SOUND_RECORD_DURATION*1000+1000 - millisUntilFinished) / 1000), 2)));
        }

        // When the count runs out, the take stops the same way a second tap stops it, and the
        // keep-screen-on flag is cleared.
        @Override public void onFinish() {
            isRecording = false;
            recorder.completeRecord(false);
            timer.cancel();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    };

    /**
     * Starts the count and a fresh recorder for one take. On success the callback below puts the
     * screen into review mode; on failure or cancel it only stops the count.
     */
    private void Audioinit() {
        timer.start();

        IAudioRecordCallback recordCallback = new IAudioRecordCallback() {

            @Override
            public void onRecordReady() {
            }

            @Override
            public void onRecordStart(File audioFile, RecordType recordType) {
                tvRecordTip.setText("录音中");
            }

            @Override
            public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
                timer.cancel();
                // Integer division drops the remainder, so 12750 becomes 12.
                audiosecond = audioLength/1000;
                readySoundPlay(audioFile);
            }

            @Override
            public void onRecordFail() {
                timer.cancel();
            }

            @Override
            public void onRecordCancel() {
                timer.cancel();
            }

            @Override
            public void onRecordReachedMaxTime(final int maxTime) {

            }
        };

        // The limit is 31 seconds, the same span as the timer. The recorder of an earlier take is
        // released first.
        if (recorder != null) {
            recorder.destroyAudioRecorder();
        }
        recorder = new AudioRecorder(this, API.MyRecordType, MAX_SOUND_RECORD_DURATION + 1, recordCallback);
        recorder.startRecord();
    }

    private void NotchScreen() {
        // 状态栏高度适配
        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo result) {
                // Only the back button's top margin changes; the rest of the layout stays as
                // declared.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ivHeadBack.getLayoutParams();
                if (result.hasNotch) {
                    // 刘海屏
                    for (Rect rect : result.notchRects) {
                        params.topMargin = rect.bottom + DensityUtils.dp2px(16f, RecordActivity.this);
                    }
                } else {
                    // Without a notch, the button sits 16 dp below the status bar.
                    params.topMargin = ScreenUtils.getStatusBarHeight(RecordActivity.this) + DensityUtils.dp2px(16f, RecordActivity.this);
                }
                ivHeadBack.setLayoutParams(params);
            }
        });
    }

    /**
     * Last step of the upload chain. Every path dismisses the dialog shown by uploadSound, and
     * only a successful post closes the screen.
     */
    private void insertRecord() {
        if (!TextUtils.isEmpty(ossSoundsStr)) {
            HashMap<String, Object> requestMap = new HashMap<>();
            requestMap.put("voice", ossSoundsStr);
            requestMap.put("second", (int) audiosecond);
            RequestData.GetPost(API.insertRecord, requestMap, new RequestData.Http() {
                @Override
                public void Success(String responseText) {
                    dismissDialog();
                    showToast("上传成功");
                    finish();
                }

                @Override
                public void Error(String responseText) {
                    dismissDialog();
                }
            });
        } else {
            dismissDialog();
        }
    }



    /**
     * Puts the screen into review mode: the record button now plays audio_file, the counter shows
     * the take's length, and the cancel and finish buttons appear.
     */
    private void readySoundPlay(File audio_file) {
        this.audio_file = audio_file;
        isHasSound = true;
        tvRecordTip.setText("点击试听");
        tvSecond.setText(String.format("%s’", NumberFormatter.formatZeroPadded((int)audiosecond, 2)));
        ivCancle.setVisibility(View.VISIBLE);
        ivFinish.setVisibility(View.VISIBLE);

    }

    /**
     * Checks storage and microphone permissions before every start and every stop, since stopping
     * also runs through onAllPermissionOk.
     */
    private void record(){
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO),
                new CheckRequestPermissionsListener() {
                    @Override
                    public void onPermissionDenied(Permission[] results) {
                        // Only the first entry in the results decides the response.
                        Permission permissionResult = results[0];
                        if (permissionResult == null) return;
                        // When shouldRationale is true, the whole check runs again and repeats the
                        // request. Otherwise a dialog sends the user to the app settings.
                        if (permissionResult.shouldRationale()) {
                            record();
                        } else {
                            CommonTitleDialog dialog = new CommonTitleDialog(RecordActivity.this, "必须要允许存储和录音的权限才可以正常使用此功能,请在设置页开启相关权限", new CommonTitleDialog.TitleDialogListener() {
                                @Override
                                public void onConfirm() {
                                    SoulPermission.getInstance().goApplicationSettings();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            dialog.show();
                        }
                    }

                    @Override
                    public void onAllPermissionOk(Permission[] results) {
                        // A second tap while recording stops the take, resets the counter text and
                        // clears the keep-screen-on flag set at the start.
                        if (isRecording) {
                            isRecording = false;
                            recorder.completeRecord(false);
                            timer.cancel();
                            tvSecond.setText("00’");
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        } else {
                            tvRecordTip.setText("录制中");
                            timer.start();
                            Audioinit();
                            isRecording = true;
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    }
                }
        );
    }

    /**
     * Opens this screen with a plain explicit intent that carries no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RecordActivity.class);
        context.startActivity(intent);
    }
    //上传声音 
    private void uploadSound(){
        // Runs only when a take exists. The dialog shown here is closed either by insertRecord or
        // by the failure branch below.
        if (isHasSound && audio_file !=null) {
            showDialog();
            new Thread(new Runnable() {
                @Override
                public void run() {
                        OssCredentialProvider.fetchCredentialsAndUpload(audio_file.getAbsolutePath(), new OssCredentialProvider.UploadCallback() {
                            @Override
                            public void onUploadResult(final String uploadResult) {
                                // The upload callback moves to the UI thread because it touches
                                // the dialog and can finish the activity.
                                RecordActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Any result other than this literal is stored as the
                                        // sound reference.
                                        if (!uploadResult.equals("失败")) {
                                           ossSoundsStr = uploadResult;
                                            insertRecord();
                                        } else {
                                           dismissDialog();
                                        }
                                    }
                                });
                            }
                        });
                    }

            }).start();
        }

    }

    @BindView(R.id.viewHeadBg)       View viewHeadBg;
    @BindView(R.id.tvSecond)         TextView tvSecond;
    @BindView(R.id.tvRecordTip)      TextView tvRecordTip;
    @BindView(R.id.ivCancle)         ImageView ivCancle;
    @BindView(R.id.ivFinish)         ImageView ivFinish;
    @BindView(R.id.ivRecord)         ImageView ivRecord;
    @BindView(R.id.ivHeadBack)       ImageView ivHeadBack;

    AudioRecorder recorder;
    File audio_file;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.record_activity_record);
        ButterKnife.bind(this);

        NotchScreen(); // 状态栏适配
    }

    /**
     * Leaving the screen ends the count and a recording still running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        if (recorder != null) {
            recorder.destroyAudioRecorder();
        }
    }

    @OnClick(R.id.ivCancle)
    public void onIvCancleClicked() {
        // Drops the take and puts the button back into record mode, hiding the review buttons.
        isHasSound = false;
        audio_file = null;
        audiosecond = 0;
        ivRecord.setImageResource(R.drawable.record_icon_record);
        tvRecordTip.setText("点击开始录制，最长录制30");
        tvSecond.setText("00’");
        ivCancle.setVisibility(View.GONE);
        ivFinish.setVisibility(View.GONE);
    }

    @OnClick(R.id.ivFinish)
    public void onIvFinishClicked() {
        uploadSound();
    }

    @OnClick(R.id.ivRecord)
    public void onIvRecordClicked() {
        // Every tap first stops AudioHelper playback and pauses the app's music service, then
        // starts recording or playback.
        AudioHelper.stopAll();
        // 停止APP音乐服务
        sendBroadcast(new Intent("TREECHAT_MUSIC_INTENT_ACTION_PAUSE"));
        if (isHasSound) {
            if (isPlaying) {
                ivRecord.setImageResource(R.drawable.record_icon_play_default);
            } else {
                ivRecord.setImageResource(R.drawable.record_icon_play_playing);
                tvSecond.setText(String.format("%s’", NumberFormatter.formatZeroPadded((int)audiosecond, 2)));

            }
            // Hands the take to AudioHelper.togglePlayLocal with the shouldRePlay flag. onPlaying
            // divides the position by 1000 for the counter, so 4500 shows "04’".
            AudioHelper.togglePlayLocal(this,audio_file, shouldRePlay, new OnPlayListener() {
                @Override public void onPrepared() {

                }

                @Override public void onCompletion() {
                    // On completion, shouldRePlay is set for the next tap and the counter shows
                    // the full length again.
                    shouldRePlay = true;
                    tvSecond.setText(String.format("%s’", NumberFormatter.formatZeroPadded((int)audiosecond, 2)));
                    ivRecord.setImageResource(R.drawable.record_icon_play_default);
                }

                @Override public void onInterrupt() {
                    ivRecord.setImageResource(R.drawable.record_icon_play_default);
                }

                @Override public void onError(String error) {
                    ivRecord.setImageResource(R.drawable.record_icon_play_default);
                }

                @Override public void onPlaying(long curPosition) {
                    int seconds = (int) (curPosition/1000);
                    tvSecond.setText(String.format("%s’", NumberFormatter.formatZeroPadded(seconds, 2)));
                }
            },null);
            shouldRePlay = false;
        } else {
            record();
        }
    }

    @OnClick(R.id.ivHeadBack)
    public void onIvHeadBackClicked() {
        finish();
    }

}
