/*
 * Runs the home screen: a horizontal pager of audio records that moves one page per swipe, a
 * header for the current record's user, like and play buttons, and a slide control that opens a
 * call. Playback lives in MusicService, which the activity starts and binds. The activity keeps
 * currentAudioPlayingPosition, the shared productionDataList and the pager in step with the
 * service's current index. Data arrives through RequestData callbacks (version check, user info,
 * online flag, more random records) and through EventBus events that report play state and like
 * changes. onCreate must create the list and adapter before the binding callback appends the
 * service's playlist, and swipes near the end of the list ask the server for more records.
 */
package net.belvitec.dev.android.treechat.ui.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;

import listener.UpdateDownloadListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import lib.adapter.recycler.common.BaseListAdapter;
import lib.adapter.recycler.common.holder.ListViewHolder;

import model.UiConfig;
import model.UpdateConfig;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.Http.ApiResult;
import net.belvitec.dev.android.treechat.Http.ApiResult4List;
import net.belvitec.dev.android.treechat.Http.RequestData;
import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.base.BaseActivity;
import net.belvitec.dev.android.treechat.bean.common.LatestVersionData;
import net.belvitec.dev.android.treechat.bean.common.OnlineFlagData;
import net.belvitec.dev.android.treechat.bean.common.ProductionData;
import net.belvitec.dev.android.treechat.bean.event.ChangeHomeProductionLikeEvent;
import net.belvitec.dev.android.treechat.bean.user.UserInfoData;
import net.belvitec.dev.android.treechat.dialog.CommonTitleDialog;
import net.belvitec.dev.android.treechat.ui.call.CallActivity;
import net.belvitec.dev.android.treechat.ui.record.RecordActivity;
import net.belvitec.dev.android.treechat.ui.setting.SettingMyHomeActivity;
import net.belvitec.dev.android.treechat.ui.user.UserHomeActivity;
import net.belvitec.dev.android.treechat.util.AppUtils;
import net.belvitec.dev.android.treechat.util.AudioHelper;
import net.belvitec.dev.android.treechat.util.DensityUtils;
import net.belvitec.dev.android.treechat.util.ImageLoader;
import net.belvitec.dev.android.treechat.util.PrefsStore;
import net.belvitec.dev.android.treechat.util.ScreenUtils;
import net.belvitec.dev.android.treechat.view.PlayMusicView;
import net.belvitec.dev.android.treechat.view.SlideLockView;
import net.belvitec.dev.android.treechat.wangyiyun.WangyiyunHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import update.UpdateAppUtils;

public class MainActivity extends BaseActivity {
    private final static String TAG = "MainActivity";

    @BindView(R.id.recyclerViewPager)
    RecyclerView recyclerViewPager;
    @BindView(R.id.ivHead)
    ImageView ivHead;
    @BindView(R.id.tvNikeName)
    TextView tvNikeName;
    @BindView(R.id.tvSign)
    TextView tvSign;
    @BindView(R.id.ivLike)
    ImageView ivLike;
    @BindView(R.id.ibAdd)
    ImageButton ibAdd;

    @BindView(R.id.tvOnlineStatus)
    TextView tvOnlineStatus;

    @BindView(R.id.slideLockView)
    SlideLockView slideLockView;

    /**
     * Mirrors the service's play state. It is read from the binder on connect and updated by
     * play-status events, and it decides whether the play button pauses or plays.
     */
    private boolean isPlaying;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always counts as a first press.
     */
    private long mExitTime;
    UserInfoData userInfoData;
    ProductionPagerAdapter recycleViewPagerAdapter;
    /**
     * One list shared by reference with the adapter and handed to the service through setPlaylist.
     * This class only ever appends to it, so indexes already handed out stay valid.
     */
    List<ProductionData> productionDataList;

    /**
     * Index into productionDataList of the record shown in the header. It is usually re-read from
     * the binder's getCurrentIndex, and every reader bounds-checks it first.
     */
    private int currentAudioPlayingPosition;

    /**
     * Stays null until setMusicService first needs it. In the branch where the service is not
     * running, null also means startService has not yet been called by this instance.
     */
    private Intent mServiceIntent;

    @BindView(R.id.ivPlay)
    ImageView ivPlay;

    private MusicService.MusicBinder mMusicBinder;
    /**
     * Guards against binding twice in setMusicService and against unbinding a connection that is
     * not bound in onDestroy.
     */
    private boolean isBindService;

    /**
     * Set true by a STOP event and false by PAUSE or PLAYING. The play button passes it to playAt
     * as its second argument.
     */
    boolean isStop;
    /**
     * A snapshot taken once in initService. It is not refreshed later.
     */
    boolean serviceRunning;

    /**
     * Set true by any touch on the pager. Only while it is true do snap changes start the next or
     * previous track. The next/previous play event resets it so that programmatic scrolls do not
     * drive playback.
     */
    boolean isSnapRecyclerViewPager = false;

    /**
     * Left empty; the notch layout is done by NotchScreen, which onCreate calls.
     */
    @Override
    public void notchScreen() {

    }

