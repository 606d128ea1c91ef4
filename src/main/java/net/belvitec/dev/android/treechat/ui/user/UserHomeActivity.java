/*
 * Shows a user's profile screen: a header with avatar, sex icon, name and signature, a two-tab
 * pager of ProductionFragment and EvaluateFragment, and one action button. onCreate binds the
 * views, moves the back button clear of any notch, then calls init. init reads the userId extra,
 * picks header and action resources by whether an id was given, builds the pager and requests the
 * profile. The network callback stores the answer in userInfoData and fills the header through
 * initUserInfo. The more button loads report reasons, shows a picker and posts a report; the
 * action button either checks recording and storage permissions and opens RecordActivity, or
 * starts a call through CallActivity.
 */
package net.belvitec.dev.android.treechat.ui.user;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.Http.ApiResult;
import net.belvitec.dev.android.treechat.Http.ApiResult4List;
import net.belvitec.dev.android.treechat.Http.RequestData;
import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.base.BaseActivity;
import net.belvitec.dev.android.treechat.bean.common.ReportData;
import net.belvitec.dev.android.treechat.bean.user.UserInfoData;
import net.belvitec.dev.android.treechat.util.AudioHelper;
import net.belvitec.dev.android.treechat.util.DensityUtils;
import net.belvitec.dev.android.treechat.util.ImageLoader;
import net.belvitec.dev.android.treechat.util.ScreenUtils;
import net.belvitec.dev.android.treechat.dialog.CommonReportDialog;
import net.belvitec.dev.android.treechat.dialog.CommonTitleDialog;
import net.belvitec.dev.android.treechat.ui.call.CallActivity;
import net.belvitec.dev.android.treechat.ui.record.RecordActivity;
import net.belvitec.dev.android.treechat.ui.user.evaluate.EvaluateFragment;
import net.belvitec.dev.android.treechat.ui.user.produtction.ProductionFragment;
import net.belvitec.dev.android.treechat.view.TabPageIndicator;

public class UserHomeActivity extends BaseActivity {

    /**
     * Intent extra key written by startActivity(Context, int) and read by initIntent; when it is
     * absent the id falls back to -1.
     */
    public static final String EXTRA_USERID = "userId";

