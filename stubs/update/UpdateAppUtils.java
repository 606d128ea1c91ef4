// Stand-in for UpdateAppUtils (update.UpdateAppUtils): the update dialog and the APK download.
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.qw.soul.permission.SoulPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import listener.UpdateDownloadListener;
import model.UiConfig;
import model.UpdateConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * update() asks on the current activity (the one the SoulPermission stand-in follows); confirming
 * downloads apkUrl into the app's external files (else cache) directory. The listener hears of it
 * on the main thread.
 */
public class UpdateAppUtils {
    private static final String TAG = "UpdateAppUtils";
    private static UpdateAppUtils instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String apkUrl;
    private CharSequence updateTitle;
    private CharSequence updateContent;
    private UpdateConfig updateConfig = new UpdateConfig();
    private UpdateDownloadListener listener;

    public static synchronized UpdateAppUtils getInstance() {
        if (instance == null) {
            instance = new UpdateAppUtils();
        }
        return instance;
    }

    public UpdateAppUtils apkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateAppUtils updateTitle(CharSequence updateTitle) {
        this.updateTitle = updateTitle;
        return this;
    }

    public UpdateAppUtils updateContent(CharSequence updateContent) {
        this.updateContent = updateContent;
        return this;
    }

    /** This stand-in always shows a plain AlertDialog, whatever the look asked for. */
    public UpdateAppUtils uiConfig(UiConfig uiConfig) {
        return this;
    }

    public UpdateAppUtils updateConfig(UpdateConfig updateConfig) {
        this.updateConfig = updateConfig;
        return this;
    }

    public UpdateAppUtils setUpdateDownloadListener(UpdateDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the dialog; without a screen to show it on, nothing happens. */
    public void update() {
        final Activity activity = SoulPermission.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final String url = apkUrl;
        final UpdateDownloadListener downloadListener = listener;
        final boolean debug = updateConfig.isDebug();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(updateTitle)
                .setMessage(updateContent)
                .setCancelable(!updateConfig.isForce())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(activity.getApplicationContext(), url, downloadListener, debug);
                    }
                });
        // This stub shows no download notification; the notification icon from the config only
        // becomes the dialog's icon, unlike the library, which can report download progress in a
        // system notification.
        if (updateConfig.getNotifyImgRes() != 0) {
            builder.setIcon(updateConfig.getNotifyImgRes());
        }
        if (!updateConfig.isForce()) {
            builder.setNegativeButton("暂不更新", null);
        }
        builder.show();
    }

    private void download(Context context, String url,
            final UpdateDownloadListener downloadListener, final boolean debug) {
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (directory == null) {
            directory = context.getCacheDir();
        }
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        final File target = new File(directory, TextUtils.isEmpty(name) ? "update.apk" : name);
        if (downloadListener != null) {
            downloadListener.onStart();
        }
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException | NullPointerException e) {
            postError(downloadListener, e);
            return;
        }
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(downloadListener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " for "
                                + call.request().url());
                    }
                    save(body, target, downloadListener);
                    if (debug) {
                        Log.d(TAG, "downloaded " + call.request().url() + " to " + target);
                    }
                    // Here the stub only tells the listener that the file is saved; it never opens
                    // the downloaded APK for installation, whereas the library can start the
                    // installer itself once its download completes.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadListener != null) {
                                downloadListener.onFinish();
                            }
                        }
                    });
                } catch (IOException e) {
                    postError(downloadListener, e);
                }
            }
        });
    }

    private void save(ResponseBody body, File target, final UpdateDownloadListener downloadListener)
            throws IOException {
        long total = body.contentLength();
        long received = 0;
        int reported = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                received += read;
                final int percent = total > 0 ? (int) (received * 100 / total) : 0;
                if (percent != reported && downloadListener != null) {
                    reported = percent;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadListener.onDownload(percent);
                        }
                    });
                }
            }
        }
    }

    private void postError(final UpdateDownloadListener downloadListener, final Throwable e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadListener != null) {
                    downloadListener.onError(e);
                }
            }
        });
    }
}
