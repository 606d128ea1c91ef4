package net.belvitec.dev.android.treechat.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import net.belvitec.dev.android.treechat.base.BaseActivity;
import net.belvitec.dev.android.treechat.ui.login.LoginActivity;
import net.belvitec.dev.android.treechat.util.PrefsStore;

/**
 * Opened by RequestData when the server answers "请求未授权": tells the user the login has
 * expired. Confirming signs out as the settings screen does and opens login on a cleared task;
 * cancelling only closes this screen.
 */
public class DialogActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonTitleDialog dialog = new CommonTitleDialog(this, "登录已过期，请重新登录", new CommonTitleDialog.TitleDialogListener() {
            @Override
            public void onConfirm() {
                sendBroadcast(new Intent("TREECHAT_MUSIC_INTENT_ACTION_PAUSE"));
                PrefsStore.putString("token", "0");
                Intent intent = new Intent(DialogActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        // Only the two buttons close it, so this screen never stays open empty.
        dialog.setCancelable(false);
        dialog.show();
    }
}
