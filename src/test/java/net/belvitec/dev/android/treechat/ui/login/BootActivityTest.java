/*
 * Tests where BootActivity sends the user on start. With no token, or when the server cannot be
 * reached, it opens login; a signed-in user with a profile reaches the main screen; a user with a
 * token but no profile gets the profile form with type 1. Boot finishes itself in every case. The
 * no-profile token is obtained by calling the server's code and login endpoints directly with
 * OkHttp, so the app's own login screen is not involved.
 */
package net.belvitec.dev.android.treechat.ui.login;

import static net.belvitec.dev.android.treechat.AppTestSupport.nextStartedActivity;
import static net.belvitec.dev.android.treechat.AppTestSupport.server;
import static net.belvitec.dev.android.treechat.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.zhouyou.http.EasyHttp;

import java.io.IOException;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.ui.main.MainActivity;
import net.belvitec.dev.android.treechat.ui.userinfo.UserInfoActivity;
import net.belvitec.dev.android.treechat.util.PrefsStore;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BootActivityTest {

    @Test
    public void withoutTokenTheLoginScreenOpensAndBootCloses() {
        server();
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        Intent next = nextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(boot.isFinishing());
    }

    @Test
    public void withTokenAndCompleteProfileTheMainScreenOpens() {
        signIn("13900000701", "Boot");
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        Intent next = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(boot.isFinishing());
    }

    @Test
    public void withTokenAndIncompleteProfileTheProfileFormOpensAsType1() throws IOException {
        // The token comes from a login that never filled in a profile, so the boot lookup finds
        // the profile incomplete.
        PrefsStore.putString("token", tokenOfFirstLogin("13900000702"));
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        Intent next = nextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(UserInfoActivity.EXTRA_TYPE, -1));
        assertTrue(boot.isFinishing());
    }

    @Test
    public void withTokenButNoAnswerTheLoginScreenOpensAndBootCloses() {
        signIn("13900000703", "Boot");
        // Nothing listens on localhost port 1, so the boot's request fails and the network-busy
        // toast and the login fallback are what remain to check.
        EasyHttp.getInstance().setBaseUrl("http://127.0.0.1:1/");
        try {
            BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
            assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
            assertEquals("网络繁忙，稍后再试", ShadowToast.getTextOfLatestToast());
            assertTrue(boot.isFinishing());
        } finally {
            // The base URL lives on EasyHttp's shared instance, so it is restored even if an
            // assertion fails and other tests still reach the server.
            EasyHttp.getInstance().setBaseUrl(API.bast);
        }
    }

    /** A phone's first login on the server: the user exists with a token but has no profile yet. */
    private static String tokenOfFirstLogin(String phone) throws IOException {
        // Asking for a code makes the server keep one for the phone, which lastCode then returns.
        post(API.getVerificationCode, "{\"account\":\"" + phone + "\"}");
        String answer = post(API.login, "{\"account\":\"" + phone + "\",\"code\":\"" + server().lastCode(phone) + "\"}");
        // The token is read from data.token in the login reply.
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
    }

    private static String post(String path, String json) throws IOException {
        // The path's first character is dropped before the path is joined to API.bast, the same
        // base the app's EasyHttp is reset to.
        Request request = new Request.Builder().url(API.bast + path.substring(1))
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // The body is read into a string inside try-with-resources, before the response is closed.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
