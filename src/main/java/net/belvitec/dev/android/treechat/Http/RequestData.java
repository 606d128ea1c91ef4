/*
 * Sends JSON POST requests through EasyHttp and passes each outcome to an Http callback. Before
 * each request, headers built by RequestHead.addHeaders(url) are added to the shared EasyHttp
 * instance. Each reply is first read as a plain ApiResult so its event can be checked: on
 * "SUCCESS" the caller gets the raw response text to parse with its own type. Otherwise the
 * describe message is mapped to an error text, and an unauthorized reply also opens
 * DialogActivity.
 */
package net.belvitec.dev.android.treechat.Http;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.HashMap;

import net.belvitec.dev.android.treechat.base.MyApplication;
import net.belvitec.dev.android.treechat.dialog.DialogActivity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class RequestData {

    /**
     * Turns the map into a JSONObject and sends its string form as the request body.
     */
    public static void GetPost(final String url, final HashMap<String, Object> map, final RequestData.Http http) {
        JSONObject jsonObject = new JSONObject(map);
        final String jsonStr = jsonObject.toString();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonStr);
        // Headers depend on the url and are set on the shared EasyHttp instance, so they must be
        // added before the post is built.
        EasyHttp.getInstance().addCommonHeaders(RequestHead.addHeaders(url));
        EasyHttp.post(url)
                .requestBody(requestBody)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // Every transport or HTTP failure is reported with one fixed busy message,
                        // and the exception details are dropped.
                        http.Error("网络繁忙，稍后再试");
                    }

                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();
                        ApiResult result = null;
                        try {
                            // Parsed without a data type, because only event and describe are read
                            // here.
                            result = gson.fromJson(response, ApiResult.class);

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Gson gives null for an empty body, and the catch above leaves result
                        // null for malformed JSON.
                        if (result == null) {//返回数据异常
                            http.Error("数据异常");
                            return;
                        }
                        if (result.isOk()) {//成功
                            // The unparsed response is passed on so the caller can use
                            // ApiResult.fromJson with its real payload class.
                            http.Success(response);
                        } else {//失败
                            String msg = result.getDescribe();
                            // A describe message that contains the unauthorized text both reports
                            // an error and starts DialogActivity.
                            if (!TextUtils.isEmpty(msg) && msg.contains("请求未授权")) {
                                http.Error("请求未授权");
                                Intent intent = new Intent(MyApplication.getContext(), DialogActivity.class);
                                // NEW_TASK is required because the activity is started from the
                                // application context, not from an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MyApplication.getContext().startActivity(intent);
                            } else if (!TextUtils.isEmpty(msg) && msg.contains("签名无效")) {
                                // An invalid-signature reply is turned into a request to try
                                // again.
                                http.Error("请再重试一次");
                            } else {
                                // Any other message is passed on as it is, even when null or
                                // empty.
                                http.Error(msg);
                            }

                        }
                    }
                });
    }

    //请求
    public static void GetPost(final String url, final String jsonStr, final Http http) {
        // Sends jsonStr unchanged as the body; otherwise the flow matches the map overload.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonStr);
        EasyHttp.getInstance().addCommonHeaders(RequestHead.addHeaders(url));
        EasyHttp.post(url)
                .requestBody(requestBody)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        http.Error("网络繁忙，稍后再试");
                    }

                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();
                        ApiResult result = null;
                        try {
                            result = gson.fromJson(response, ApiResult.class);

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (result == null) {//返回数据异常
                            http.Error("数据异常");
                            return;
                        }
                        if (result.isOk()) {//成功
                            http.Success(response);
                        } else {//失败
                            String msg = result.getDescribe();
                            // Here the unauthorized case needs the message to be exactly equal,
                            // while the map overload only needs it to contain the text.
                            if ("请求未授权".equals(msg)) {
                                http.Error("请求未授权");
                                Intent intent = new Intent(MyApplication.getContext(), DialogActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MyApplication.getContext().startActivity(intent);
                            } else if (!TextUtils.isEmpty(msg) && msg.contains("签名无效")) {
                                http.Error("请再重试一次");
                            } else {
                                http.Error(msg);
                            }

                        }
                    }
                });
    }


    /**
     * Result callback for GetPost; in each response path of this class one of the two methods is
     * called once.
     */
    public interface Http {
        void Success(String response);

        void Error(String error);
    }
}
