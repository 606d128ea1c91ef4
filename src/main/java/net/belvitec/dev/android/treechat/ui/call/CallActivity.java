/*
 * Runs the screen for one audio call: it either places a call to a numeric account or answers an
 * incoming AVChatData passed in the intent. onCreate reads the extras, loads the peer's profile
 * over HTTP, then either dials with call2 or shows the answer controls and rings. Both paths start
 * a countdown that hangs up when it completes. SDK observers for callee replies and remote
 * hang-ups are registered in init and removed in onDestroy, and they end the screen. If an
 * outgoing call was answered, the screen asks for an evaluation before it closes. CallState's
 * in-call flag is set and cleared along the way.
 */
package net.belvitec.dev.android.treechat.ui.call;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.Http.ApiResult;
import net.belvitec.dev.android.treechat.Http.RequestData;
import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.base.BaseActivity;
import net.belvitec.dev.android.treechat.bean.user.UserInfoData;
import net.belvitec.dev.android.treechat.dialog.EvaluationDialog;
import net.belvitec.dev.android.treechat.util.DensityUtils;
import net.belvitec.dev.android.treechat.util.ImageLoader;
import net.belvitec.dev.android.treechat.util.ScreenUtils;

public class CallActivity extends BaseActivity {
    /**
     * Intent extra keys read by initIntent. TYPE_CALLING places a call to EXTRA_ACCOUNT, and
     * TYPE_ACCEPT answers the call in EXTRA_AVCHATDATA.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_AVCHATDATA = "mAvChatData";

    public static final int TYPE_CALLING = 0;
    public static final int TYPE_ACCEPT = 1;

    /**
     * Call direction taken from the intent, which defaults to TYPE_CALLING. The hang-up observer
     * uses it to choose which peer id to match.
     */
    int type;
    int account = -1;//被拨打人

