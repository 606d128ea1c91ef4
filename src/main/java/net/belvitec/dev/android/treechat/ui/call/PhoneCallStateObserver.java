package net.belvitec.dev.android.treechat.ui.call;

import android.content.Context;
import android.telephony.TelephonyManager;

import net.belvitec.dev.android.treechat.base.MyApplication;

/**
 * The phone's own (carrier) call state, so an app call is refused while the phone is in use.
 */
public class PhoneCallStateObserver {

    public enum PhoneCallStateEnum {
        /**
         * No phone call
         */
        IDLE,
        /**
         * A phone call is ringing
         */
        INCOMING_CALL,
        /**
         * Off hook: a phone call is being dialled, is active or on hold
         */
        OFFHOOK
    }

    private static PhoneCallStateObserver instance;

    public static synchronized PhoneCallStateObserver getInstance() {
        if (instance == null) {
            instance = new PhoneCallStateObserver();
        }
        return instance;
    }

    /**
     * Reads TelephonyManager's call state, which needs READ_PHONE_STATE.
     */
    public PhoneCallStateEnum getPhoneCallState() {
        TelephonyManager telephonyManager = (TelephonyManager) MyApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getCallState()) {
            case TelephonyManager.CALL_STATE_RINGING:
                return PhoneCallStateEnum.INCOMING_CALL;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                return PhoneCallStateEnum.OFFHOOK;
            default:
                return PhoneCallStateEnum.IDLE;
        }
    }
}