    /**
     * Places the add button dp2px(12.0f) below the bottom of the notch, or below the status bar
     * when there is no notch. With several notch rects the loop overwrites the margin each time,
     * so the last rect in iteration order decides.
     */
    private void NotchScreen() {
        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo result) {
                ConstraintLayout.LayoutParams mlp = (ConstraintLayout.LayoutParams) ibAdd.getLayoutParams();
                if (result.hasNotch) {
                    // 有刘海时按刘海区域底部计算上边距
                    Iterator<Rect> iterator = result.notchRects.iterator();
                    while (iterator.hasNext()) {
                        Rect rect = iterator.next();
                        mlp.topMargin = rect.bottom + DensityUtils.dp2px(12.0f, MainActivity.this);
                    }
                } else {
                    int statusBarHeight = ScreenUtils.getStatusBarHeight(MainActivity.this);
                    mlp.topMargin = statusBarHeight + DensityUtils.dp2px(12.0f, MainActivity.this);
                }
                // Setting the params back is what makes the changed margin take effect in the next
                // layout pass.
                ibAdd.setLayoutParams(mlp);

            }
        });
    }

    /**
     * Calls AppOpsManager.checkOpNoThrow by reflection with a fixed op code for this app's uid and
     * package. It returns true only for MODE_ALLOWED. Any failure, such as a missing method, an
     * access error or a bad cast, is logged and gives false.
     */
    public static boolean canBackgroundStart(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Class clazz = ops.getClass();
            Method method = clazz.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int op = 10021;
            // ops.checkOpNoThrow(op, uid, packageName)
            Integer result = (Integer) method.invoke(ops, op, android.os.Process.myUid(), context.getPackageName());
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Log.e(TAG, "not support", e);
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Double-press exit. With mExitTime at 0, a press at any real clock time is more than 2000 ms
     * later, so it shows the toast and stores the time. A second press 1500 ms later is within
     * 2000 ms and sends the user home. A press after 2500 ms toasts again.
     */
    public void exit() {
        if (System.currentTimeMillis() - mExitTime > 2000) {
            showToast("再按一次退出");
            mExitTime = System.currentTimeMillis();
        } else {
            // This goes to the launcher instead of calling finish(), so the activity is not
            // finished here and the bound service keeps playing.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    /**
     * Sends the local version name and shows an update dialog only when the server's verCode is
     * above the local version code. For example, a server verCode of 12 against a local 11 shows
     * the dialog, and 11 against 11 does nothing. Empty titles and details get built-in defaults.
     * Parse errors are caught and printed, and the Error callback is empty, so a failed check
     * shows nothing.
     */
    private void checkLatestVersion() {
        HashMap<String, Object> params = new HashMap<>();
        String versionName = AppUtils.getVersionName(this);
        params.put("version", versionName);
        RequestData.GetPost(API.selectLatestVersion, params, new RequestData.Http() {
            @Override
            public void Success(String response) {
                try {
                    ApiResult<LatestVersionData> apiResult = ApiResult.fromJson(response, LatestVersionData.class);
                    if (null != apiResult) {
                        LatestVersionData latestVersionData = apiResult.getData();
                        if (null != latestVersionData) {
                            int verCode = latestVersionData.getVerCode();
                            // A verCode of 0 or less is ignored, so an empty or default record
                            // never triggers an update.
                            if (verCode > 0) {
                                int versionCode = AppUtils.getVersionCode(MainActivity.this);
                                if (verCode > versionCode) {
                                    String downloadLink = latestVersionData.getDownloadLink();
                                    int updateType = latestVersionData.getUpdateType();
                                    String titleTemp = latestVersionData.getTitle();
                                    String title;
                                    if (TextUtils.isEmpty(titleTemp)) {
                                        title = "版本升级";
                                    } else {
                                        title = titleTemp;
                                    }
                                    String updateDetailTemp = latestVersionData.getUpdateDetail();
                                    String updateDetail;
                                    if (TextUtils.isEmpty(updateDetailTemp)) {
                                        updateDetail = "1、优化界面\n2、修复相关bug\n3、提升用户体验";
                                    } else {
                                        updateDetail = updateDetailTemp;
                                    }
                                    boolean isForce = false;
                                    // Only UPDATETYPE_FORCE makes the update forced; every other
                                    // type leaves isForce false.
                                    if (updateType == LatestVersionData.UPDATETYPE_FORCE) {
                                        isForce = true;
                                    }
                                    UpdateConfig updateConfig = new UpdateConfig();
                                    updateConfig.setDebug(true);
                                    updateConfig.setNotifyImgRes(R.mipmap.ic_launcher);
                                    updateConfig.setForce(isForce);

                                    UiConfig uiConfig = new UiConfig();
                                    uiConfig.setUiType("PLENTIFUL");


                                    // The download listener callbacks are empty, so progress,
                                    // errors and completion are left to UpdateAppUtils's own UI.
                                    UpdateAppUtils.getInstance()
                                            .apkUrl(downloadLink)
                                            .updateTitle(title)
                                            .updateContent(updateDetail)
                                            .uiConfig(uiConfig)
                                            .updateConfig(updateConfig)
                                            .setUpdateDownloadListener(new UpdateDownloadListener() {
                                                @Override
                                                public void onStart() {

                                                }

                                                @Override
                                                public void onError(@NotNull Throwable e) {

                                                }

                                                @Override
                                                public void onFinish() {

                                                }

                                                @Override
                                                public void onDownload(int percent) {

                                                }
                                            })
                                            .update();
                                }
                            }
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_chatmain);
        // Views must be bound before NotchScreen uses ibAdd and before initCDViewPager uses
        // recyclerViewPager.
        ButterKnife.bind(this);
        checkLatestVersion();
        NotchScreen();
        initPermission();
        setTagAndAlias();
        // Registration happens before initService starts or binds the service, and onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        WangyiyunHelper.setDebug(true);
        // This must run before initService, because onServiceConnected appends to
        // productionDataList, which is created here, and notifies the adapter set up here.
        initCDViewPager();
        initService();
        slideLockView.setLockListener(new SlideLockView.LockListener() {
            @Override
            public void onUnlock() {
                ProductionData currentProductionData = getCurrentProductionData();
                if (currentProductionData != null) {
                    int userId = currentProductionData.getUserId();
                    // Records with a userId of 0 or less never start a call.
                    if (userId > 0) {
                        // Playback is stopped in two ways before the call screen opens: through
                        // AudioHelper directly and through the pause broadcast.
                        AudioHelper.stopAll();
                        Intent pauseIntent = new Intent("TREECHAT_MUSIC_INTENT_ACTION_PAUSE");
                        sendBroadcast(pauseIntent);
                        CallActivity.startActivity(MainActivity.this, CallActivity.TYPE_CALLING, userId);
                    }
                }
            }
        });
    }

    /**
     * Both permission callbacks are empty, so the grant result changes nothing here. The
     * background-UI dialog below is shown whatever the user answered.
     */
    private void initPermission() {
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WAKE_LOCK,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.SYSTEM_ALERT_WINDOW),
                new CheckRequestPermissionsListener() {
                    @Override
                    public void onPermissionDenied(Permission[] permissions) {

                    }

                    @Override
                    public void onAllPermissionOk(Permission[] permissions) {

                    }
                });
        // Only the cancel button stores the flag, so that choice hides the dialog in later
        // onCreate calls. Confirm opens the app settings without storing it, so the dialog comes
        // back next time.
        if (!PrefsStore.getBoolean("isNotShouldTipBackgroundPopUiPermission", false)) {
            new CommonTitleDialog(this,
                    "您需要开启\n\"后台弹出界面\"、\"锁屏显示\"、\"通知管理\"\n权限才可以正常使用通话功能！请在系统设置中开启!",
                    "去设置", "设置过了",
                    new CommonTitleDialog.TitleDialogListener() {
                        @Override
                        public void onConfirm() {
                            SoulPermission.getInstance().goApplicationSettings();
                        }

                        @Override
                        public void onCancel() {
                            PrefsStore.putBoolean("isNotShouldTipBackgroundPopUiPermission", true);
                        }
                    }).show();
        }
    }

    /**
     * Returns null when the list is missing or the position is out of range. Callers rely on that
     * instead of checking the index themselves.
     */
    private ProductionData getCurrentProductionData() {
        if (null != productionDataList) {
            if (currentAudioPlayingPosition >= 0 && currentAudioPlayingPosition < productionDataList.size()) {
                return productionDataList.get(currentAudioPlayingPosition);
            }
        }
        return null;
    }

    /**
     * Builds the pager: a horizontal LinearLayoutManager plus PagerSnapHelper gives one record per
     * swipe. The adapter is given productionDataList itself, so later addAll calls only need a
     * notify.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initCDViewPager() {
        productionDataList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewPager.setLayoutManager(linearLayoutManager);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerViewPager);
        recycleViewPagerAdapter = new ProductionPagerAdapter(this, productionDataList);
        recyclerViewPager.setAdapter(recycleViewPagerAdapter);
        // requireNonNull throws when there is no item animator, and the cast throws for other
        // animator types. Both are caught and leave the defaults. Turning off change animations
        // lets notifyItemChanged rebind a page in place without a cross-fade.
        try {
            ((SimpleItemAnimator) Objects.requireNonNull(recyclerViewPager.getItemAnimator())).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerViewPager.addOnScrollListener(new SnapScrollListener() {
            @Override
            public void onSnapPositionChanged(int position) {
                Log.d("recyclerViewPager", "---onPageSelected:" + position + "---");
                // Only swipes the user started change the track. The direction comes from
                // comparing with the current index: a snap to 5 while 4 plays calls playNext, and
                // a snap to 3 calls playPrevious.
                if(isSnapRecyclerViewPager){
                    if (position >= currentAudioPlayingPosition + 1) {
                        playNext();
                    } else if (position <= currentAudioPlayingPosition - 1) {
                        playPrevious();
                    }
                }
                // Under 20 records, every snap fetches more. Otherwise a fetch happens only at
                // size-10 or size-5; with 40 records that is pages 30 and 35. shouldPlayNext is
                // cleared so the fetched records do not restart playback.
                if(productionDataList.size()<20){
                    shouldPlayNext = false;
                    getRandUserRecord();
                }else{
                    if((productionDataList.size()-10) == position || (productionDataList.size()-5) == position){
                        shouldPlayNext = false;
                        getRandUserRecord();
                    }
                }
            }
        });
        //用户手动滑动后，翻页时切换播放
        recyclerViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event to RecyclerView, so scrolling and snapping work
                // as usual.
                isSnapRecyclerViewPager = true;
                return false;
            }
        });
    }

    @OnClick(R.id.ibAdd)
    public void onIbAddClicked() {
        RecordActivity.startActivity(this);
    }

    @OnClick(R.id.ivHead)
    public void onIvHeadClicked() {
        SettingMyHomeActivity.startActivity(this);
    }

    @OnClick(R.id.tvNikeName)
    public void onTvNikeNameClicked() {
    }

    /**
     * Toggles the like on the current record. A stored like of 1 sends 0, and anything else sends
     * 1. The model and the icon change only after the server replies with success; on Error
     * nothing changes.
     */
    @OnClick(R.id.ivLike)
    public void onIvLikeClicked() {
        ProductionData current = getCurrentProductionData();
        if (current != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("recordId", current.getId());
            int like = current.getLike();
            if (like == 1) {
                params.put("like", 0);
            } else {
                params.put("like", 1);
            }
            RequestData.GetPost(API.insertRecordLike, params, new RequestData.Http() {
                @Override
                public void Success(String response) {
                    // Uses the like value captured before the request, so the toggle matches what
                    // was sent even if the model changed in the meantime.
                    if (1 == like) {
                        current.setLike(0);
                        ivLike.setImageResource(R.drawable.main_icon_unliked);
                    } else {
                        current.setLike(1);
                        ivLike.setImageResource(R.drawable.main_icon_liked);
                    }
                    if (recycleViewPagerAdapter != null) {
                        recycleViewPagerAdapter.notifyItemChanged(currentAudioPlayingPosition);
                    }
                }

                @Override
                public void Error(String error) {

                }
            });
        }
    }

    @OnClick(R.id.ivPlay)
    public void onIvPlayClicked() {
        // Pauses when playing; otherwise plays the current index, passing isStop as playAt's
        // second argument.
        if (isPlaying) {
            pauseMusic();
        } else {
            playMusic(currentAudioPlayingPosition, isStop);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so header data and the online status are refreshed
        // after other screens.
        getUserInfo();
        setCurrentUi();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Audio is stopped only when no process of this package is in the foreground. Moving to
        // another screen of the app keeps playing.
        if (!isAppOnForeground()) {
            AudioHelper.stopAll();
            Intent pauseIntent = new Intent("TREECHAT_MUSIC_INTENT_ACTION_PAUSE");
            sendBroadcast(pauseIntent);
        }
    }

    /**
     * Undoes onCreate's registration and binding; the started service plays on.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The flag is cleared before unbinding so this runs once. unbindService on a connection
        // that is not bound throws IllegalArgumentException.
        if (isBindService) {
            isBindService = false;
            unbindService(conn);
        }
    }

    private void initUserInfo() {
        if (null != userInfoData) {
            String heard = userInfoData.getHead();
            if (!TextUtils.isEmpty(heard)) {
                // The user-info response can arrive after the activity is destroyed, so the image
                // load is skipped then. An empty head path shows the default avatar instead.
                if (!isDestroyed()) {
                    ImageLoader.loadApiImageWithSvg(MainActivity.this, heard, ivHead);
                }
            } else {
                ivHead.setImageResource(R.drawable.common_icon_defaulthead);
            }
        }
    }

    /**
     * Sends no parameters. A reply with data replaces userInfoData and redraws the avatar. A null
     * result, a parse error or the Error callback keeps the previous data.
     */
    private void getUserInfo() {
        HashMap<String, Object> params = new HashMap<>();
        RequestData.GetPost(API.getUserInfo, params, new RequestData.Http() {
            @Override
            public void Success(String response) {
                try {
                    ApiResult<UserInfoData> apiResult = ApiResult.fromJson(response, UserInfoData.class);
                    if (null != apiResult) {
                        UserInfoData data = apiResult.getData();
                        if (null != data) {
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

    /**
     * The fully qualified class name, which isServiceRunning matches with contains.
     */
    final static String MUSIC_SERVICE_NAME = MusicService.class.getName();

    private void initService() {
        // A single snapshot that decides whether setMusicService also starts the service before
        // binding.
        serviceRunning = isServiceRunning(this, MUSIC_SERVICE_NAME);
        setMusicService();
    }

    /**
     * Changes the playing flag of the record at position only when it differs, so repeated calls
     * with the same value do nothing. Out-of-range positions are ignored.
     */
    private void setPlayingPosition(int position, boolean playing) {
        if (null != productionDataList && position >= 0 && position < productionDataList.size()) {
            ProductionData currentProductionData = productionDataList.get(position);
            boolean playingData = currentProductionData.isPlaying();
            if (playing != playingData) {
                currentProductionData.setPlaying(playing);
                if (recycleViewPagerAdapter != null) {
                    recycleViewPagerAdapter.notifyItemChanged(currentAudioPlayingPosition);
                }
            }
        }
    }

    /**
     * Same as setPlayingPosition, but for currentAudioPlayingPosition.
     */
    private void setCurrentPlaying(boolean playing) {
        if (null != productionDataList) {
            if (currentAudioPlayingPosition >= 0 && currentAudioPlayingPosition < productionDataList.size()) {
                ProductionData currentProductionData = productionDataList.get(currentAudioPlayingPosition);
                boolean playingData = currentProductionData.isPlaying();
                if (playing != playingData) {
                    currentProductionData.setPlaying(playing);
                    if (recycleViewPagerAdapter != null) {
                        recycleViewPagerAdapter.notifyItemChanged(currentAudioPlayingPosition);
                    }
                }
            }

        }
    }

    /**
     * Both branches end with at most one bind, because isBindService is set before bindService.
     * The not-running branch also calls startService once per activity instance. A started service
     * outlives unbinding, which is how playback survives onDestroy.
     */
    private void setMusicService() {
        if (serviceRunning) {
            if (!isBindService) {
                if (null == mServiceIntent) {
                    mServiceIntent = new Intent(this, MusicService.class);
                }
                isBindService = true;
                bindService(mServiceIntent, conn, BIND_AUTO_CREATE);
            }
        } else {
            if (null == mServiceIntent) {
                mServiceIntent = new Intent(this, MusicService.class);
                startService(mServiceIntent);
            }

            if (!isBindService) {
                isBindService = true;
                bindService(mServiceIntent, conn, BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Looks at up to 30 running services from getRunningServices and returns true on the first
     * class name that contains ServiceName. It logs every name it checks. An empty list gives
     * false.
     */
    public static boolean isServiceRunning(Context context, String ServiceName) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
        if (runningService.size() <= 0) {
            return false;
        }
        Log.e("OnlineService：", ServiceName);
        for (int i = 0; i < runningService.size(); i++) {
            Log.e("serviceName：", runningService.get(i).service.getClassName());
            if (runningService.get(i).service.getClassName().contains(ServiceName)) {
                return true;
            }
        }
        return false;
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * Returns true only when a process whose name equals the package name exactly has
     * IMPORTANCE_FOREGROUND. Processes with a suffixed name do not match, and a null list gives
     * false.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Does nothing until onServiceConnected has set the binder.
     */
    public void pauseMusic() {
        if (null != mMusicBinder) {
            mMusicBinder.pause();
        }

    }

    /**
     * Like pauseMusic, this is a no-op before the service is bound.
     */
    public void playMusic(int index, boolean isControlPanel) {
        if (null != mMusicBinder) {
            mMusicBinder.playAt(index, isControlPanel);
        }
    }

    /**
     * First syncs with the service's index and clears the playing flag of the old position when
     * they differ. It then advances only if that index is not the last one. For example, with
     * index 3 of 5 records it moves to 4, refreshes the header and plays 4; with index 4 it does
     * nothing.
     */
    private void playNext() {
        if (mMusicBinder != null && productionDataList != null) {
            int currentIndex = mMusicBinder.getCurrentIndex();
            if (currentIndex != currentAudioPlayingPosition) {
                setPlayingPosition(currentAudioPlayingPosition, false);
            }
            currentAudioPlayingPosition = currentIndex;
            if (currentIndex < productionDataList.size() - 1) {
                currentAudioPlayingPosition++;
                setCurrentUi();
                try {
                    if (recyclerViewPager != null) {
                        if (currentAudioPlayingPosition >= 0 && currentAudioPlayingPosition < productionDataList.size()) {
                            // After a swipe the pager is already on this page, so scrolling is
                            // needed only for moves that come from code.
                            if(!isSnapRecyclerViewPager){
                                recyclerViewPager.scrollToPosition(currentAudioPlayingPosition);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMusicBinder.playAt(currentAudioPlayingPosition, true);
            }
        }
    }

    /**
     * Mirrors playNext backwards: index 0 stays put and nothing plays, and index 3 moves to 2 and
     * plays it.
     */
    private void playPrevious() {
        if (mMusicBinder != null && productionDataList != null) {
            int currentIndex = mMusicBinder.getCurrentIndex();
            if (currentAudioPlayingPosition != currentIndex) {
                setPlayingPosition(currentAudioPlayingPosition, false);
            }
            currentAudioPlayingPosition = currentIndex;
            if (currentAudioPlayingPosition > 0) {
                currentAudioPlayingPosition--;
                setCurrentUi();
                try {
                    if (recyclerViewPager != null) {
                        if (currentAudioPlayingPosition >= 0 && currentAudioPlayingPosition < productionDataList.size()) {
                            if(!isSnapRecyclerViewPager) {
                                recyclerViewPager.scrollToPosition(currentAudioPlayingPosition);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMusicBinder.playAt(currentAudioPlayingPosition, true);
            }
        }
    }

    /**
     * Fills the header from the current record. Empty names and signatures are shown as blank
     * text, and a like of 1 shows the liked icon. Every call also asks for the record user's
     * online status, which arrives later through getOnlineFlag.
     */
    private void setCurrentUi() {
        if (null != productionDataList) {
            if (currentAudioPlayingPosition >= 0 && currentAudioPlayingPosition < productionDataList.size()) {
                ProductionData currentProductionData = productionDataList.get(currentAudioPlayingPosition);
                if (currentProductionData != null) {
                    String nickname = currentProductionData.getUser_name();
                    if (!TextUtils.isEmpty(nickname)) {
                        tvNikeName.setText(nickname);
                    } else {
                        tvNikeName.setText("");
                    }

                    String sign = currentProductionData.getSignature();
                    if (!TextUtils.isEmpty(sign)) {
                        tvSign.setText(sign);
                    } else {
                        tvSign.setText("");
                    }

                    boolean playing = currentProductionData.isPlaying();
                    if (playing) {
                        ivPlay.setImageResource(R.drawable.main_icon_playing);
                    } else {
                        ivPlay.setImageResource(R.drawable.main_icon_play_default);
                    }
                    int like = currentProductionData.getLike();
                    if (1 == like) {
                        ivLike.setImageResource(R.drawable.main_icon_liked);
                    } else {
                        ivLike.setImageResource(R.drawable.main_icon_unliked);
                    }
                    int userId = currentProductionData.getUserId();
                    getOnlineFlag(userId);
                }
            }

        }
    }

    /**
     * The result is applied to the current page when the response arrives, if its user is still
     * the one asked about.
     */
    private void getOnlineFlag(int userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        RequestData.GetPost(API.getOnlineFlag, params, new RequestData.Http() {
            @Override
            public void Success(String response) {
                try {
                    ApiResult<OnlineFlagData> apiResult = ApiResult.fromJson(response, OnlineFlagData.class);
                    if (apiResult != null) {
                        OnlineFlagData onlineFlagData = apiResult.getData();
                        if (null != onlineFlagData) {
                            int flag = onlineFlagData.getOnlineFlag();
                            if (null != productionDataList) {
                                if (currentAudioPlayingPosition >= 0 && currentAudioPlayingPosition < productionDataList.size()) {
                                    ProductionData currentProductionData = productionDataList.get(currentAudioPlayingPosition);
                                    // A reply for a page swiped away meanwhile is dropped.
                                    if (null != currentProductionData && currentProductionData.getUserId() == userId) {
                                        // A flag of 1 enables the slide-to-call control and shows
                                        // a green online label. Any other value disables it and
                                        // hides the label; INVISIBLE keeps its layout space, so
                                        // the header does not shift.
                                        if (1 == flag) {
                                            currentProductionData.setOffLine(false);
                                            slideLockView.setEnabled(true);
                                            tvOnlineStatus.setVisibility(View.VISIBLE);
                                            tvOnlineStatus.setText("在线");
                                            tvOnlineStatus.setBackgroundResource(R.drawable.main_shape_olinestatus_green);
                                        } else {
                                            currentProductionData.setOffLine(true);
                                            slideLockView.setEnabled(false);
                                            tvOnlineStatus.setVisibility(View.INVISIBLE);
                                        }
                                        if (null != recycleViewPagerAdapter) {
                                            recycleViewPagerAdapter.notifyItemChanged(currentAudioPlayingPosition);
                                        }
                                    }
                                }
                            }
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

    /**
     * Handles the binding set up by setMusicService. It appends the service's playlist to the
     * shared list and takes the service's index as current. It then hands the combined list back
     * to the service and tops it up from the server.
     */
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name,IBinder service) {
            // The cast holds only because the service runs in this process and returns its
            // MusicBinder as the local binder.
            mMusicBinder = (MusicService.MusicBinder) service;
            currentAudioPlayingPosition = mMusicBinder.getCurrentIndex();
            Log.d("PlayActivity", "---currentAudioPlayingPosition:" + currentAudioPlayingPosition + "---");
            List<ProductionData> productionData = mMusicBinder.getPlaylist();
            if(productionData != null) {
                productionDataList.addAll(productionData);
                // The pager and the header show the service's list at its current track.
                notifyViewPagerData();
                setCurrentUi();
                recyclerViewPager.scrollToPosition(currentAudioPlayingPosition);
            }
            // Sets the play icon from the service's real state on connect, not from any earlier
            // event.
            isPlaying = mMusicBinder.isPlaying();
            if (isPlaying) {
                ivPlay.setImageResource(R.drawable.main_icon_playing);
            } else {
                ivPlay.setImageResource(R.drawable.main_icon_play_default);
            }
            // With records present, the service gets the activity's list and plays at the current
            // index. Under 20 records it also fetches more with shouldPlayNext set, so the larger
            // list is handed over again and played from the same index.
            if(productionDataList.size()>0){
                mMusicBinder.setPlaylist(productionDataList);
                mMusicBinder.playAt(currentAudioPlayingPosition, true);
                if(productionDataList.size()<20){
                    shouldPlayNext = true;
                    getRandUserRecord();
                }
            }else{
                // With no records at all, the fetch alone supplies the list, and its response
                // starts playback.
                shouldPlayNext = true;
                getRandUserRecord();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * One-shot switch read when a getRandUserRecord reply arrives. True makes that reply hand the
     * list to the service and play, and the reply then clears it. The value at response time
     * decides, not the value when the request was sent.
     */
    boolean shouldPlayNext;

    private void getRandUserRecord() {
        HashMap<String, Object> params = new HashMap<>();
        if(productionDataList != null){
            // Joins the loaded record ids with commas and no trailing comma; ids 7, 9 and 12 give
            // "7,9,12".
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < productionDataList.size(); i++) {
                int id = productionDataList.get(i).getId();
                if(i<productionDataList.size()-1){
                    builder.append(id).append(",");
                }else{
                    builder.append(id);
                }
            }
            params.put("recordIdStr", builder.toString());
        }
        // Asks for 20 records per request.
        params.put("recordNum",20);
        RequestData.GetPost(API.getRandUserRecord, params, new RequestData.Http() {
            @Override
            public void Success(String response) {
                try {
                    ApiResult4List<ProductionData> apiResult = ApiResult4List.fromJson(response, ProductionData.class);
                    if (null != apiResult) {
                        List<ProductionData> productionData = apiResult.getData();
                        if (productionData != null) {
                            if(productionDataList != null) {
                                productionDataList.addAll(productionData);
                            }
                        }
                        // The adapter and header are refreshed even when the reply had no data.
                        // Any exception in this callback is caught and printed.
                        notifyViewPagerData();
                        setCurrentUi();
                        if(productionDataList!=null){
                            if(productionDataList.size()>0){
                                if(shouldPlayNext) {
                                    mMusicBinder.setPlaylist(productionDataList);
                                    mMusicBinder.playAt(currentAudioPlayingPosition, true);
                                    shouldPlayNext = false;
                                }
                            }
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

    /**
     * Used after bulk appends, where single-item notifications would not cover the inserted rows.
     */
    void notifyViewPagerData() {
        if (null != recycleViewPagerAdapter) {
            recycleViewPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the first record with this id and updates its like only when it differs, notifying
     * just that row. The header icon changes only when the matched row is the current one. An id
     * that is not in the list leaves the records unchanged.
     */
    private void setProductionLike(int productionId, int like) {
        //修改点赞
        ProductionData productionTemp = null;
        int index = -1;
        for (int i = 0; i < productionDataList.size(); i++) {
            int id = productionDataList.get(i).getId();
            if (productionId == id) {
                index = i;
                productionTemp = productionDataList.get(i);
                break;
            }
        }
        if (productionTemp != null) {
            if (like != productionTemp.getLike()) {
                productionTemp.setLike(like);
                if (null != recycleViewPagerAdapter && index > -1) {
                    recycleViewPagerAdapter.notifyItemChanged(index);
                }
            }
        }
        //主页当前播放
        if (index == currentAudioPlayingPosition) {
            if (1 == like) {
                ivLike.setImageResource(R.drawable.main_icon_liked);
            } else {
                ivLike.setImageResource(R.drawable.main_icon_unliked);
            }
        }
    }

    /**
     * Registers with JPush using the stored user id: the parsed number is the int argument of both
     * calls, the text is the alias, and the tag set is empty. A non-numeric id throws
     * NumberFormatException before either call, which is caught, so nothing is registered.
     */
    private void setTagAndAlias() {
        HashSet<String> tagSet = new HashSet<>();
        String userIdText = PrefsStore.getUserIdText();
        try {
            JPushInterface.setAlias(this, Integer.parseInt(userIdText), userIdText);
            JPushInterface.setTags(this, Integer.parseInt(userIdText), tagSet);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the activity in step with play-state events from the service. STOP and PAUSE differ
     * only in isStop, which the play button later passes to playAt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SoundsAudioUpdateUIEvent audioPlayerEvent) {
        if (audioPlayerEvent != null) {
            int playStatus = audioPlayerEvent.getPlayStatus();
            switch (playStatus) {
                case SoundsAudioUpdateUIEvent.PLAYSTATUS_STOP:
                    isStop = true;
                    isPlaying = false;
                    ivPlay.setImageResource(R.drawable.main_icon_play_default);
                    setCurrentPlaying(false);
                    break;
                case SoundsAudioUpdateUIEvent.PLAYSTATUS_PAUSE:
                    isStop = false;
                    isPlaying = false;
                    ivPlay.setImageResource(R.drawable.main_icon_play_default);
                    setCurrentPlaying(false);
                    break;
                case SoundsAudioUpdateUIEvent.PLAYSTATUS_PLAYING:
                    isStop = false;
                    isPlaying =true;
                    ivPlay.setImageResource(R.drawable.main_icon_playing);
                    if (mMusicBinder != null) {
                        // Re-reads the service's index before marking it playing, so the flag
                        // lands on the track actually playing.
                        currentAudioPlayingPosition = mMusicBinder.getCurrentIndex();
                    }
                    setCurrentPlaying(true);
                    break;
                case SoundsAudioUpdateUIEvent.PLAYSTATUS_PLAYING_PLAYNEXT:
                case SoundsAudioUpdateUIEvent.PLAYSTATUS_PLAYING_PLAYPREVIOUS:
                    // Reacts only when the service moved to a different index. It clears the old
                    // flag, moves the header and scrolls the pager to the new page.
                    if(mMusicBinder !=null) {
                        int currentIndex = mMusicBinder.getCurrentIndex();
                        if (currentIndex != currentAudioPlayingPosition) {
                            setPlayingPosition(currentAudioPlayingPosition, false);
                            currentAudioPlayingPosition = currentIndex;
                            setCurrentUi();
                            if(recyclerViewPager!=null){
                                // Cleared before the programmatic scroll so the snap listener does
                                // not treat the resulting page change as a user swipe and skip
                                // tracks again.
                                isSnapRecyclerViewPager = false;
                                recyclerViewPager.scrollToPosition(currentAudioPlayingPosition);
                            }
                        }
                    }
                    break;
                case SoundsAudioUpdateUIEvent.PLAYSTATUS_CLOSE:
                    if(mMusicBinder!=null){
                        // Releases the player through the binder but keeps the binding; only the
                        // current record's playing flag is cleared.
                        mMusicBinder.release();
                    }
                    setCurrentPlaying(false);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Applies a like change made on another screen to the matching record and, if it is the
     * current one, to the header icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeHomeProductionLikeEvent event) {
        if (event != null) {
            int productionId = event.getProductionId();
            int like = event.getLike();
            setProductionLike(productionId, like);
        }
    }

    /**
     * Renders one record per page into a PlayMusicView: the avatar, a sex icon and a playing
     * animation. Clicking the avatar opens the record owner's home page.
     */
    class ProductionPagerAdapter extends BaseListAdapter<ProductionData> {


        public ProductionPagerAdapter(Context context, List<ProductionData> datas) {
            super(context, R.layout.main_listitem_cd, datas);
        }

        @SuppressLint("CheckResult")
        @Override
        protected void convert(ListViewHolder holder, ProductionData item, int position) {
            if (null != item) {
                String heard = item.getHead();
                if (!TextUtils.isEmpty(heard)) {
                    RequestOptions options = new RequestOptions();
                    options.centerCrop()
                            .placeholder(R.drawable.common_icon_defaulthead).error(R.drawable.common_icon_defaulthead)
                            .fallback(R.drawable.common_icon_defaulthead);
                    // Glide refuses to start a load for a destroyed activity, so binding skips the
                    // avatar in that case.
                    if (!((Activity) mContext).isDestroyed()) {
                        Glide.with(mContext)
                                .load(API.IMGURl + heard)
                                .apply(options)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into(((PlayMusicView) holder.getView(R.id.playMusicView)).getIvImage());
                    }

                } else {
                    ((PlayMusicView) holder.getView(R.id.playMusicView)).getIvImage().setImageResource(R.drawable.common_icon_defaulthead);
                }

                // Sex 2 shows the female icon; every other value, including unset ones, shows the
                // male icon.
                if (2 == item.getSex()) {
                    ((PlayMusicView) holder.getView(R.id.playMusicView)).getIvSex().setImageResource(R.drawable.common_icon_female);
                } else {
                    ((PlayMusicView) holder.getView(R.id.playMusicView)).getIvSex().setImageResource(R.drawable.common_icon_male);
                }
                // The animation follows the playing flag, so the notifyItemChanged calls after a
                // flag change start or stop it on that page.
                if (item.isPlaying()) {
                    ((PlayMusicView) holder.getView(R.id.playMusicView)).startAnimation();
                } else {
                    ((PlayMusicView) holder.getView(R.id.playMusicView)).stopAnimation();
                }
            }
        }


        @Override
        public void onViewHolderCreated(ListViewHolder holder, View convertView) {
            super.onViewHolderCreated(holder, convertView);

            ((PlayMusicView) holder.getView(R.id.playMusicView)).getIvImage().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, because recycled holders keep
                    // this listener across rebinds.
                    // A row being removed, or a list being refreshed, leaves the holder without a position.
                    if (holder.getAdapterPosition() < 0) {
                        return;
                    }
                    ProductionData productionDataTemp = mDatas.get(holder.getAdapterPosition());
                    if (null != productionDataTemp) {
                        int userId = productionDataTemp.getUserId();
                        // Compares as text against the stored user id. A match opens the user's
                        // own home page without an id; any other user opens with their id.
                        if (PrefsStore.getUserIdText().equals(String.valueOf(userId))) {
                            UserHomeActivity.startActivity(mContext);
                        } else {
                            UserHomeActivity.startActivity(mContext, userId);
                        }
                    }
                }
            });
        }
    }
}
