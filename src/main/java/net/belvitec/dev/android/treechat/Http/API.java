/*
 * Server addresses, storage locations, SDK settings and relative endpoint paths for the app's HTTP
 * calls. The paths are joined to a base address by the request code. Every field is public static
 * and not final, so any code can reassign it at runtime.
 */
package net.belvitec.dev.android.treechat.Http;

import com.netease.nimlib.sdk.media.record.RecordType;

public class API {

    /**
     * Base address of the app's API server.
     */
    public static String bast = "https://api.service.example/";

    /**
     * Prefix used for audio file locations.
     */
    public static String AUDIOURl = "https://media.storage.example/";

    /**
     * Prefix used for image file locations.
     */
    public static String IMGURl = "https://media.storage.example/";

    /**
     * Endpoint of the object storage service used for uploads.
     */
    public static String OSSEndpoint = "https://oss-cn-hangzhou.aliyuncs.com";

    /**
     * Audio recording format passed to the NIM SDK recorder; here it is AAC.
     */
    public static RecordType MyRecordType = RecordType.AAC;

    /**
     * WeChat app id used for WeChat SDK calls.
     */
    public static String WXID = "YOUR_WECHAT_APP_ID";

    //通过登录账号获取验证码接口
    public static String getVerificationCode = "/treeMessage/getVerificationCode";
    /**
     * Login endpoint, usually called after getVerificationCode has sent a code.
     */
    public static String login = "/treeUser/login";
    //获取用户完善信息
    public static String getUserCompleteInformation = "/treeUser/getUserCompleteInformation";
    //更新用户基本信息
    public static String updateUserInfo = "/treeUser/updateUserInfo";

    /**
     * Fetches a random user's record.
     */
    public static String getRandUserRecord = "/treeRecord/getRandUserRecord";

    public static String getUserInfo = "/treeUser/getUserInfo";

    /**
     * Record, evaluation and like listing endpoints follow.
     */
    public static String selectRecordList = "/treeRecord/selectRecordList";

    public static String getEvaluationList = "/treeCommunication/getEvaluationList";

    public static String selectRecordLikeList = "/treeRecord/selectRecordLikeList";

    public static String insertRecord = "/treeRecord/insertRecord";

    public static String getMessageNotRead = "/treeMessage/getMessageNotRead";

    public static String getOfficialMessage = "/treeMessage/getOfficialMessage";

    public static String insertFeedback = "/treeUser/insertFeedback";

    /**
     * System content endpoints: privacy policy, usage protocol and about page.
     */
    public static String privacyPolicy="/treeSystem/privacyPolicy";

    public static String protocolUsage="/treeSystem/protocolUsage";

    public static String about="/treeSystem/about";

    public static String getOnlineFlag="/treeUser/getOnlineFlag";

    public static String insertRecordLike="/treeRecord/insertRecordLike";

    public static String giveEvaluation="/treeCommunication/giveEvaluation";

    public static String getReportContent="/treeUser/getReportContent";

    public static String reportUser="/treeUser/reportUser";

    public static String deleteRecordById="/treeRecord/deleteRecordById";

    /**
     * Returns the latest app version information.
     */
    public static String selectLatestVersion="/treeSystem/selectLatestVersion";

}
