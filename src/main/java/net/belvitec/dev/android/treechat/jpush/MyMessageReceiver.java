/*
 * Reacts to push-service broadcasts by their action name. Received notifications and rich-push
 * callbacks are only logged. An opened notification whose extras JSON has type "0" opens the
 * message screen, and other actions are ignored.
 */
package net.belvitec.dev.android.treechat.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import net.belvitec.dev.android.treechat.ui.setting.message.MessageActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageReceiver extends BroadcastReceiver {

	private static final String LOG_TAG = "MyMessageReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each case reads only the extras keys it logs or parses.
		Bundle bundle = intent.getExtras();
        switch (intent.getAction()){
            case "cn.jpush.android.intent.NOTIFICATION_RECEIVED":
                Log.d(LOG_TAG, "[MyReceiver] 接收到推送下来的通知");
                Log.d(LOG_TAG, "[MyReceiver] 通知标题" + bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));//接收到的标题
                Log.d(LOG_TAG, "[MyReceiver] 通知内容" + bundle.getString("cn.jpush.android.ALERT"));//接收到的内容
                Log.d(LOG_TAG, "[MyReceiver] 附加字段" + bundle.getString("cn.jpush.android.EXTRA"));//推送时附加的键值对
                break;
            case "cn.jpush.android.intent.NOTIFICATION_OPENED":
                Log.d(LOG_TAG, "[MyReceiver] 用户点击打开了通知");
                String extras=bundle.getString("cn.jpush.android.EXTRA");//获取推送时附加的键值对
                System.out.println("extras"+extras);
                try {
                    // Extras that are not valid JSON, or that lack a "type" key, raise
                    // JSONException, which is caught below, so no screen opens.
                    JSONObject jsonObject=new JSONObject(extras);
                    switch (jsonObject.getString("type")){
                        // Only type "0" is handled, and any other value does nothing.
                        case "0":
                            Intent messageIntent = new Intent(context, MessageActivity.class);
                            // The receiver's context is not an activity, so a new-task flag is
                            // needed to start one from here.
                            messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(messageIntent);
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK":
                Log.d(LOG_TAG,"[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
                break;
            default:
                break;
        }
	}
}
