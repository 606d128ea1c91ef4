/*
 * Holds a process-wide in-call flag that CallManager reads to turn away new invitations. The
 * shared instance is created by the nested holder class on the first getInstance call.
 */
package net.belvitec.dev.android.treechat.ui.call;

/**
 * 通话界面状态守护单例
 */

public class CallState {

    private boolean inCall;
    private final String profileName = "AVChatProfile";

    public CallState() {
        inCall = false;
    }

    public static CallState getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isInCall() {
        return this.inCall;
    }

    public void setInCall(boolean inCall) {
        this.inCall = inCall;
    }

    private Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            setInCall(false);
        }
    };

    private static class InstanceHolder {
        public final static CallState INSTANCE = new CallState();
    }
}
