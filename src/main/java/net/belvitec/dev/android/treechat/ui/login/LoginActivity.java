/*
 * Phone-number login screen. The user asks for a verification code, which starts a 60 second
 * countdown on the request link, then submits the number and the code. A successful reply stores
 * the app token, the user id and the NIM account and token in PrefsStore, then logs in through the
 * NIM AuthService; only when that succeeds does the screen open the main page or the user-info
 * form. Failed checks and server errors show toasts and keep the user here. The timer field is
 * shared by the code request and onDestroy, which cancels and drops it.
 */
package net.belvitec.dev.android.treechat.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.Http.ApiResult;
import net.belvitec.dev.android.treechat.Http.RequestData;
import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.base.BaseActivity;
import net.belvitec.dev.android.treechat.bean.login.LoginResultData;
import net.belvitec.dev.android.treechat.bean.login.LoginUserData;
import net.belvitec.dev.android.treechat.bean.login.LoginWangyiyunData;
import net.belvitec.dev.android.treechat.bean.login.UserCompleteInformationData;
import net.belvitec.dev.android.treechat.util.PhoneNumberValidator;
import net.belvitec.dev.android.treechat.util.PrefsStore;
import net.belvitec.dev.android.treechat.ui.main.MainActivity;
import net.belvitec.dev.android.treechat.ui.setting.agreement.AgreementActivity;
import net.belvitec.dev.android.treechat.ui.userinfo.UserInfoActivity;
import net.belvitec.dev.android.treechat.wangyiyun.WangyiyunHelper;

public class LoginActivity extends BaseActivity {