    @BindView(R.id.ivHead)
    ImageView ivHead;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvTip)
    TextView tvTip;
    @BindView(R.id.ivHangUp)
    ImageView ivHangUp;
    @BindView(R.id.tvHangUpTip)
    TextView tvHangUpTip;
    @BindView(R.id.ivHangUpRefuse)
    ImageView ivHangUpRefuse;
    @BindView(R.id.tvHangUpRefuseTip)
    TextView tvHangUpRefuseTip;
    @BindView(R.id.ivAnswerCall)
    ImageView ivAnswerCall;
    @BindView(R.id.tvAnswerCallTip)
    TextView tvAnswerCallTip;
    @BindView(R.id.groupReceive)
    Group groupReceive;
    @BindView(R.id.groupCall)
    Group groupCall;

    /**
     * For an incoming call, this comes from the intent. For an outgoing call, it stays null until
     * call2 succeeds, and hangUp depends on it to find the chat id.
     */
    AVChatData mAvChatData;

    /**
     * Handle to the countdown that is currently running. Each countDown call overwrites it, and
     * stopCountDown and onDestroy dispose of it.
     */
    private Disposable mDisposable;

    /**
     * Ring timeouts in milliseconds: 45 s for a call we place and 55 s for one we receive.
     * countDown turns them into whole seconds.
     */
    private final int OUTGOING_TIME_OUT = 45 * 1000;
    private final int INCOMING_TIME_OUT = 55 * 1000;

    private boolean isTiming;
    /**
     * Delay in milliseconds between a busy, reject or timeout tone and closing the screen.
     */
    private int FINISH_DELAY_TIME = 3000;
    /**
     * Only the caller's CALLEE_ACK_AGREE branch sets this true. When it is true, ending the call
     * shows the evaluation dialog instead of finishing at once.
     */
    boolean isShouldEvalution = false;

    UserInfoData userInfoData;

    /**
     * Starts an outgoing call screen. Only an account above 0 actually dials, and init ignores any
     * other value.
     */
    public static void startActivity(Context context, int type, int account) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ACCOUNT, account);
        context.startActivity(intent);
    }

    /**
     * Starts an incoming call screen. FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-Activity
     * context.
     */
    public static void startActivity(Context context, int type, AVChatData avChatData) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_AVCHATDATA, avChatData);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the call screen appear over the lock screen so an incoming call can be answered
        // without unlocking.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.call_activity_callmain);
        // Views must be bound before NotchScreen and init touch ivHead and the groups.
        ButterKnife.bind(this);
        NotchScreen();
        init();
    }

    /**
     * The base class hook is left empty, and the private NotchScreen below does the positioning
     * instead.
     */
    @Override
    public void notchScreen() {
    }

    private void NotchScreen() {
        NotchScreenManager.getInstance().getNotchInfo(CallActivity.this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchResult) {
                // The avatar sits 144 dp below the notch, or 144 dp below the status bar when
                // there is no notch. With several notch rects, the last one in the loop sets the
                // margin.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivHead.getLayoutParams();
                if (notchResult.hasNotch) {
                    for (Rect rect : notchResult.notchRects) {
                        layoutParams.topMargin = rect.bottom + DensityUtils.dp2px(144.0F, CallActivity.this);
                    }
                } else {
                    layoutParams.topMargin = ScreenUtils.getStatusBarHeight(CallActivity.this) + DensityUtils.dp2px(144.0F, CallActivity.this);
                }
                ivHead.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending countdown so its onComplete cannot hang up or play a tone after the
        // screen is gone.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        registerCalleeAck(false);
        registerHangUpNotification(false);
        // Re-enables the keyguard held in CallManager, then clears it so it is released only once.
        if (CallManager.keyguardLock != null) {
            CallManager.keyguardLock.reenableKeyguard();
            CallManager.keyguardLock = null;
        }
    }

    /**
     * Back is ignored, so the screen can only be left through the buttons or the end of the call.
     */
    @Override
    public void onBackPressed() {

    }

    private void init() {
        initIntent();
        getUserInfo();
        // An outgoing call is placed only for a positive account, and only the caller listens for
        // callee replies. An incoming call needs mAvChatData to show the answer controls, start
        // the 55 s timeout and ring. The hang-up observer is registered in every case.
        if (type == TYPE_CALLING) {
            if (account > 0) {
                outGoingCalling(String.valueOf(account));
                registerCalleeAck(true);
            }
        } else {
            if (mAvChatData != null) {
                groupCall.setVisibility(View.INVISIBLE);
                groupReceive.setVisibility(View.VISIBLE);
                countDown(INCOMING_TIME_OUT);
                CallState.getInstance().setInCall(true);
                AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
            }
        }
        registerHangUpNotification(true);
    }

    private void getUserInfo() {
        // The profile is fetched for the numeric account if there is one, otherwise for the
        // AVChatData account. With neither, an empty map is posted.
        HashMap<String, Object> map = new HashMap<>();
        if (account > 0) {
            map.put("userId", account);
        } else if (mAvChatData != null) {
            String userId = mAvChatData.getAccount();
            if (!TextUtils.isEmpty(userId)) {
                map.put("userId", userId);
            }
        }
        RequestData.GetPost(API.getUserInfo, map, new RequestData.Http() {
            @Override
            public void Success(String data) {
                try {
                    ApiResult result = ApiResult.fromJson(data, UserInfoData.class);
                    if (result != null) {
                        UserInfoData userInfoData = (UserInfoData) result.getData();
                        if (userInfoData != null) {
                            CallActivity.this.userInfoData = userInfoData;
                            initUserInfo();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On error the views keep their layout defaults.
            @Override
            public void Error(String error) {

            }
        });
    }

    /**
     * 给予评价
     */
    private void giveCallEvaluation(int type) {
        // The parameter shadows the type field, so this branch depends on the evaluation value
        // passed in. A value of 0 rates the dialled account, and any other value rates the
        // AVChatData account.
        HashMap<String, Object> map = new HashMap<>();
        if (type == 0) {
            if (this.account > 0) {
                map.put("beUserId", account);
            }
        } else {
            if (mAvChatData != null) {
                map.put("beUserId", mAvChatData.getAccount());
            }
        }
        map.put("type", type);
        RequestData.GetPost(API.giveEvaluation, map, new RequestData.Http() {
            @Override
            public void Success(String data) {
                // On success the dialog is dismissed and the screen closes. On error only the flag
                // is cleared, and the dialog and screen stay open.
                showToast("评价成功");
                if (null != callEvaluationDialog) {
                    callEvaluationDialog.dismiss();
                }
                isShouldEvalution = false;
                finish();
            }

            @Override
            public void Error(String error) {
                isShouldEvalution = false;
            }
        });
    }

    private void initUserInfo() {
        // A missing avatar falls back to the default head drawable, and a missing name clears the
        // text.
        if (userInfoData != null) {
            String head = userInfoData.getHead();
            if (!TextUtils.isEmpty(head)) {
                ImageLoader.loadApiImageWithSvg(CallActivity.this, head, ivHead);
            } else {
                ivHead.setImageResource(R.drawable.common_icon_defaulthead);
            }

            String name = userInfoData.getUser_name();
            if (!TextUtils.isEmpty(name)) {
                tvName.setText(name);
            } else {
                tvName.setText("");
            }
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults: TYPE_CALLING, account -1 (no call placed), and a null AVChatData (no
            // incoming call).
            type = intent.getIntExtra(EXTRA_TYPE, TYPE_CALLING);
            account = intent.getIntExtra(EXTRA_ACCOUNT, -1);
            mAvChatData = (AVChatData) intent.getSerializableExtra(EXTRA_AVCHATDATA);
        }
    }

    public void outGoingCalling(String account) {
        AVChatNotifyOption notifyOption = new AVChatNotifyOption();
        // Sets forceKeepCalling on the notify option passed to call2, and RTC is enabled before
        // dialling. The countdown starts only once call2 succeeds. If call2 fails, RTC and the
        // tone are released, but the screen stays open until the user hangs up.
        notifyOption.forceKeepCalling = true;
        AVChatManager.getInstance().enableRtc();
        AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.CONNECTING);
        AVChatManager.getInstance().call2(account, AVChatType.AUDIO, notifyOption, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData avChatData) {
                // hangUp needs this object's chat id. A call placed after the user hung up is
                // hung up at once.
                mAvChatData = avChatData;
                if (isFinishing()) {
                    hangUp();
                    return;
                }
                countDown(OUTGOING_TIME_OUT);
            }

            @Override
            public void onFailed(int code) {
                closeRtc();
            }

            @Override
            public void onException(Throwable exception) {
                closeRtc();
            }
        });
    }

    private void countDown(long time) {
        // Emits once a second, starting at once, for total + 1 ticks. For 45000 ms, total is 45,
        // so ticks 0 to 45 fire, and onComplete runs about 45 s later. The map turns each tick
        // into the seconds left, counting 45 down to 0.
        long delay = 0L;
        long periodOfTime = 1L;
        long total = time / 1000;

        Observable
                .interval(delay, periodOfTime, TimeUnit.SECONDS)
                .take(total + 1)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) {
                        return total - aLong;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        isTiming = false;
                    }

                    @Override
                    public void onComplete() {
                        // A timeout hangs up, plays the busy tone, then closes after
                        // FINISH_DELAY_TIME.
                        hangUp();
                        AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.PEER_BUSY);
                        delyFinish();
                    }
                });
    }

    public void stopCountDown() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    private void delyFinish() {
        // The Handler uses the calling thread's looper. Callers run on the main thread, through
        // observeOn(mainThread) or UI callbacks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CallActivity.this.finish();
            }
        }, FINISH_DELAY_TIME);
    }

    private void registerHangUpNotification(boolean register) {
        // The same hangUpObserver instance has to be passed both to register and to unregister.
        AVChatManager.getInstance().observeHangUpNotification(hangUpObserver, register);
    }

    Observer<AVChatCommonEvent> hangUpObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent avChatCommonEvent) {
            // Only a hang-up from this call's peer ends the screen. The caller compares the event
            // account with the dialled number as a string, and the callee compares it with the
            // AVChatData account.
            if (avChatCommonEvent != null) {
                String userId = avChatCommonEvent.getAccount();
                if (!TextUtils.isEmpty(userId)) {
                    if (type == TYPE_CALLING) {
                        if (account > 0 && userId.equals(String.valueOf(account))) {
                            callFinish();
                        }
                    } else if (type == TYPE_ACCEPT) {
                        if (mAvChatData != null && mAvChatData.getAccount().equals(userId)) {
                            callFinish();
                        }
                    }
                }
            }
        }
    };

    /**
     * The remote side hung up. This releases the local side, then either asks for an evaluation or
     * closes.
     */
    private void callFinish() {
        showToast("通话结束");
        hangUp();
        if (isShouldEvalution) {
            showEvaluationDialog();
        } else {
            finish();
        }
    }

    private void hangUp() {
        // Without a chat id there is nothing to hang up yet: RTC and the tone are released, and
        // the in-call flag is left as it is.
        if (mAvChatData == null) {
            closeRtc();
        } else {
            long chatId = mAvChatData.getChatId();
            // The in-call flag is cleared and RTC released whether hangUp2 succeeds, fails or
            // throws.
            AVChatManager.getInstance().hangUp2(chatId, new AVChatCallback<Void>() {

                @Override
                public void onSuccess(Void aVoid) {
                    closeRtc();
                    CallState.getInstance().setInCall(false);
                }

                @Override
                public void onFailed(int code) {
                    closeRtc();
                    CallState.getInstance().setInCall(false);
                }

                @Override
                public void onException(Throwable exception) {
                    closeRtc();
                    CallState.getInstance().setInCall(false);
                }
            });
        }
    }

    private void closeRtc() {
        AVChatManager.getInstance().disableRtc();
        AVChatSoundPlayer.instance().stop();
    }

    /**
     * Registered only for outgoing calls, and removed in onDestroy.
     */
    private void registerCalleeAck(boolean register) {
        AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, register);
    }

    Observer<AVChatCalleeAckEvent> callAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {
            // Busy and reject stop the timer first so its onComplete cannot hang up a second time,
            // and release RTC. The screen then closes after the tone.
            if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {
                Log.i("CallActivity", "主叫收到回调:对方正在忙");
                stopCountDown();
                // 对方正在忙
                closeRtc();
                CallState.getInstance().setInCall(false);
                AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.PEER_BUSY);
                delyFinish();
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                Log.i("CallActivity", "主叫收到回调:对方拒绝接听");
                stopCountDown();
                // 对方拒绝接听
                closeRtc();
                CallState.getInstance().setInCall(false);
                AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.PEER_REJECT);
                delyFinish();
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
                Log.i("CallActivity", "主叫收到回调:对方同意接听");
                // 对方接听
                isShouldEvalution = true;
                tvTip.setText("通话中");
                tvHangUpTip.setText("通话中");
                stopCountDown();
                AVChatSoundPlayer.instance().stop();
                CallState.getInstance().setInCall(true);
            }
        }
    };

    EvaluationDialog callEvaluationDialog;

    private void showEvaluationDialog() {
        // GIVE_FLOWER and GIVE_EGG send an evaluation, and any other value just closes the screen.
        callEvaluationDialog = new EvaluationDialog(this, new EvaluationDialog.EvaluationListener() {
            @Override
            public void onEvaluated(int evaluation) {
                if (EvaluationDialog.GIVE_FLOWER == evaluation) {
                    giveCallEvaluation(evaluation);
                } else if (EvaluationDialog.GIVE_EGG == evaluation) {
                    giveCallEvaluation(evaluation);
                } else {
                    finish();
                }
            }
        });
        // Not cancelable, so the user has to pick an option to leave. The dialog is not shown if
        // the screen is already finishing.
        callEvaluationDialog.setCancelable(false);
        if (!isFinishing()) {
            callEvaluationDialog.show();
        }
    }

    private void receiveInComingCall() {
        // RTC is enabled before accept2. On success the timeout and ringtone stop, and the answer
        // controls swap for the in-call ones.
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().accept2(mAvChatData.getChatId(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.i("CallActivity", "accept success");
                stopCountDown();
                AVChatSoundPlayer.instance().stop();
                CallState.getInstance().setInCall(true);
                groupCall.setVisibility(View.VISIBLE);
                groupReceive.setVisibility(View.INVISIBLE);
                tvTip.setText("通话中");
                tvHangUpTip.setText("通话中");
            }

            @Override
            public void onFailed(int code) {
                Toast.makeText(CallActivity.this, "建立连接失败", Toast.LENGTH_SHORT).show();
                Log.e("CallActivity", "accept onFailed->" + code);
                handleAcceptFailed();
            }

            @Override
            public void onException(Throwable exception) {
                Log.d("CallActivity", "accept exception->" + exception);
                handleAcceptFailed();
            }
        });
    }

    /**
     * After a failed accept, RTC, the ringtone and the in-call flag are reset, but the screen and
     * its 55 s countdown keep running. The timeout's onComplete then hangs up and closes.
     */
    private void handleAcceptFailed() {
        AVChatManager.getInstance().disableRtc();
        AVChatSoundPlayer.instance().stop();
        CallState.getInstance().setInCall(false);
    }

    @OnClick(R.id.ivHangUp)
    public void onIvHangUpClicked() {
        // Stops the countdown first so its onComplete cannot hang up a second time. After an
        // answered outgoing call, this shows the evaluation dialog instead of closing.
        stopCountDown();
        hangUp();
        if (isShouldEvalution) {
            showEvaluationDialog();
        } else {
            finish();
        }
    }

    @OnClick(R.id.ivHangUpRefuse)
    public void onIvHangUpRefuseClicked() {
        stopCountDown();
        hangUp();
        finish();
    }

    @OnClick(R.id.ivAnswerCall)
    public void onIvAnswerCallClicked() {
        receiveInComingCall();
    }
}
