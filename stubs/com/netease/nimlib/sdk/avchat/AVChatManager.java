// Stand-in for NIM's AVChatManager (com.netease.nimlib.sdk.avchat.AVChatManager): a plain call service with no audio; a run or test plays the peer.
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callbacks and observers are called on the main thread. One call at a time: the one placed by
 * call2 or accepted by accept2 is the current call until it is hung up, refused or rejected.
 */
public class AVChatManager {

    /** onFailed code: no such call, or another call is in progress. */
    private static final int CODE_REFUSED = 400;

    private static final AVChatManager INSTANCE = new AVChatManager();

    private final List<Observer<AVChatData>> incomingCallObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatCalleeAckEvent>> calleeAckObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatCommonEvent>> hangUpObservers = new CopyOnWriteArrayList<>();

    private boolean rtcEnabled;
    private long nextChatId = 1;
    private long currentChatId;
    /** The call last placed by call2 or delivered as incoming: its account is the peer. */
    private AVChatData latestCall;
    private long lastControlChatId;
    private byte lastControlCommand;
    private final List<Long> hungUpChatIds = new ArrayList<>();

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean enableRtc() {
        rtcEnabled = true;
        return true;
    }

    public synchronized boolean disableRtc() {
        rtcEnabled = false;
        return true;
    }

    /** Whether the app has the call engine (RTC) on: from enableRtc until disableRtc. */
    public synchronized boolean isRtcEnabled() {
        return rtcEnabled;
    }

    /** The current call's id, 0 when there is none. */
    public synchronized long getCurrentChatId() {
        return currentChatId;
    }

    /** Places a call to the account; it rings until the peer answers it (deliverCalleeAck) or it is hung up. */
    public synchronized void call2(String account, AVChatType type, AVChatNotifyOption option, AVChatCallback<AVChatData> callback) {
        if (TextUtils.isEmpty(account) || currentChatId != 0) {
            reportFailure(callback);
            return;
        }
        AVChatData data = new AVChatData(nextChatId++, account, type, null);
        latestCall = data;
        currentChatId = data.getChatId();
        reportSuccess(callback, data);
    }

    /** Answers the incoming call with this id; it becomes the current call. */
    public synchronized void accept2(long chatId, AVChatCallback<Void> callback) {
        if (latestCall == null || latestCall.getChatId() != chatId || currentChatId != 0) {
            reportFailure(callback);
            return;
        }
        currentChatId = chatId;
        reportSuccess(callback, null);
    }

    /** Hangs up (or refuses) the call with this id. */
    public synchronized void hangUp2(long chatId, AVChatCallback<Void> callback) {
        hungUpChatIds.add(chatId);
        if (currentChatId == chatId) {
            currentChatId = 0;
        }
        reportSuccess(callback, null);
    }

    /** Sends a control command (9 = busy) to the peer of the call with this id. */
    public synchronized void sendControlCommand(long chatId, byte command, AVChatCallback<Void> callback) {
        lastControlChatId = chatId;
        lastControlCommand = command;
        reportSuccess(callback, null);
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        observe(incomingCallObservers, observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        observe(calleeAckObservers, observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        observe(hangUpObservers, observer, register);
    }

    // ---- Playing the peer: a run or a test calls these in place of the other side. ----

    /** The peer calls this app: a new call from the account, with the extra, goes to the incoming-call observers. */
    public synchronized AVChatData deliverIncomingCall(String account, String extra) {
        AVChatData data = new AVChatData(nextChatId++, account, AVChatType.AUDIO, extra);
        latestCall = data;
        notifyObservers(incomingCallObservers, data);
        return data;
    }

    /** The callee answers the latest call (agree, reject or busy); reject and busy end it. */
    public synchronized void deliverCalleeAck(AVChatEventType event) {
        if (latestCall == null) {
            return;
        }
        if (event != AVChatEventType.CALLEE_ACK_AGREE && currentChatId == latestCall.getChatId()) {
            currentChatId = 0;
        }
        notifyObservers(calleeAckObservers, new AVChatCalleeAckEvent(latestCall.getChatId(), latestCall.getAccount(), event));
    }

    /** The peer of the latest call hangs up; it ends. */
    public synchronized void deliverPeerHangUp() {
        if (latestCall == null) {
            return;
        }
        if (currentChatId == latestCall.getChatId()) {
            currentChatId = 0;
        }
        notifyObservers(hangUpObservers, new AVChatCommonEvent(latestCall.getChatId(), latestCall.getAccount(), AVChatEventType.PEER_HANG_UP));
    }

    /** The call last placed or delivered, null before any. */
    public synchronized AVChatData getLatestCall() {
        return latestCall;
    }

    /** The last control command the app sent, and the call it was sent on (0 before any). */
    public synchronized byte getLastControlCommand() {
        return lastControlCommand;
    }

    public synchronized long getLastControlChatId() {
        return lastControlChatId;
    }

    /** The ids of the calls the app hung up or refused, in order. */
    public synchronized List<Long> getHungUpChatIds() {
        return Collections.unmodifiableList(new ArrayList<>(hungUpChatIds));
    }

    /** Forgets calls and what was sent; the registered observers stay. */
    public synchronized void reset() {
        rtcEnabled = false;
        currentChatId = 0;
        latestCall = null;
        lastControlChatId = 0;
        lastControlCommand = 0;
        hungUpChatIds.clear();
    }

    // ---- end of the peer's side ----

    private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    private static <T> void notifyObservers(final List<Observer<T>> observers, final T event) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> observer : observers) {
                    observer.onEvent(event);
                }
            }
        });
    }

    private static <T> void reportSuccess(final AVChatCallback<T> callback, final T result) {
        if (callback == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private static void reportFailure(final AVChatCallback<?> callback) {
        if (callback == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(CODE_REFUSED);
            }
        });
    }

    private static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