    /**
     * These four views are set through LoginActivity_ViewBinding when onCreate binds, which fails
     * if an id is missing from the layout.
     */
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etVerificationCode)
    EditText etVerificationCode;
    @BindView(R.id.tvGetVerificationCode)
    TextView tvGetVerificationCode;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_loginmain);
        // Binding has to come after setContentView, because the views are looked up in the window
        // as soon as bind runs.
        ButterKnife.bind(this);
        WangyiyunHelper.init();
    }

    /**
     * 检查token
     */
    private void checkToken() {
        // Unlike the boot check, a missing token does nothing here, and a present one routes only
        // after the server answers.
        String token = PrefsStore.getString("token", "0");
        //有token则判断用户是否登录成功
        if (!token.equals("0")) {
            getUserCompleteInformation();
        }
        //其他状态不做处理
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks that would still write to the text view; nulling the
        // field makes a late code reply skip timer.start.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 用户登录成功的情况下判断是否完善信息
     */
    private void getUserCompleteInformation() {
        HashMap<String, Object> params = new HashMap<>();
        showDialog();
        RequestData.GetPost(API.getUserCompleteInformation, params, new RequestData.Http() {
            @Override
            public void Error(@Nullable String message) {
                // Only the dialog is closed: no message appears and the user stays on this screen.
                dismissDialog();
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
                            // Same delFlag rule as at boot, but nothing here calls finish, so this
                            // activity stays on the back stack under the next page.
                            if (1 == data.getDelFlag()) { // 已完善过信息
                                MainActivity.startActivity(LoginActivity.this);
                            } else { // 没有完整用户信息
                                UserInfoActivity.startActivity(LoginActivity.this, UserInfoActivity.TYPE_FROM_LOGIN);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode(String mobile) {
        HashMap<String, Object> params = new HashMap<>();
        // The phone number goes under the key "account", as it does for login.
        params.put("account", mobile);

        showDialog();
        RequestData.GetPost(API.getVerificationCode, params, new RequestData.Http() {
            @Override
            public void Error(String message) {
                showToast(message);
                dismissDialog();
            }

            @Override
            public void Success(String content) {
                dismissDialog();
                showToast("验证码发送成功");
                // 把控件设置为不能点击
                tvGetVerificationCode.setClickable(false);
                // 启动倒计时 (none once the screen is gone: onDestroy dropped the timer)
                if (timer != null) {
                    timer.start();
                }
                // Only the timer's onFinish sets this back to true.
                canSendCode = false;
            }
        });
    }

    /**
     * 登陆
     */
    private void login(String mobile, String code) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", mobile);
        // The code is sent exactly as typed; the click handler checks only that it is not empty.
        params.put("code", code);

        showDialog();
        RequestData.GetPost(API.login, params, new RequestData.Http() {
            @Override
            public void Error(String message) {
                showToast(message);
                dismissDialog();
            }

            @Override
            public void Success(String content) {
                dismissDialog();
                try {
                    ApiResult<LoginResultData> result = ApiResult.fromJson(content,
                            LoginResultData.class);
                    if (result != null) {
                        LoginResultData data = result.getData();
                        if (data != null) {
                            String token = data.getToken();
                            // An empty token is not stored, so whatever token was stored before,
                            // or the "0" default, stays in place.
                            if (!TextUtils.isEmpty(token)) {
                                PrefsStore.putString("token", token);
                            }
                            LoginUserData userData = data.getUser();
                            if (userData != null) {
                                // The numeric id is stored as text, e.g. 42 becomes "42".
                                PrefsStore.putString("UserID", String.valueOf(userData.getId()));
                            }
                            LoginWangyiyunData wangyiyunData = data.getWangyiyun();
                            // With no NIM data the flow ends here: the dialog is closed and the
                            // user stays on this screen with no message.
                            if (wangyiyunData != null) {
                                String accid = wangyiyunData.getAccid();
                                String tokenWangyiyun = wangyiyunData.getToken();
                                PrefsStore.putString("wangyiyun_accid", accid);
                                PrefsStore.putString("wangyiyun_token", tokenWangyiyun);

                                // 进行云信登录
                                LoginInfo info = new LoginInfo(accid, tokenWangyiyun);
                                // The whole reply is passed along so onSuccess can read
                                // getExistUser after the NIM login.
                                doLoginWangyiyun(info,data);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs into Yunxin and, on success, routes by getExistUser: 1 opens the main page, anything
     * else opens user info with flag 0. onFailed and onException tell the user, who stays here
     * and can log in again.
     */
    public void doLoginWangyiyun(LoginInfo info, LoginResultData data) {
        RequestCallback<LoginInfo> requestCallback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                System.out.println("---网易云登陆成功,account:" + loginInfo.getAccount() + "---");

                // If the reply had no user, a successful NIM login opens nothing, and neither
                // branch finishes this activity.
                LoginUserData userData = data.getUser();
                if (userData != null) {
                    if (1 == userData.getExistUser()) { // 已完善过信息
                        MainActivity.startActivity(LoginActivity.this);
                    } else { // 没有完整用户信息
                        UserInfoActivity.startActivity(LoginActivity.this, UserInfoActivity.TYPE_FROM_LOGIN);
                    }
                }
            }

            @Override
            public void onFailed(int code) {
                showToast("登录失败");
            }

            @Override
            public void onException(Throwable throwable) {
                showToast("登录失败");
            }
        };
        // login returns at once; the callback arrives later, after this method has returned.
        NIMClient.getService(AuthService.class).login(info).setCallback(requestCallback);
    }

    /**
     * Starts true; only a successful code request sets it false.
     */
    boolean canSendCode = true;
    /**
     * The intent carries no extras, so the screen always opens with empty fields.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * One timer per activity, created with the instance: 60 000 ms in all, one tick per 1000 ms.
     */
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors, so 59 999 ms left shows "59秒重发".
            tvGetVerificationCode.setText(millisUntilFinished / 1000 + "秒重发");
        }

        @Override
        public void onFinish() {
            // Puts back the original label and, with canSendCode and clickability, allows a new
            // request.
            tvGetVerificationCode.setText("获取验证码");
            canSendCode = true;
            tvGetVerificationCode.setClickable(true);
        }
    };

    @OnClick(R.id.tvGetVerificationCode)
    public void onTvGetVerificationCodeClicked() {
        // 获取验证码
        String number = etPhone.getText().toString();
        if (!number.isEmpty()) {
            if (PhoneNumberValidator.isValidPhone(number)) {
                getVerificationCode(number);
            } else {
                showToast("手机号不合法");
            }
        } else {
            showToast("手机号为空,请输入");
        }
    }

    @OnClick(R.id.btnConfirm)
    public void onBtnConfirmClicked() {
        //登录
        String number = etPhone.getText().toString();
        String code = etVerificationCode.getText().toString();

        // The checks run in order (empty number, invalid number, empty code), so only the first
        // failing one is reported and the request is never sent.
        if (!number.isEmpty()) {
            if (PhoneNumberValidator.isValidPhone(number)) {
                if (!code.isEmpty()) {
                    login(number, code);
                } else {
                    showToast("请输入验证码");
                }
            } else {
                showToast("手机号不合法");
            }
        } else {
            showToast("手机号为空,请输入");
        }
    }

    @OnClick(R.id.tvUserAgreement)
    public void onTvUserAgreementClicked() {
    }

    /**
     * Both handlers share tvUserAgreement; each click runs the empty one first, then this one, so
     * the agreement screen opens once per click.
     */
    @OnClick(R.id.tvUserAgreement)
    public void onTvUserAgreementViewClicked() {
        AgreementActivity.startActivity(LoginActivity.this);
    }
}
