/*
 * Requests STS credentials through RequestData and, when all three values are present, passes them
 * to OssUploader to upload a local file. fetchCredentialsAndUpload starts the request. The
 * response is parsed inside the request callback and the values are written to PrefsStore.
 * UploadCallback then receives either the uploaded object's key or the same fixed failure string
 * used on every failure path here.
 */
package net.belvitec.dev.android.treechat.oss;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;

import net.belvitec.dev.android.treechat.Http.RequestData;
import net.belvitec.dev.android.treechat.util.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

public class OssCredentialProvider {


    public static void fetchCredentialsAndUpload(String uploadPath, UploadCallback callback) {
        requestStsCredentials(uploadPath, callback);
    }

    private static void requestStsCredentials(final String uploadPath, final UploadCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        RequestData.GetPost("/treeSts/credentials/oss", params, new RequestData.Http() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonRes = new JSONObject(result);
                    // A missing data object or key raises JSONException, which ends in the failure
                    // callback.
                    JSONObject data = jsonRes.getJSONObject("data");
                    String accessKeyId = data.getString("accessKeyId");
                    String securityToken = data.getString("securityToken");
                    String accessKeySecret = data.getString("accessKeySecret");

                    // These values are stored before validation, so an empty value from the server
                    // still overwrites the saved one.
                    PrefsStore.putString("accessKeyId", accessKeyId);
                    PrefsStore.putString("accessKeySecret", accessKeySecret);
                    PrefsStore.putString("securityToken", securityToken);

                    if (TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(securityToken)
                            || TextUtils.isEmpty(accessKeySecret)) {
                        if (callback != null) {
                            callback.onUploadResult("失败");
                        }
                        return;
                    }

                    // A random UUID with its dashes removed gives a 32-character hex name, so each
                    // upload goes to a new object key.
                    String objectName = UUID.randomUUID().toString().replace("-", "");
                    OssUploader.uploadFile(objectName, accessKeyId, accessKeySecret, securityToken, uploadPath,
                            callback);
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onUploadResult("失败");
                    }
                }
            }

            @Override
            public void Error(String error) {
                if (callback != null) {
                    callback.onUploadResult("失败");
                }
            }

        });
    }


    public interface UploadCallback {
        void onUploadResult(String result);
    }

}
