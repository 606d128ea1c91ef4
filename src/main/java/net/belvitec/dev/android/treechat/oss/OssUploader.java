/*
 * Uploads one local file to an OSS bucket with STS credentials, using the OSS Android SDK.
 * uploadFile builds a credential provider and a client configuration, creates a client for
 * API.OSSEndpoint, and starts an asynchronous put of the file at uploadPath under objectKey. The
 * call returns before the upload ends. The completion callback records the outcome in the static
 * uploadSucceeded flag and passes UploadCallback either objectKey or the fixed failure string.
 */
package net.belvitec.dev.android.treechat.oss;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.base.MyApplication;

public class OssUploader {

    /**
     * Shared by all uploads and written by each completion callback, so it reflects only the most
     * recently finished upload; it stays false until an upload succeeds.
     */
    public static boolean uploadSucceeded = false;


    public static void uploadFile(
            final String objectKey,
            String accessKeyId,
            String accessKeyScert,
            String securityToken,
            String uploadPath,
            final OssCredentialProvider.UploadCallback callback
    ) {
        // Takes the three STS values from OssCredentialProvider as given; the SDK signs each
        // request with them.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeyScert, securityToken);

        // config
        ClientConfiguration config = new ClientConfiguration();
        config.setConnectionTimeout(15 * 1000); // connection timeout 15s
        config.setSocketTimeout(15 * 1000); // socket timeout 15s
        config.setMaxConcurrentRequest(5); // max concurrent requests 5
        // The SDK may retry a failed request up to twice before onFailure is reached.
        config.setMaxErrorRetry(2); // max retries 2

        OSSLog.enableLog(); //open log


        final String endpoint = API.OSSEndpoint;
        final String bucketName = "sounds-miyu";
        OSS oss = null;
        try {
            // The client is built with the application context from MyApplication, not with any
            // caller's context.
            oss = new OSSClient(MyApplication.getContext(), endpoint, credentialProvider, config);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (oss == null) {
            return;
        }


        // Upload requests
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, uploadPath);

        // asynchronous setting upload progress can monitor the upload progress
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });


        // asyncPutObject returns at once; the outcome arrives later in onSuccess or onFailure.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                uploadSucceeded = true;
                if (callback != null) {
                    // The caller receives the object key it supplied, which names the uploaded
                    // file inside the bucket.
                    callback.onUploadResult(objectKey);
                }
            }

            @Override
            public void onFailure(
                    PutObjectRequest request,
                    ClientException clientExcepion,
                    ServiceException serviceException
            ) {
                // Either exception argument can be null, so each is checked before use; both kinds
                // end in the same failure string.
                uploadSucceeded = false;
                // request exception
                if (clientExcepion != null) {
                    // local exception, e.g. network exception
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // service exception
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }

                if (callback != null) {
                    callback.onUploadResult("失败");
                }
            }
        });
    }


}
