package net.belvitec.dev.android.treechat.wangyiyun;

import android.text.TextUtils;
import android.util.Log;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;

import net.belvitec.dev.android.treechat.base.MyApplication;
import net.belvitec.dev.android.treechat.util.PrefsStore;

/**
 * 网易云信 (Yunxin, NIM) set-up.
 */
public class WangyiyunHelper {

    private static final String TAG = "WangyiyunHelper";

    private static boolean debug;

    /**
     * With debug on, init() logs the account it starts with.
     */
    public static void setDebug(boolean debug) {
        WangyiyunHelper.debug = debug;
    }

    /**
     * Starts NIM, logged in with the accid/token stored at the last login, or logged out when none
     * is stored.
     */
    public static void init() {
        LoginInfo loginInfo = loginInfo();
        if (debug) {
            Log.d(TAG, "init, account: " + (loginInfo == null ? "none" : loginInfo.getAccount()));
        }
        NIMClient.init(MyApplication.getContext(), loginInfo);
    }

    private static LoginInfo loginInfo() {
        String account = PrefsStore.getString("wangyiyun_accid", "");
        String token = PrefsStore.getString("wangyiyun_token", "");
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            return new LoginInfo(account, token);
        }
        return null;
    }
}
