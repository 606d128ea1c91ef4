/*
 * Plays voice audio either from a local file or after fetching it from an OSS bucket, and every
 * entry point first asks for external storage read and write permission through SoulPermission.
 * Remote paths get temporary STS credentials from fetchOssCredentials, or read stored ones. They
 * download the object on a worker thread into external storage, then post to the shared handler.
 * The handler starts playback on the static AudioPlayer (what 1) or AudioController (what 2) and
 * forwards download start, progress and finish to the static downloadListener. All state is static
 * and shared: both players, the current audioFile, the listener and the last played list position,
 * so a newer call overwrites what an earlier one set.
 */
package net.belvitec.dev.android.treechat.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.Http.RequestData;
import net.belvitec.dev.android.treechat.base.MyApplication;
import net.belvitec.dev.android.treechat.dialog.CommonTitleDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioHelper {

    /**
     * Plays for togglePlayRemote, downloadOrPlay and downloadAndSave through handler code 2;
     * created lazily on the first permitted togglePlayRemote call.
     */
    public static AudioController controller;
    /**
     * Plays for the list-item permission callbacks and togglePlayLocal through handler code 1;
     * created lazily by bindPlayClick, PlayPermissionCallback or togglePlayLocal.
     */
    static AudioPlayer player;
    /**
     * The file the handler plays, read when the message is handled rather than when it is posted,
     * so whichever call assigned it last is what plays.
     */
    static File audioFile;
    /**
     * Download target for downloadAndPlay and downloadAndSave; it is cleared before each of those
     * downloads and recreated by mkdirs when the file is written.
     */
    static String audioDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/treechat/";
    /**
     * Receives handler codes 3 to 5; each permitted togglePlayRemote or togglePlayLocal call
     * replaces it, so only the latest caller hears about downloads.
     */
    static DownloadListener downloadListener;
    /**
     * Position of the list item last started by a permission callback; it starts at 0 and is
     * compared with a tapped position to choose between stopping and switching.
     */
    static int playingPosition = 0;
    static int noPosition = -1;
    /**
     * Codes 3 to 5 pair with DownloadListener onStart, onProgress and onFinish; codes 1 and 2
     * appear only as literals that start playback.
     */
    public static final int MSG_START = 3;
    public static final int MSG_PROGRESS = 4;
    public static final int MSG_FINISH = 5;
    /**
     * Bundle keys that carry the two byte counts of a MSG_PROGRESS message.
     */
    public static final String KEY_PROGRESS_CURRENT = "download_progress_currentsize";
    public static final String KEY_PROGRESS_TOTAL = "download_progress_totalSize";
    static String currentUrl;
    // 1: 用 player 播放 audioFile, 2: 用 controller 播放 audioFile, 3-5: 下载开始/进度/结束
    private static final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what) {
                case 1:
                    // Nothing plays if this player was never created; audioFile must be assigned
                    // before the message is posted.
                    if (player != null) {
                        player.setDataSource(audioFile.getAbsolutePath());
                        player.start(AudioManager.STREAM_MUSIC);
                    }
                    break;
                case 2:
                    if (controller != null) {
                        controller.setDataSource(audioFile.getAbsolutePath());
                        controller.start(AudioManager.STREAM_MUSIC);
                    }
                    break;
                case MSG_START:
                    if (downloadListener != null){
                        downloadListener.onStart();
                    }
                    break;
                case MSG_FINISH:
                    if (downloadListener != null){
                        downloadListener.onFinish();
                    }
                    break;
                case MSG_PROGRESS:
                    if (downloadListener != null) {
                        // The two longs come from the Bundle built in downloadOrPlay's progress
                        // callback; the int that onProgress returns is ignored here.
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            long currentSize = bundle.getLong(KEY_PROGRESS_CURRENT);
                            long totalSize = bundle.getLong(KEY_PROGRESS_TOTAL);
                            downloadListener.onProgress(currentSize, totalSize);
                        }
                    }
                    break;
                default:
                    // Any other code throws, which ends message handling with an exception on the
                    // handler's thread.
                    throw new IllegalStateException("Unexpected value: " + msg.what);
            }
        }
    };

    /**
     * Told true when a list item's playback reports playing and false when it completes, fails or
     * is interrupted, through PlayImageListener or ToggleImageListener.
     */
    public interface PlayStateListener {
        void onPlayStateChanged(boolean isPlaying);
    }

    /**
     * Creates the shared player at bind time, which TogglePlayPermissionCallback depends on
     * because it uses AudioHelper.player without a null check; each tap then re-checks permissions
     * before toggling.
     */
    public static void bindPlayClick(ImageView imageView, String url, int idleIcon,
            int playingIcon, int position, PlayStateListener listener) {
        if (player == null) {
            player = new AudioPlayer(MyApplication.getContext());
        }
        imageView.setOnClickListener(v -> requestTogglePermission(imageView, url, idleIcon, playingIcon,
                position, listener));
    }

    /**
     * Acts at once instead of on a tap, going through PlayPermissionCallback, which creates the
     * player itself if needed.
     */
    public static void playAudio(ImageView imageView, String url, int idleIcon,
            int playingIcon, int position, PlayStateListener listener) {
        requestPlayPermission(imageView, url, idleIcon, playingIcon, position, listener);
    }

    /**
     * Both request methods ask for external storage read and write; their callbacks call them
     * again when the user denied but a rationale is still allowed.
     */
    static void requestPlayPermission(ImageView imageView, String url, int idleIcon,
            int playingIcon, int position, PlayStateListener listener) {
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                new PlayPermissionCallback(imageView, idleIcon, listener, playingIcon, position, url));
    }

    /**
     * Same check as requestPlayPermission, with the result routed to TogglePlayPermissionCallback.
     */
    static void requestTogglePermission(ImageView imageView, String url, int idleIcon,
            int playingIcon, int position, PlayStateListener listener) {
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                new TogglePlayPermissionCallback(imageView, idleIcon, listener, playingIcon, position, url));
    }

    /**
     * Only a directory is removed, together with its contents; a path naming a plain file or
     * nothing is left alone (see deleteRecursively).
     */
    public static void deleteFilePath(String filePath) {
        File file = new File(filePath);
        deleteRecursively(file);
    }

    /**
     * Variant of downloadAndPlay that takes the three STS values stored in PrefsStore instead of
     * requesting new ones, and hands the finished file to controller with code 2 rather than to
     * player.
     */
    private static void downloadAndSave(String fileName) {
        deleteFilePath(audioDir);
        String accessKeyId = PrefsStore.getString("accessKeyId", "");
        String securityToken = PrefsStore.getString("securityToken", "");
        String accessKeySecret = PrefsStore.getString("accessKeySecret", "");
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时。
        conf.setSocketTimeout(15 * 1000); // socket超时。
        conf.setMaxConcurrentRequest(5); // 最大并发请求数。
        conf.setMaxErrorRetry(2); // 失败后最大重试次数。
        OSSLog.enableLog();
        // Client creation and the wait run off the calling thread; waitUntilFinished keeps this
        // worker alive until the completion callback has returned.
        new Thread(new Runnable() {
            @Override public void run() {
                OSS oss = new OSSClient(MyApplication.getContext(),
                        API.OSSEndpoint, credentialProvider, conf);
                // The bucket name is the same fixed literal in all three download paths, and
                // fileName is the object key.
                GetObjectRequest get = new GetObjectRequest("sounds-miyu", fileName);
                get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
                    @Override public void onProgress(GetObjectRequest request, long currentSize,
                            long totalSize) {
                        OSSLog.logDebug(
                                "getobj_progress: " + currentSize + "  total_size: " + totalSize,
                                false);
                    }
                });
                oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest,
                        GetObjectResult>() {
                    @Override
                    public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                        FileOutputStream fos = null;
                        try {
                            // The name is audioDir plus the current milliseconds plus "audio",
                            // e.g. audioDir + "<millis>audio", and mkdirs recreates the directory
                            // deleted at the start.
                            audioFile = new File(audioDir + System.currentTimeMillis() + "audio");
                            File parent = audioFile.getParentFile();
                            parent.mkdirs();
                            audioFile.createNewFile();
                            fos = new FileOutputStream(audioFile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Without the file there is nothing to save or play.
                        if (fos == null) {
                            return;
                        }
                        byte[] buffer = new byte[2048];
                        int len = 0;
                        // Both streams close whether the copy ends or fails; read returns -1 at
                        // the end of the object, and each pass writes only the len bytes actually
                        // read.
                        try (FileOutputStream out = fos; InputStream inputSteam = result.getObjectContent()) {
                            while ((len = inputSteam.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A partial file is not played.
                            return;
                        }
                        // Playback starts in the handler when it processes code 2, not inside this
                        // OSS callback.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }
                        }).start();
                    }

                    @Override
                    public void onFailure(GetObjectRequest request, ClientException clientException,
                            ServiceException serviceException) {
                        // A failed request is only logged; no message is posted, so nothing plays
                        // and no listener is told.
                        if (clientException != null) {
                            clientException.printStackTrace();
                        }
                        if (serviceException != null) {
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                        }
                    }
                }).waitUntilFinished();
            }
        }).start();
    }

    /**
     * Entry point for the list-item callbacks: downloads fileName and plays it with player.
     */
    static void playRemote(String fileName) {
        downloadAndPlay(fileName);
    }

    /**
     * Once permission is granted, play chooses the action: false pauses or resumes the current
     * controller track, and true stops any current track and then fetches and plays fileName.
     * progressListener becomes the shared downloadListener.
     */
    public static void togglePlayRemote(Context context, final String fileName, final boolean play, final OnPlayListener listener, final DownloadListener progressListener) {
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE), new CheckRequestPermissionsListener() {
            @Override
            public void onPermissionDenied(Permission[] results) {
                // Only the first permission result is inspected. While the system still allows a
                // rationale the request is made again; otherwise a dialog offers to open the app's
                // permission settings.
                Permission permissionResult = results[0];
                if (permissionResult != null) {
                    if (permissionResult.shouldRationale()){
                        togglePlayRemote(context, fileName, play, listener, progressListener);
                    } else {
                        new CommonTitleDialog(context, "必须要允许存储的权限才可以正常使用此功能,请在设置页开启相关权限", new CommonTitleDialog.TitleDialogListener() {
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
            public void onAllPermissionOk(Permission[] results) {
                 // Assigned before anything starts, so the handler's start, progress and finish
                 // messages reach this caller.
                 downloadListener = progressListener;
                 if (controller == null){
                     controller = new AudioController(MyApplication.getContext());
                 }
                 // Four cases: playing with play false pauses, idle with play false resumes,
                 // playing with play true stops and then starts fileName, and idle with play true
                 // only starts fileName.
                 if (controller.isPlaying() && !play){
                     controller.pause();
                 } else if (!play){
                     controller.resume();
                 } else if (controller.isPlaying()){
                     controller.stop();
                     // The new listener is attached before downloadOrPlay, so the new track's
                     // events go to it.
                     controller.setOnPlayListener(listener);
                     downloadOrPlay(fileName, progressListener);
                 }else {
                     controller.setOnPlayListener(listener);
                     downloadOrPlay(fileName, progressListener);
                 }
            }
        });
    }

    /**
     * Stops whichever of the two players exists; neither is released or set back to null.
     */
    public static void stopAll() {
        if (player != null) {
            player.stop();
        }
        if (controller != null) {
            controller.stop();
        }
    }

    /**
     * Clears audioDir, requests fresh STS credentials, then downloads fileName on a worker thread
     * and posts code 1 so that player plays it; if the credentials cannot be obtained it posts
     * MSG_FINISH instead.
     */
    private static void downloadAndPlay(final String fileName) {
        deleteFilePath(audioDir);
        fetchOssCredentials(new StsCallback() {
            @Override
            public void onCredentials(String accessKeyId, String securityToken, String accessKeySecret) {
                // StsCallback hands over (id, token, secret) while the provider takes (id, secret,
                // token), hence the reordered arguments.
                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                        accessKeyId, accessKeySecret, securityToken);
                ClientConfiguration conf = new ClientConfiguration();
                conf.setConnectionTimeout(15 * 1000); // 连接超时。
                conf.setSocketTimeout(15 * 1000); // socket超时。
                conf.setMaxConcurrentRequest(5); // 最大并发请求数。
                conf.setMaxErrorRetry(2); // 失败后最大重试次数。
                OSSLog.enableLog();
                new Thread(new Runnable() {
                    @Override public void run() {
                        OSS oss = new OSSClient(MyApplication.getContext(),
                                API.OSSEndpoint, credentialProvider, conf);
                        GetObjectRequest get = new GetObjectRequest("sounds-miyu", fileName);
                        get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
                            @Override public void onProgress(GetObjectRequest request,
                                    long currentSize, long totalSize) {
                                OSSLog.logDebug(
                                        "getobj_progress: " + currentSize + "  total_size: "
                                                + totalSize, false);
                            }
                        });
                        oss.asyncGetObject(get,
                                new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                            @Override
                            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                                FileOutputStream fos = null;
                                try {
                                    // Uses the same timestamped name as downloadAndSave inside the
                                    // directory deleted at the start.
                                    audioFile = new File(audioDir + System.currentTimeMillis() + "audio");
                                    File parent = audioFile.getParentFile();
                                    parent.mkdirs();
                                    audioFile.createNewFile();
                                    fos = new FileOutputStream(audioFile);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // Without the file there is nothing to play.
                                if (fos == null) {
                                    return;
                                }
                                byte[] buffer = new byte[2048];
                                int len = 0;
                                try (FileOutputStream out = fos; InputStream inputSteam = result.getObjectContent()) {
                                    while ((len = inputSteam.read(buffer)) != -1) {
                                        out.write(buffer, 0, len);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // A partial file is not played.
                                    return;
                                }
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message msg = new Message();
                                        // Code 1 makes the handler play audioFile with player,
                                        // whose listener the permission callback set just before
                                        // playRemote.
                                        msg.what = 1;
                                        handler.sendMessage(msg);
                                    }
                                }).start();
                            }

                            @Override
                            public void onFailure(GetObjectRequest request, ClientException clientException,
                                    ServiceException serviceException) {
                                // As in downloadAndSave, a failure is only logged and no message
                                // is posted.
                                if (clientException != null) {
                                    clientException.printStackTrace();
                                }
                                if (serviceException != null) {
                                    Log.e("ErrorCode", serviceException.getErrorCode());
                                    Log.e("RequestId", serviceException.getRequestId());
                                    Log.e("HostId", serviceException.getHostId());
                                    Log.e("RawMessage", serviceException.getRawMessage());
                                }
                            }
                        }).waitUntilFinished();
                    }
                }).start();
            }

            @Override
            public void onError(String errorMsg) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = MSG_FINISH;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });
    }

    /**
     * The play flag is only passed along when permission is requested again. Once permission is
     * granted, a playing player is stopped and an idle one plays audioFile directly, with no
     * download.
     */
    public static void togglePlayLocal(Context context, File audioFile, boolean play, final OnPlayListener listener, final DownloadListener progressListener) {
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE), new CheckRequestPermissionsListener() {
            @Override
            public void onPermissionDenied(Permission[] results) {
                Permission permissionResult = results[0];
                if (permissionResult != null) {
                    if (permissionResult.shouldRationale()) {
                        togglePlayLocal(context, audioFile, play, listener, progressListener);
                    } else {
                        new CommonTitleDialog(context, "必须要允许存储的权限才可以正常使用此功能,请在设置页开启相关权限", new CommonTitleDialog.TitleDialogListener() {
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
            public void onAllPermissionOk(Permission[] results) {
                downloadListener = progressListener;
                if (player == null){
                    player = new AudioPlayer(MyApplication.getContext());
                }

                // Stops whatever is playing, even another item's audio, instead of switching to
                // this file.
                if (player.isPlaying()){
                    player.stop();
                }else {
                    player.setOnPlayListener(listener);
                    // The shared field is assigned before the message is posted because the
                    // handler reads it when code 1 is handled.
                    AudioHelper.audioFile = audioFile;
                    new Thread(new Runnable() {
                        @Override public void run() {
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Plays fileName through controller, first downloading it into the app's external files
     * "audio" directory, and reports MSG_START, MSG_PROGRESS and MSG_FINISH to downloadListener
     * along the way.
     */
    public static void downloadOrPlay(final String fileName, final DownloadListener listener){
        File filePath = null;
        // The audio directory is wiped and then recreated on each call before fileName is resolved
        // inside it.
        deleteFilePath(MyApplication.getContext().getExternalFilesDir(null).getPath() + File.separator + "audio");
        filePath = new File(MyApplication.getContext().getExternalFilesDir(null).getPath() + File.separator + "audio");
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        audioFile = new File(filePath, fileName);
        boolean insideAudioDir;
        try {
            // fileName comes from the caller and may contain path segments; isInsideDir rejects
            // any that resolve outside the audio directory, and an IOException counts as outside.
            insideAudioDir = isInsideDir(filePath, audioFile);
        } catch (IOException e) {
            e.printStackTrace();
            insideAudioDir = false;
        }
        // A rejected name produces only MSG_FINISH, with no MSG_START before it.
        if (!insideAudioDir) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = MSG_FINISH;
                    handler.sendMessage(msg);
                }
            }).start();
            return;
        }
        if (!audioFile.exists()) {
            try {
                // An empty file is created first; on success the download overwrites it through a
                // new FileOutputStream.
                audioFile.createNewFile();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = MSG_START;
                        handler.sendMessage(msg);
                    }
                }).start();
                // From here the flow follows downloadAndPlay, but it forwards progress and targets
                // controller.
                fetchOssCredentials(new StsCallback() {
                    @Override
                    public void onCredentials(String accessKeyId, String securityToken, String accessKeySecret) {
                        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                                accessKeyId, accessKeySecret, securityToken);
                        ClientConfiguration conf = new ClientConfiguration();
                        conf.setConnectionTimeout(15 * 1000); // 连接超时。
                        conf.setSocketTimeout(15 * 1000); // socket超时。
                        conf.setMaxConcurrentRequest(5); // 最大并发请求数。
                        conf.setMaxErrorRetry(2); // 失败后最大重试次数。
                        OSSLog.enableLog();
                        new Thread(new Runnable() {
                            @Override public void run() {
                                OSS oss = new OSSClient(MyApplication.getContext(),
                                        API.OSSEndpoint, credentialProvider, conf);
                                GetObjectRequest get = new GetObjectRequest("sounds-miyu", fileName);
                                get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
                                    @Override public void onProgress(GetObjectRequest request,
                                            long currentSize, long totalSize) {
                                        OSSLog.logDebug(
                                                "getobj_progress: " + currentSize + "  total_size: "
                                                        + totalSize, false);

                                        // Each progress event posts its own MSG_PROGRESS; for
                                        // example currentSize 4096 and totalSize 10000 reach the
                                        // listener as onProgress(4096, 10000).
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Message msg = new Message();
                                                msg.what = MSG_PROGRESS;
                                                Bundle bundle = new Bundle();
                                                bundle.putLong(KEY_PROGRESS_CURRENT, currentSize);
                                                bundle.putLong(KEY_PROGRESS_TOTAL, totalSize);
                                                msg.setData(bundle);
                                                handler.sendMessage(msg);
                                            }
                                        }).start();
                                    }
                                });
                                oss.asyncGetObject(get,
                                        new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                                    @Override
                                    public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                                        try (FileOutputStream fos = new FileOutputStream(audioFile);
                                                InputStream inputSteam = result.getObjectContent()) {
                                            byte[] buffer = new byte[2048];
                                            int len = 0;

                                            while ((len = inputSteam.read(buffer)) != -1) {
                                                fos.write(buffer, 0, len);
                                            }
                                            // After a complete copy two messages follow, code 2 to
                                            // play audioFile with controller and MSG_FINISH, each
                                            // posted from its own thread.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Message msg = new Message();
                                                    msg.what = 2;
                                                    handler.sendMessage(msg);

                                                }
                                            }).start();
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Message msg = new Message();
                                                    msg.what = MSG_FINISH;
                                                    handler.sendMessage(msg);
                                                }
                                            }).start();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Message msg = new Message();
                                                    msg.what = MSG_FINISH;
                                                    handler.sendMessage(msg);
                                                }
                                            }).start();
                                        }
                                    }

                                    @Override
                                    public void onFailure(GetObjectRequest request, ClientException clientException,
                                            ServiceException serviceException) {
                                        if (clientException != null) {
                                            clientException.printStackTrace();
                                        }
                                        if (serviceException != null) {
                                            Log.e("ErrorCode", serviceException.getErrorCode());
                                            Log.e("RequestId", serviceException.getRequestId());
                                            Log.e("HostId", serviceException.getHostId());
                                            Log.e("RawMessage", serviceException.getRawMessage());
                                        }
                                        // Here a failed request still reports MSG_FINISH after
                                        // logging.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Message msg = new Message();
                                                msg.what = MSG_FINISH;
                                                handler.sendMessage(msg);

                                            }
                                        }).start();
                                    }
                                }).waitUntilFinished();
                            }
                        }).start();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = MSG_FINISH;
                                handler.sendMessage(msg);
                            }
                        }).start();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }

        }else {
            // A file that already exists is played straight away with controller, with no download
            // messages.
            new Thread(new Runnable() {
                @Override public void run() {
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);

                }
            }).start();
        }

    }

    /**
     * Compares canonical paths with a trailing separator. For example, dir /x/audio and fileName
     * ../y give /x/y, which does not start with /x/audio/ and is rejected. The separator also
     * keeps /x/audio2/f from matching /x/audio.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Deletes regular files and descends into subdirectories, then deletes rootFile itself. A
     * null, missing or non-directory root is ignored, and an empty directory stays because
     * rootFile.delete runs only when listFiles returned entries.
     */
    public static void deleteRecursively(File rootFile) {
        if (rootFile == null  || !rootFile.exists() || !rootFile.isDirectory()){
            return;
        }
        final File[] files = rootFile.listFiles();
        if (files != null && files.length > 0){
            for (File file : files){
                if (file.isFile() && file.exists()){
                    try {
                        file.delete();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else  if (file.isDirectory()){
                    deleteRecursively(file);
                }
            }
            rootFile.delete();
        }
    }

    /**
     * Driven by the handler from MSG_START, MSG_PROGRESS and MSG_FINISH; in downloadOrPlay,
     * onFinish follows a download whether it succeeds or fails.
     */
    public interface DownloadListener{
        int onProgress(long currentSize, long totalSize);
        void onStart();
        void onFinish();
    }

    /**
     * Asks the app server for temporary OSS credentials with no parameters and passes the three
     * values to callback; a null callback means the outcome is dropped.
     */
    private static void fetchOssCredentials(StsCallback callback){
        RequestData.GetPost("/treeSts/credentials/oss", new HashMap<String, Object>(), new RequestData.Http() {
            @Override
            public void Error(String reason) {
                if (callback != null) {
                    callback.onError(reason);
                }
            }

            @Override
            public void Success(String result) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    // getJSONObject and getString throw JSONException when a key is missing, which
                    // lands in the catch and reports the exception message.
                    JSONObject data = resultObj.getJSONObject("data");
                    String accessKeyId = data.getString("accessKeyId");
                    String securityToken = data.getString("securityToken");
                    String accessKeySecret = data.getString("accessKeySecret");

                    // Values that are present but empty count as failure and pass the raw response
                    // text as the error.
                    if (TextUtils.isEmpty(accessKeyId)
                            || TextUtils.isEmpty(securityToken)
                            || TextUtils.isEmpty(accessKeySecret)){
                        if (callback != null){
                            callback.onError(result);
                        }
                    }else {
                        if (callback != null){
                            callback.onCredentials(accessKeyId, securityToken, accessKeySecret);
                        }
                    }

                } catch (JSONException e) {
                    if (callback != null){
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * fetchOssCredentials calls onError for a request error, a malformed response or an empty
     * value, and onCredentials otherwise.
     */
    public interface StsCallback {
        void onError(String errorMsg);
        void  onCredentials(String accessKeyId, String token, String accessKeySecret);
    }
}
