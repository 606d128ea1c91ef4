/*
 * Receives incoming audio/video call invitations from the NIM AVChat SDK and decides how to
 * present them. init stores the context and registers one observer. For each invitation, the
 * observer first checks whether the device is busy and, if so, sends a control command back and
 * stops. Otherwise it stops local audio, broadcasts a music-pause action and opens CallActivity.
 * In the foreground it opens it directly; in the background it first wakes the screen and puts
 * aside the lock screen if needed. A floating-window helper and a full-screen notification helper
 * use the same stored context.
 */
package net.belvitec.dev.android.treechat.ui.call;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.util.Objects;

import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.base.MyApplication;
import net.belvitec.dev.android.treechat.ui.common.CallFloatingwindowActivity;
import net.belvitec.dev.android.treechat.util.AppUtils;
import net.belvitec.dev.android.treechat.util.AudioHelper;

/**
 * 通话管理器
 */
public class CallManager {
    private static final String TAG = "CallManager";

    /**
     * init assigns this just before registering the observer, so any invitation delivered through
     * that registration finds it set.
     */
    static Context appContext;

    /** The lock screen an incoming call put aside; CallActivity puts it back when it closes. */
    static KeyguardManager.KeyguardLock keyguardLock;

    // 来电监听
    private static Observer<AVChatData> incomingCallObserver = new Observer<AVChatData>() {
        @Override
        public void onEvent(final AVChatData data) {
            Log.e("Extra", "Extra Message->" + data.getExtra());

            // There are three busy conditions: a cellular call that is not idle, the CallState
            // flag, or an AVChat session id other than 0. Any one of them is enough to reject the
            // call without showing any UI.
            if (PhoneCallStateObserver.getInstance().getPhoneCallState() != PhoneCallStateObserver.PhoneCallStateEnum.IDLE
                    || (CallState.getInstance().isInCall())
                    || AVChatManager.getInstance().getCurrentChatId() != 0) {//语音或者在通话中被叫，直接告知忙音
                Log.i(TAG, "reject incoming call data =" + data.toString() + " as local phone is not idle");
                //正在通话中直接拒绝该呼叫请求，回复占线信息
                AVChatManager.getInstance().sendControlCommand(data.getChatId(), (byte) 9, null);
                // Returning here leaves music and screen untouched. The caller only receives
                // control command 9.
                return;
            }
            //接到电话，停止音乐
            AudioHelper.stopAll();
            // No component is set, so any receiver registered in the app for this action receives
            // it.
            Intent intent = new Intent("TREECHAT_MUSIC_INTENT_ACTION_PAUSE");
            MyApplication.getContext().sendBroadcast(intent);
            // The foreground path uses CallActivity's own starter. The background path goes
            // through startCallActivity, which also handles the case where the app process is not
            // alive.
            if (AppUtils.isAppForeground(appContext)) {
                CallActivity.startActivity(MyApplication.getContext()
                        , CallActivity.TYPE_ACCEPT, data);
            } else {
                KeyguardManager keyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
                Log.i(TAG, "text: " + (keyguardManager.inKeyguardRestrictedInputMode() ? "锁屏了" : "屏幕亮着的"));
                // The lock is stored in the static field because only reenableKeyguard on that
                // same KeyguardLock object restores the lock screen.
                if (keyguardManager.inKeyguardRestrictedInputMode()) {//判断锁屏了否
                    Log.i(TAG, "onReceive:锁屏了 ");
                    keyguardLock = keyguardManager.newKeyguardLock("unLock");
                    keyguardLock.disableKeyguard();
                    PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
                    @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                            , "bright");
                    // ACQUIRE_CAUSES_WAKEUP turns the screen on at the moment of acquiring, so the
                    // lock does not need to be held. The screen then follows its normal timeout.
                    wl.acquire();  //点亮屏幕，释放wakeLock
                    wl.release();
                }
                startCallActivity(data);

            }
        }
    };

    private static void startCallActivity(AVChatData avChatData) {
        // When the app is alive, CallActivity is targeted by class name. Otherwise the launcher
        // entry starts the app, and the call extras arrive at that entry activity instead of
        // CallActivity.
        if (AppUtils.isAppAlive(appContext, appContext.getPackageName())) {
            Intent activityIntent = new Intent();
            activityIntent.setClassName(appContext.getPackageName(), Objects.requireNonNull(CallActivity.class.getCanonicalName()));
            activityIntent.putExtra(CallActivity.EXTRA_TYPE, CallActivity.TYPE_ACCEPT);
            activityIntent.putExtra(CallActivity.EXTRA_AVCHATDATA, avChatData);
            // CLEAR_TOP with SINGLE_TOP reuses an existing CallActivity at the top of the task
            // instead of stacking a second one. NEW_TASK is required because the start comes from
            // a non-activity context.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(activityIntent);
        } else {  //否则通过启动入口打开app
            Intent launchIntent = appContext.getPackageManager()
                    .getLaunchIntentForPackage(appContext.getPackageName());
            // setFlags replaces any flags the launch intent already carried.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            launchIntent.putExtra(CallActivity.EXTRA_TYPE, CallActivity.TYPE_ACCEPT);
            launchIntent.putExtra(CallActivity.EXTRA_AVCHATDATA, avChatData);
            appContext.startActivity(launchIntent);
        }
    }


    /**
     * Started from the application context, so NEW_TASK is needed. avChatData is not put into the
     * intent, so the activity receives no call data.
     */
    private static void showFloatingWindow(AVChatData avChatData) {
        Intent intent = new Intent(appContext, CallFloatingwindowActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /**
     * Used as the builder's channel id. On Android O and later, setChannelId below replaces it
     * with the channel created there.
     */
    private static String appPackageName = "net.belvitec.dev.android.treechat";

    private static void showIncomingCallNotification(AVChatData avChatData) {
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        //跳转界面
        Intent intent = new Intent(appContext, CallActivity.class);
        intent.putExtra(CallActivity.EXTRA_TYPE, CallActivity.TYPE_ACCEPT);
        intent.putExtra(CallActivity.EXTRA_AVCHATDATA, avChatData);
        // Because the request code is fixed at 0 and FLAG_UPDATE_CURRENT is set, repeated
        // notifications share one PendingIntent, and its extras are replaced by the latest call's
        // data.
        PendingIntent call = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, appPackageName) //必须提供channelId
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("您有一个电话")
                .setContentText(avChatData.getAccount() + "请求通话")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setAutoCancel(true)
                .setFullScreenIntent(call, true);
        // Notification channels exist only from Android O. Creating a channel whose id already
        // exists does not change its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("AppTestNotificationId", "AppTestNotificationName"
                    , NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId("AppTestNotificationId");
        }
        // The fixed id 1 means a newer incoming-call notification replaces the previous one.
        notificationManager.notify(1, builder.build());
    }


    public static void init(Context context) {
        appContext = context;
        observeIncomingCalls(true);
    }

    /**
     * 设置是否接收呼入
     */
    public static void observeIncomingCalls(boolean register) {
        // true registers the single shared observer and false unregisters that same instance.
        AVChatManager.getInstance().observeIncomingCall(incomingCallObserver, register);
    }
}
