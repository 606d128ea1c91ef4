package net.belvitec.dev.android.treechat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhouyou.http.EasyHttp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.Http.RequestData;

import net.belvitec.dev.android.treechat.server.TreechatServer;
import net.belvitec.dev.android.treechat.util.PrefsStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the job tests share: one server replacement for the test JVM, a signed-in user, and waiting for
 * answers that arrive on the main looper from the network threads.
 */
public final class AppTestSupport {

    private static TreechatServer server;

    private AppTestSupport() {
    }

    /** The server replacement, started on first use; each call points the app's settings at it again. */
    public static synchronized TreechatServer server() {
        if (server == null) {
            server = TreechatServer.start();
        }
        return server;
    }

    /** A user with a complete profile, signed in on this app: token and id stored as login stores them. */
    public static int signIn(String phone, String userName) {
        int userId = server().addUser(phone, userName, 1, null);
        PrefsStore.putString("token", server().issueToken(userId));
        PrefsStore.putString("UserID", String.valueOf(userId));
        return userId;
    }

    /** Runs the main looper until the condition holds (network answers are posted to it), or fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextStartedActivity() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Clicks as a user does: ButterKnife takes the next click only after the main looper has run. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Saves the signed-in user's profile through the app's updateUserInfo call (head: an object key). */
    public static void saveProfile(String userName, int sex, long birthday, String head, String signature) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("sex", sex);
        params.put("birthday", birthday);
        params.put("headType", 1);
        params.put("customHead", head);
        params.put("signature", signature);
        boolean[] done = new boolean[1];
        RequestData.GetPost(API.updateUserInfo, params, new RequestData.Http() {
            @Override
            public void Success(String response) {
                done[0] = true;
            }

            @Override
            public void Error(String error) {
                fail(error);
            }
        });
        waitUntil(() -> done[0]);
    }

    /**
     * A list showing both its pages is pulled down while the network is gone: the refresh fails and leaves
     * the page counter at 1, so pulling up brings the first page back, and pulling up again the second.
     */
    public static void pullUpAfterAFailedRefresh(SmartRefreshLayout layout, RecyclerView list, int firstPage, int bothPages) {
        EasyHttp.getInstance().setBaseUrl("http://127.0.0.1:1/");
        try {
            layout.autoRefresh();
            waitUntil(() -> !layout.isRefreshing());
        } finally {
            EasyHttp.getInstance().setBaseUrl(API.bast);
        }
        pullUp(list);
        waitUntil(() -> list.getAdapter().getItemCount() == firstPage);
        pullUp(list);
        waitUntil(() -> list.getAdapter().getItemCount() == bothPages);
    }

    /** Scrolls the list from its top to its end, as a user pulls up for more. */
    public static void pullUp(RecyclerView list) {
        list.scrollBy(0, -100_000);
        list.scrollBy(0, 100_000);
    }

    /** A clip of this length in the object store, and the file it is downloaded to (known to MediaPlayer). */
    public static File clip(String key, byte[] bytes, int millis) {
        Application app = RuntimeEnvironment.getApplication();
        server().putObject(key, bytes);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(new File(app.getExternalFilesDir(null), "audio"), key);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return file;
    }

    /** A real PNG of one colour, as a picked photo or a stored avatar. */
    public static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The colour at the centre of the bitmap an image view shows (0 without one): tells a loaded avatar. */
    public static int centerColor(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
