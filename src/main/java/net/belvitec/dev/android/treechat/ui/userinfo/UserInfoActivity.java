/*
 * Shows and edits the user's profile (avatar, nickname, sex, birthday and signature) and saves it
 * to the server. The launch type read from the intent decides two things: whether existing data is
 * first fetched by getUserInfo and filled in by initUserInfo, and where a successful save leads.
 * Choosing an avatar asks for storage permissions and opens PictureSelector, and onActivityResult
 * keeps the picked file in localImageUrl. On confirm, that file is uploaded on a worker thread,
 * its remote name replaces head, and updateUserInfo then posts head, mBirthday, isMan and the text
 * fields.
 */
package net.belvitec.dev.android.treechat.ui.userinfo;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.Http.ApiResult;
import net.belvitec.dev.android.treechat.Http.RequestData;
import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.base.BaseActivity;
import net.belvitec.dev.android.treechat.bean.user.UserInfoData;
import net.belvitec.dev.android.treechat.dialog.CommonTitleDialog;
import net.belvitec.dev.android.treechat.oss.OssCredentialProvider;
import net.belvitec.dev.android.treechat.ui.login.LoginActivity;
import net.belvitec.dev.android.treechat.ui.main.MainActivity;
import net.belvitec.dev.android.treechat.util.EditTextFilters;
import net.belvitec.dev.android.treechat.util.ImageLoader;
import net.belvitec.dev.android.treechat.view.picker.DatePickerDialog;

public class UserInfoActivity extends BaseActivity {

    @BindView(R.id.tvHeadTitle)
    TextView tvHeadTitle;

    @BindView(R.id.ivHead)
    ImageView ivHead;
    @BindView(R.id.etNikeName)
    TextView etNikeName;
    @BindView(R.id.ivSexWoman)
    ImageView ivSexWoman;
    @BindView(R.id.ivSexMan)
    ImageView ivSexMan;
    @BindView(R.id.tvDateOfBirth)
    TextView tvDateOfBirth;
    @BindView(R.id.etSignature)
    EditText etSignature;
    @BindView(R.id.ivSex)
    ImageView ivSex;

    /**
     * Starts as true, and chooseSex repaints the icons only when its argument differs, so a fresh
     * screen shows man as whatever the layout already displays; updateUserInfo sends true as sex 1
     * and false as 2.
     */
    boolean isMan = true;
    /**
     * initUserInfo also fills this from the server's head URL. If it is empty and localImageUrl is
     * empty too, confirm is refused.
     */
    String head = "";//上传头像返回的图片名
    /**
     * Birthday in epoch milliseconds, as used by Date and returned by the date picker; 0 means
     * none has been chosen, and onBtnConfirmClicked then refuses to save.
     */
    long mBirthday = 0;