    @BindView(R.id.ivBg)
    ImageView ivBg;
    @BindView(R.id.cardView)
    CardView cardView;
    @BindView(R.id.ivHead)
    ImageView ivHead;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvSign)
    TextView tvSign;
    @BindView(R.id.indicator)
    TabPageIndicator indicator;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.ibAction)
    ImageButton ibAction;
    @BindView(R.id.btnMore)
    Button btnMore;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.ivSex)
    ImageView ivSex;
    @BindView(R.id.viewBottom)
    View viewBottom;

    /**
     * fragments and fragmentsTitles are filled in the same order and read by the same position in
     * the adapter, so they must stay equal in length and aligned.
     */
    List<Fragment> fragments;
    List<String> fragmentsTitles;
    FragmentPagerAdapter fragmentPagerAdapter;

    /**
     * -1 means no id was passed; that case hides the report button, shows the add-production
     * action and sends getUserInfo without a userId parameter.
     */
    int userId = -1;

    /**
     * Null until getUserInfo gets a non-null data object; initUserInfo reads only this field.
     */
    UserInfoData userInfoData;

    /**
     * Starts the screen without the extra, so initIntent leaves userId at -1.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, UserHomeActivity.class));
    }

    public static void startActivity(Context context, int userId) {
        Intent intent = new Intent(context, UserHomeActivity.class);
        intent.putExtra(EXTRA_USERID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_userhomepage);
        // Binding must follow setContentView because it looks views up in the inflated layout, and
        // NotchScreen and init both use bound fields such as btnBack and ivBg.
        ButterKnife.bind(this);
        NotchScreen();
        init();
    }

    /**
     * Left empty; the back button is positioned by NotchScreen, which onCreate calls directly.
     */
    @Override
    public void notchScreen() {

    }

    void NotchScreen() {
        // The result arrives in a callback, and the cast assumes btnBack sits in a
        // ConstraintLayout. With a notch, topMargin is reassigned for each notch rectangle, so the
        // last one wins: a bottom of 80px plus 10dp at density 3 (30px) gives 110px. Without a
        // notch the margin is the status bar height plus the same 10dp.
        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo result) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) btnBack.getLayoutParams();
                if (result.hasNotch) {
                    for (Rect rect : result.notchRects) {
                        layoutParams.topMargin = rect.bottom + DensityUtils.dp2px(10.0F, UserHomeActivity.this);
                    }
                } else {
                    layoutParams.topMargin = ScreenUtils.getStatusBarHeight(UserHomeActivity.this) + DensityUtils.dp2px(10.0F, UserHomeActivity.this);
                }
                btnBack.setLayoutParams(layoutParams);
            }
        });
    }

    private void init() {
        // initIntent has to run first, because the resource choice, both fragments and the profile
        // request all depend on userId.
        initIntent();
        if (userId == -1) {
            ivBg.setImageResource(R.drawable.setting_bg_myhome_headbg);
            btnMore.setVisibility(View.GONE);
            ibAction.setBackgroundResource(R.drawable.common_icon_userhome_addproduction);
        } else {
            ivBg.setImageResource(R.drawable.setting_bg_otherhome_headbg);
            btnMore.setVisibility(View.VISIBLE);
            ibAction.setBackgroundResource(R.drawable.common_icon_userhome_call);
        }
        initViewPager();
        getUserInfo();
    }

    private void initIntent() {
        userId = getIntent().getIntExtra(EXTRA_USERID, -1);
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        fragmentsTitles = new ArrayList<>();

        // Both fragments receive the same userId, including -1, so they show the same user as the
        // header.
        ProductionFragment productionFragment = ProductionFragment.getInstance(userId);
        EvaluateFragment evaluateFragment = EvaluateFragment.getInstance(userId);

        fragments.add(productionFragment);
        fragments.add(evaluateFragment);
        fragmentsTitles.add("个人主页");
        fragmentsTitles.add("评价");

        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return fragmentsTitles.get(position);
            }
        };
        // The adapter is set before setViewPager so the indicator can build its tabs from
        // getPageTitle.
        viewPager.setAdapter(fragmentPagerAdapter);
        indicator.setViewPager(viewPager);

        setTabPagerIndicator();
    }

    /**
     * Loads the list of report reasons with no parameters and turns the result into a
     * CommonReportDialog. The loading dialog is dismissed on both success and error. A response
     * that fails to parse is printed and dropped, so no picker appears.
     */
    private void getReportContent() {
        HashMap<String, Object> _Map = new HashMap<>();
        showDialog();
        RequestData.GetPost(API.getReportContent, _Map, new RequestData.Http() {
            @Override
            public void Success(String result) {
                dismissDialog();
                try {
                    ApiResult4List<ReportData> apiResult4List = ApiResult4List.fromJson(result, ReportData.class);
                    if (apiResult4List != null) {
                        List<ReportData> list = apiResult4List.getData();
                        if (list != null) {
                            Dialog dialog = new CommonReportDialog(UserHomeActivity.this, list, new CommonReportDialog.OnReportSelectedListener() {
                                @Override
                                public void onReportSelected(int id) {
                                    // A selected id of 0 or below sends nothing, and no report is
                                    // sent when userId is -1.
                                    if (id > 0) {
                                        if (userId != -1)
                                            reportUser(id);
                                    }
                                }
                            });
                            // The response may arrive after the screen has closed, and showing a
                            // dialog on a destroyed activity would fail, so it is skipped then.
                            if (!isDestroyed())
                                dialog.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Error(String error) {
                dismissDialog();
            }
        });
    }

    private void getUserInfo() {
        HashMap<String, Object> _Map = new HashMap<>();
        // Without the parameter the request carries an empty map.
        if (userId != -1) {
            _Map.put("userId", userId);
        }
        RequestData.GetPost(API.getUserInfo, _Map, new RequestData.Http() {
            @Override
            public void Success(String result) {
                try {
                    ApiResult<UserInfoData> apiResult = ApiResult.fromJson(result, UserInfoData.class);
                    if (apiResult != null) {
                        UserInfoData info = apiResult.getData();
                        if (info != null) {
                            userInfoData = info;
                            initUserInfo();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Errors are ignored, so the header keeps whatever the layout shows.
            @Override
            public void Error(String error) {

            }
        });
    }

    /**
     * Fills the header from userInfoData. An empty head path falls back to the default avatar. A
     * sex value of 2 shows the female icon and any other value shows the male icon. Empty name or
     * signature is set to "" so that no earlier text stays visible.
     */
    private void initUserInfo() {
        if (userInfoData != null) {

            String head = userInfoData.getHead();
            if (!TextUtils.isEmpty(head)) {
                ImageLoader.loadApiImageWithSvg(this, head, ivHead);
            } else {
                ivHead.setImageResource(R.drawable.common_icon_defaulthead);
            }

            int sex = userInfoData.getSex();
            if (2 == sex) {
                ivSex.setImageResource(R.drawable.common_icon_female);
            } else {
                ivSex.setImageResource(R.drawable.common_icon_male);
            }

            String user_name = userInfoData.getUser_name();
            if (!TextUtils.isEmpty(user_name)) {
                tvName.setText(user_name);
            } else {
                tvName.setText("");
            }

            String sign = userInfoData.getSignature();
            if (!TextUtils.isEmpty(sign)) {
                tvSign.setText(sign);
            } else {
                tvSign.setText("");
            }
        }
    }

    /**
     * Posts the report, with the profile's userId as reportUserId and the chosen reason as
     * reasonId. An error message is toasted only when it is non-empty.
     */
    private void reportUser(int id) {
        HashMap<String, Object> _Map = new HashMap<>();
        _Map.put("reportUserId", userId);
        _Map.put("reasonId", id);
        showDialog();
        RequestData.GetPost(API.reportUser, _Map, new RequestData.Http() {
            @Override
            public void Success(String result) {
                dismissDialog();
                showToast("举报成功");
            }

            @Override
            public void Error(String error) {
                dismissDialog();
                if (!TextUtils.isEmpty(error))
                    showToast(error);
            }
        });
    }

    /**
     * Styles the tab strip. In Color.parseColor's #AARRGGBB form the 00 alpha prefix makes the
     * divider and underline fully transparent. The text size is passed in pixels, converted from
     * 16dp.
     */
    private void setTabPagerIndicator() {
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        indicator.setDividerColor(Color.parseColor("#0000bbcf"));
        indicator.setUnderlineColor(Color.parseColor("#0000bbcf"));
        indicator.setDividerPadding(10);
        indicator.setIndicatorColor(Color.parseColor("#FF81D8CF"));
        indicator.setTextColorSelected(Color.parseColor("#FF81D8CF"));
        indicator.setTextColor(Color.parseColor("#FF999999"));
        indicator.setTextSize(DensityUtils.dp2px(16.0F, this));
    }

    @OnClick(R.id.btnBack)
    public void onBtnBackClicked() {
        finish();
    }

    @OnClick(R.id.btnMore)
    public void onBtnMoreClicked() {
        getReportContent();
    }

    @OnClick(R.id.ivBg)
    public void onIvBgClicked() {
    }

    @OnClick(R.id.ivHead)
    public void onIvHeadClicked() {
    }

    @OnClick(R.id.ibAction)
    public void onIbActionViewClicked() {
        // Stops local audio and broadcasts a pause action before opening recording or a call, so
        // no music keeps playing over them.
        AudioHelper.stopAll();
        //广播通知暂停音乐播放
        sendBroadcast(new Intent("TREECHAT_MUSIC_INTENT_ACTION_PAUSE"));
        // Without an id the button adds a production; with an id it starts an outgoing call to
        // that user.
        if (userId == -1) {
            addProduction();
        } else {
            CallActivity.startActivity(this, CallActivity.TYPE_CALLING, userId);

        }
    }

    /**
     * Requests microphone and external storage access together. On denial only the first status
     * entry is checked: if a rationale may still be shown the method calls itself to ask again,
     * otherwise a dialog offers to open the permission settings. RecordActivity opens only when
     * all three permissions are granted.
     */
    private void addProduction() {
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), new CheckRequestPermissionsListener() {
            @Override
            public void onPermissionDenied(Permission[] status) {
                Permission permission = status[0];
                if (permission != null) {
                    if (permission.shouldRationale()) {
                        addProduction();
                    } else {
                        new CommonTitleDialog(UserHomeActivity.this, "必须要允许录音、存储的权限才可以正常使用此功能,请在设置页开启相关权限", new CommonTitleDialog.TitleDialogListener() {
                            @Override
                            public void onConfirm() {
                                SoulPermission.getInstance().goPermissionSettings();
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
                    }
                }
            }

            @Override
            public void onAllPermissionOk(Permission[] status) {
                RecordActivity.startActivity(UserHomeActivity.this);
            }
        });
    }
}
