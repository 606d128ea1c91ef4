/*
 * Profile home screen: after binding its views, it sizes the header and its background from notch
 * data. On every onResume it fetches the current user's info and fills in the avatar, name and
 * signature. The fetched object is stored in userInfoData, which initUserInfo reads to update the
 * views, so a failed or empty response leaves the last shown values in place. Taps on the shortcut
 * areas open the message, user home, liked list, settings and profile-edit screens. The base class
 * notch hook is overridden as a no-op because NotchScreen does this layout itself.
 */
package net.belvitec.dev.android.treechat.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;

import java.util.HashMap;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.Http.ApiResult;
import net.belvitec.dev.android.treechat.Http.RequestData;
import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.base.BaseActivity;
import net.belvitec.dev.android.treechat.bean.user.UserInfoData;
import net.belvitec.dev.android.treechat.ui.setting.message.MessageActivity;
import net.belvitec.dev.android.treechat.ui.user.UserHomeActivity;
import net.belvitec.dev.android.treechat.ui.user.mylike.MyLikeListActivity;
import net.belvitec.dev.android.treechat.ui.userinfo.UserInfoActivity;
import net.belvitec.dev.android.treechat.util.DensityUtils;
import net.belvitec.dev.android.treechat.util.ImageLoader;
import net.belvitec.dev.android.treechat.util.ScreenUtils;

public class SettingMyHomeActivity extends BaseActivity {
    @BindView(R.id.ivHeadBg)
    ImageView ivHeadBg;
    @BindView(R.id.ivHeadBack)
    ImageView ivHeadBack;
    @BindView(R.id.tvHeadTitle)
    TextView tvHeadTitle;
    @BindView(R.id.ivHead)
    ImageView ivHead;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvSign)
    TextView tvSign;
    @BindView(R.id.tvEditUserInfo)
    TextView tvEditUserInfo;
    @BindView(R.id.includeHead)
    ConstraintLayout includeHead;

    /**
     * Null until the first response with data arrives; each later successful fetch replaces it.
     */
    UserInfoData userInfoData;

    //处理刘海屏
    private void NotchScreen() {
        NotchScreenManager.getInstance().getNotchInfo(SettingMyHomeActivity.this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo result) {

                // Both casts require includeHead and ivHeadBg to sit directly inside a
                // ConstraintLayout; any other parent type makes them throw.
                ViewGroup.MarginLayoutParams mlp = (ConstraintLayout.LayoutParams) includeHead.getLayoutParams();
                ViewGroup.MarginLayoutParams mlpBg = (ConstraintLayout.LayoutParams) ivHeadBg.getLayoutParams();

                if (result.hasNotch) {
                    // Each rect overwrites the same two values, so only the last rect in
                    // result.notchRects counts. An empty list leaves both params as they were.
                    for (Rect rect : result.notchRects) {
                        // Example: if rect.bottom is 80 and dp2px(12) gives 36, topMargin is 116.
                        // If dp2px(190) gives 570, the background height is 650.
                        mlp.topMargin = rect.bottom + DensityUtils.dp2px(12, SettingMyHomeActivity.this);
                        mlpBg.height = rect.bottom + DensityUtils.dp2px(100 * 1.9f, SettingMyHomeActivity.this);
                    }
                } else {
                    // Without result.hasNotch the offset is the status bar height alone, with no extra 12
                    // added as in the branch above.
                    mlp.topMargin = ScreenUtils.getStatusBarHeight(SettingMyHomeActivity.this);
                    // Example: a status bar of 72 px plus dp2px(190) of 570 gives a background
                    // height of 642.
                    mlpBg.height = ScreenUtils.getStatusBarHeight(SettingMyHomeActivity.this) + DensityUtils.dp2px(100 * 1.9f, SettingMyHomeActivity.this);
                }

                // The params objects were changed in place; setting them back makes the views lay
                // out again with the new margin and height.
                includeHead.setLayoutParams(mlp);
                ivHeadBg.setLayoutParams(mlpBg);
            }
        });
    }

    //获取个人信息
    private void getUserInfo() {
        HashMap<String, Object> params = new HashMap<>();

        RequestData.GetPost(API.getUserInfo, params, new RequestData.Http() {
            @Override
            public void Success(String body) {
                try {
                    // Parse failures are caught and only printed, and the Error callback does
                    // nothing, so in both cases the views keep whatever they showed before.
                    ApiResult<UserInfoData> result = ApiResult.fromJson(body, UserInfoData.class);
                    if (result != null) {
                        UserInfoData data = result.getData();
                        // A result without data neither clears userInfoData nor redraws the views.
                        if (data != null) {
                            userInfoData = data;
                            initUserInfo();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Error(String error) {
            }
        });
    }

    //初始化用户信息
    private void initUserInfo() {
        if (userInfoData != null) {
            //头像
            String head = userInfoData.getHead();
            // An empty or null URL shows the bundled default head image instead of leaving the
            // previous picture in place.
            if (!TextUtils.isEmpty(head)) {
                ImageLoader.loadApiImageWithSvg(SettingMyHomeActivity.this, head, ivHead);
            } else {
                ivHead.setImageResource(R.drawable.common_icon_defaulthead);
            }
            //名字
            String name = userInfoData.getUser_name();
            if (!TextUtils.isEmpty(name)) {
                tvName.setText(name);
            } else {
                // Setting empty text, rather than skipping the update, clears a name left from an
                // earlier fetch. This matters because every resume fetches again.
                tvName.setText("");
            }
            //签名
            String sign = userInfoData.getSignature();
            if (!TextUtils.isEmpty(sign)) {
                tvSign.setText(sign);
            } else {
                tvSign.setText("");
            }
        }
    }


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SettingMyHomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_activity_myhome);
        // NotchScreen's callback reads includeHead and ivHeadBg, so it must run after binding.
        ButterKnife.bind(this);
        //处理刘海屏
        NotchScreen();
    }

    @OnClick(R.id.ivHeadBack)
    public void onIvHeadBackClicked() {
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching here rather than in onCreate refreshes the profile each time the screen returns
        // to the front, such as after closing the edit screen opened from tvEditUserInfo.
        getUserInfo();
    }

    @OnClick(R.id.tvEditUserInfo)
    public void onTvEditUserInfoClicked() {
        UserInfoActivity.startActivity(SettingMyHomeActivity.this, UserInfoActivity.TYPE_FROM_USERHOME);
    }

    @OnClick(R.id.ivHead)
    public void onIvHeadClicked() {

    }

    @OnClick(R.id.viewClickMessage)
    public void onViewClickMessageClicked() {
        MessageActivity.startActivity(SettingMyHomeActivity.this);
    }

    @OnClick(R.id.viewClickHome)
    public void onViewClickHomeClicked() {
        UserHomeActivity.startActivity(SettingMyHomeActivity.this);
    }

    @OnClick(R.id.viewClickLike)
    public void onViewClickLikeClicked() {
        MyLikeListActivity.startActivity(SettingMyHomeActivity.this);
    }

    @OnClick(R.id.viewClickSetting)
    public void onViewClickSettingClicked() {
        SettingActivity.startActivity(SettingMyHomeActivity.this);
    }

    //刘海屏在NotchScreen()中单独处理
    @Override
    public void notchScreen() {
    }
}