    /**
     * Launch types passed under EXTRA_TYPE: boot and user home load existing data first; boot and
     * login go on to MainActivity after saving, while user home just closes.
     */
    public static final int TYPE_FROM_LOGIN = 0;
    public static final int TYPE_FROM_BOOT = 1;
    public static final int TYPE_FROM_USERHOME = 2;
    public static final String EXTRA_TYPE = "type";
    int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo_activity_userinfomain);
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request code 188, the code selectHeadPicture passes to
        // forResult, is handled; a cancelled pick leaves the avatar as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size() > 0) {
                        // Only the first picked item is used, matching maxSelectNum(1).
                        LocalMedia selectedMedia = selectList.get(0);
                        if (selectedMedia != null) {
                            String format = selectedMedia.getMimeType();
                            if (!TextUtils.isEmpty(format) && format.contains("image")) {
                                // gif 使用另一条路径
                                String path;
                                String androidQToPath = selectedMedia.getAndroidQToPath();
                                // A gif, or an empty androidQToPath, falls back to getPath().
                                if (!TextUtils.isEmpty(androidQToPath) && !format.contains("gif")) {
                                    path = androidQToPath;
                                } else {
                                    path = selectedMedia.getPath();
                                }
                                // The picked file is only previewed and remembered in
                                // localImageUrl; head keeps its old value until
                                // onBtnConfirmClicked uploads the file.
                                ImageLoader.loadUrlWithLauncher(this, path, ivHead);
                                localImageUrl = path;
                            }
                        }
                    }
                    break;
            }
        }
    }

    private void init() {
        initIntent();
        // A login launch skips the fetch, so the form starts empty and the user must supply a
        // head, a name and a birthday.
        if (TYPE_FROM_BOOT == type || TYPE_FROM_USERHOME == type) {
            getUserInfo();
        }
        EditTextFilters.disableLineBreaks(etSignature);
    }

    private void initIntent() {
        // A missing extra counts as TYPE_FROM_LOGIN.
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_FROM_LOGIN);
    }

    private void initUserInfo() {
        // getUserInfo's success callback sets userInfoData just before calling this; a null leaves
        // the form untouched.
        if (userInfoData != null) {
            String head_pic_url = userInfoData.getHead();
            if (!TextUtils.isEmpty(head_pic_url)) {
                // Keeping the server URL in head lets confirm pass the avatar check without a new
                // upload.
                head = head_pic_url;
                ImageLoader.loadApiImageWithSvg(this, head_pic_url, ivHead);
            } else {
                ivHead.setImageResource(R.drawable.common_icon_defaulthead);
            }
            String nike_name = userInfoData.getUser_name();
            if (!TextUtils.isEmpty(nike_name)) {
                etNikeName.setText(nike_name);
            } else {
                etNikeName.setText("");
            }
            String signature = userInfoData.getSignature();
            if (!TextUtils.isEmpty(signature)) {
                etSignature.setText(signature);
            } else {
                etSignature.setText("");
            }
            // Sex 2 selects woman; any other value, including 0 for an unset field, selects man.
            if (2 == userInfoData.getSex()) {
                chooseSex(false);
            } else {
                chooseSex(true);
            }
            long birthday = userInfoData.getBirthday();
            // Only a positive value is taken, otherwise mBirthday stays 0 and confirm asks for a
            // birthday. For example, 946684800000 formats as 2000-01-01 in UTC, but
            // SimpleDateFormat here uses the device's default zone, so the shown day can shift.
            if (birthday > 0) {
                mBirthday = birthday;
                String date_str = null;
                try {
                    date_str = new SimpleDateFormat("yyyy-MM-dd").format(new Date(mBirthday));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(date_str)) {
                    tvDateOfBirth.setText(date_str);
                }
            }

        }
    }

    /**
     * Last profile loaded from the server; null until getUserInfo succeeds.
     */
    UserInfoData userInfoData;
    /**
     * Local path of a newly picked avatar; when non-empty, confirm uploads it before saving.
     */
    String localImageUrl;

    private void getUserInfo() {
        HashMap<String, Object> params = new HashMap<>();
        // Sends an empty parameter map and parses the reply as an ApiResult of UserInfoData.
        // Request errors and parse failures are ignored, leaving the form as it was.
        RequestData.GetPost(API.getUserInfo, params, new RequestData.Http() {
            @Override
            public void Success(String content) {
                try {
                    ApiResult<UserInfoData> resultModel = ApiResult.fromJson(content, UserInfoData.class);
                    if (resultModel != null) {
                        UserInfoData userInfoData = resultModel.getData();
                        if (userInfoData != null) {
                            // The local variable shadows the field, hence the qualified
                            // assignment.
                            UserInfoActivity.this.userInfoData = userInfoData;
                            initUserInfo();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Error(String err) {

            }

        });
    }

    @OnClick(R.id.ivHead)
    public void onIvHeadClicked() {
        selectHeadPicture();
    }

    private void selectHeadPicture() {
        // Both storage permissions are requested before the gallery opens.
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE), new CheckRequestPermissionsListener() {

            @Override
            public void onPermissionDenied(Permission[] result) {
                if (result[0] != null) {
                    // If a rationale should be shown, the request is repeated by calling this
                    // method again. Otherwise the dialog offers to open the app settings page.
                    if (result[0].shouldRationale()) {
                        selectHeadPicture();
                    } else {
                        Dialog dialog = new CommonTitleDialog(
                                UserInfoActivity.this, "必须要允许存储的权限才可以正常使用此功能," + "请在设置页开启相关权限",
                                new CommonTitleDialog.TitleDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        SoulPermission.getInstance().goApplicationSettings();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                        dialog.show();
                    }
                }
            }

            @Override
            public void onAllPermissionOk(Permission[] result) {
                // Opens a single-image picker with camera, 1:1 free-style crop and compression;
                // the result returns to onActivityResult under request code 188.
                PictureSelector.create(UserInfoActivity.this)
                        .openGallery(PictureMimeType.ofImage()).theme(R.style.picture_default_style).maxSelectNum(1).minSelectNum(1).imageSpanCount(3)
                        .selectionMode(1)
                        .previewImage(true)
                        .isCamera(true)
                        .imageFormat(".JPEG")
                        .isZoomAnim(true).sizeMultiplier(0.5f).enableCrop(true).compress(true).glideOverride(160, 160)
                        .withAspectRatio(1, 1).hideBottomControls(false).isGif(true).freeStyleCropEnabled(true)
                        .forResult(188);
            }
        });
    }

    @OnClick(R.id.ivHeadBack)
    public void onIvHeadBackViewClicked() {
        // Only a boot launch asks before leaving: confirm opens LoginActivity, and cancel closes
        // this screen.
        if (TYPE_FROM_BOOT == type) {
            CommonTitleDialog commonTitleDialog = new CommonTitleDialog(this, "确定返回重新登录吗？", new CommonTitleDialog.TitleDialogListener() {
                @Override
                public void onConfirm() {
                    LoginActivity.startActivity(UserInfoActivity.this);
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
            // Showing a dialog on a destroyed activity would fail because its window is gone, so
            // the dialog is skipped then.
            if (!isDestroyed()) {
                commonTitleDialog.show();
            }
        } else {
            finish();
        }
    }

    @OnClick(R.id.viewClickDateOfBirth)
    public void onViewClickDateOfBirthClicked() {
        DatePickerDialog.show(this, new DatePickerDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(String date_str, long timeMs) {
                tvDateOfBirth.setText(date_str);
                // timeMs becomes the birthday that updateUserInfo sends; the displayed text is the
                // picker's string as given.
                mBirthday = timeMs;
            }
        });
    }

    @OnClick(R.id.viewClickSexMan)
    public void onViewClickSexManClicked() {
        chooseSex(true);
    }

    @OnClick(R.id.viewClickSexWoman)
    public void onViewClickSexWomanClicked() {
        chooseSex(false);
    }

    private void chooseSex(boolean is_man) {
        // Repeating the current choice does nothing.
        if (isMan != is_man) {
            if (is_man) {
                ivSexMan.setImageResource(R.drawable.userinfo_icon_sex_selected);
                ivSexWoman.setImageResource(R.drawable.userinfo_icon_sex_unselected);
                ivSex.setImageResource(R.drawable.common_icon_male);
            } else {
                ivSexMan.setImageResource(R.drawable.userinfo_icon_sex_unselected);
                ivSexWoman.setImageResource(R.drawable.userinfo_icon_sex_selected);
                ivSex.setImageResource(R.drawable.common_icon_female);
            }
            isMan = is_man;
        }
    }

    /**
     * type should be one of the TYPE_FROM_ constants, since it decides fetching, back behaviour
     * and where saving leads.
     */
    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @OnClick(R.id.btnConfirm)
    public void onBtnConfirmClicked() {
        String nike_name = etNikeName.getText().toString();
        // Checked as updateUserInfo sends it, trimmed, so a name made only of spaces is refused.
        if (!TextUtils.isEmpty(nike_name.trim())) {
            // Checks run in the order name, birthday, avatar, and only the first failing one is
            // reported.
            if (mBirthday == 0) {
                showToast("请选择生日");
            } else {
                // An avatar counts if one was picked now or came from the server.
                if (TextUtils.isEmpty(localImageUrl) && TextUtils.isEmpty(head)) {
                    showToast("请选择头像");
                } else {

                    if (!TextUtils.isEmpty(localImageUrl)) {
                        // The upload runs off the main thread. Its callback is posted back with
                        // runOnUiThread because it shows toasts, sets head and starts the save.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                OssCredentialProvider.fetchCredentialsAndUpload(localImageUrl, new OssCredentialProvider.UploadCallback() {
                                    @Override
                                    public void onUploadResult(String remoteFileName) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // "失败" marks a failed upload: nothing is saved.
                                                if (remoteFileName.equals("失败")) {
                                                    showToast("头像上传失败");
                                                    return;
                                                }
                                                head = remoteFileName;
                                                //头像文件上传成功，上传用户信息到服务器
                                                updateUserInfo();
                                            }
                                        });
                                    }
                                });
                            }
                        }).start();
                    } else {
                        // With no new pick, the head loaded from the server is sent again.
                        updateUserInfo();
                    }
                }
            }
        } else {
            showToast("请输入昵称");
        }
    }

    private void updateUserInfo() {
        HashMap<String, Object> params = new HashMap<>();

        String nickname = etNikeName.getText().toString();
        // Only the name is trimmed; the signature below is sent as typed.
        if (!TextUtils.isEmpty(nickname)) {
            nickname = nickname.trim();
        }
        params.put("userName", nickname);
        params.put("birthday", mBirthday);
        // 1 is man and 2 is woman, the same codes initUserInfo reads.
        params.put("sex", isMan ? 1 : 2);
        params.put("headType", 1);
        params.put("customHead", head);
        params.put("signature", etSignature.getText().toString());
        // The progress dialog is dismissed on both success and error.
        showDialog();
        RequestData.GetPost(API.updateUserInfo, params, new RequestData.Http() {
            @Override
            public void Success(String content) {
                dismissDialog();
                // The response body is not checked, so any Success callback moves on: boot and
                // login launches go to MainActivity, and user home just finishes.
                if (TYPE_FROM_BOOT == type || TYPE_FROM_LOGIN == type) {
                    MainActivity.startActivity(UserInfoActivity.this);
                } else {
                    finish();
                }
            }

            @Override
            public void Error(String err) {
                dismissDialog();
            }

        });
    }

}
