/*
 * Decides the first screen at launch. A call carried in the launch intent opens the call screen at
 * once. With no stored token the user goes to login; otherwise a server profile check picks the
 * main page or the user-info form. Each branch finishes this activity, and a failed request or
 * unreadable reply also ends at login.
 */
package net.belvitec.dev.android.treechat.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.util.HashMap;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.Http.ApiResult;
import net.belvitec.dev.android.treechat.Http.RequestData;
import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.base.BaseActivity;
import net.belvitec.dev.android.treechat.bean.login.UserCompleteInformationData;
import net.belvitec.dev.android.treechat.ui.call.CallActivity;
import net.belvitec.dev.android.treechat.util.PrefsStore;
import net.belvitec.dev.android.treechat.ui.main.MainActivity;
import net.belvitec.dev.android.treechat.ui.userinfo.UserInfoActivity;

public class BootActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_bootpage);
        // CallManager opens the app through its launcher for a call that comes in while no task is alive.
        AVChatData avChatData = (AVChatData) getIntent().getSerializableExtra(CallActivity.EXTRA_AVCHATDATA);
        // Accepting a call skips the token check entirely, and the return keeps checkToken from
        // also opening login or main while the call screen starts; a normal launch has no such
        // extra, so the cast yields null and falls through.
        if (avChatData != null) {
            CallActivity.startActivity(this, CallActivity.TYPE_ACCEPT, avChatData);
            finish();
            return;
        }
        checkToken();
    }

    @Override
    public void notchScreen() {

    }

    /**
     * 检查token
     */
    private void checkToken() {
        // "0" is the default when nothing is stored, so it stands for logged out; a stored token
        // that is literally "0" is treated the same way.
        String token = PrefsStore.getString("token", "0");
        //没有token则开启登录页面
        if (token.equals("0")) {
            LoginActivity.startActivity(this);
            finish();
        } else {
            getUserCompleteInformation();
        }
    }

    /**
     * 用户登录成功的情况下判断是否完善信息
     */
    private void getUserCompleteInformation() {
        // The map stays empty, so nothing in this class tells the server which user is meant.
        HashMap<String, Object> params = new HashMap<>();
        // The dialog shown here is closed at the top of both callbacks, so it never outlives the
        // request.
        showDialog();
        RequestData.GetPost(API.getUserCompleteInformation, params, new RequestData.Http() {
            @Override
            public void Error(@Nullable String message) {
                dismissDialog();
                // Without the profile the app can't go on: the user signs in again.
                showToast(message);
                LoginActivity.startActivity(BootActivity.this);
                finish();
            }

            @Override
            public void Success(String content) {
                dismissDialog();
                try {
                    ApiResult<UserCompleteInformationData> result = ApiResult.fromJson(content,
                            UserCompleteInformationData.class);
                    if (result != null) {
                        UserCompleteInformationData data = result.getData();
                        if (data != null) {
                            // A delFlag of 1 opens the main page; any other value, 0 or 2 alike,
                            // opens the user-info form marked as coming from boot.
                            if (1 == data.getDelFlag()) { // 已完善过信息
                                MainActivity.startActivity(BootActivity.this);
                            } else { // 没有完整用户信息
                                UserInfoActivity.startActivity(BootActivity.this, UserInfoActivity.TYPE_FROM_BOOT);
                            }
                            finish();
                            // Returning skips the Error call below, which would otherwise open
                            // login over the page just chosen and finish a second time.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null result or data, or an unreadable one, goes the way of Error.
                Error("数据异常");
            }
        });
    }
}
