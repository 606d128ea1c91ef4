/*
 * Settings screen: after the content view is inflated and bound, it sets the header title and
 * sends row taps to the about, feedback and privacy-agreement screens, or closes the screen.
 * Sign-out goes through a confirmation dialog whose confirm callback broadcasts a pause action,
 * overwrites the stored token and restarts the login screen in a fresh task. Other screens open it
 * through the static startActivity helper.
 */
package net.belvitec.dev.android.treechat.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.suke.widget.SwitchButton;

import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.base.BaseActivity;
import net.belvitec.dev.android.treechat.dialog.CommonTitleDialog;
import net.belvitec.dev.android.treechat.ui.login.LoginActivity;
import net.belvitec.dev.android.treechat.ui.setting.about.AboutDetailsActivity;
import net.belvitec.dev.android.treechat.ui.setting.agreement.AgreementActivity;
import net.belvitec.dev.android.treechat.ui.setting.feedback.FeedBackActivity;
import net.belvitec.dev.android.treechat.util.PrefsStore;

public class SettingActivity extends BaseActivity
{


    @BindView(R.id.tvHeadTitle)
    TextView tvHeadTitle;
    @BindView(R.id.switchButtonOffical)
    SwitchButton switchButtonOffical;//官方接收
    @BindView(R.id.switchButtonPersonal)
    SwitchButton switchButtonPersonal;//个人接收



    /**
     * Only onConfirm acts; cancelling closes the dialog and leaves both the token and the task
     * unchanged.
     */
    private void signout()
    {
        new CommonTitleDialog(SettingActivity.this, "是否确认退出当前账号？", new CommonTitleDialog.TitleDialogListener(){
            @Override
            public void onConfirm()
            {
                //发个Action提醒退出
                Intent intent = new Intent("TREECHAT_MUSIC_INTENT_ACTION_PAUSE");
                // This broadcast carries only an action string and no target, so it reaches every
                // receiver registered for that action. It is sent before the token changes and
                // before the login screen starts.
                sendBroadcast(intent);
                //token置0
                PrefsStore.putString("token", "0");

                Intent loginIntent = new Intent(SettingActivity.this, LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK finishes every activity in the task before
                // LoginActivity starts, so Back cannot return to this screen or to the ones
                // beneath it.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(loginIntent);

            }

            @Override
            public void onCancel()
            {

            }

        }).show();

    }



    public static void startActivity(Context context)
    {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_activity_setting);
        // Binding must follow setContentView; before it, tvHeadTitle is null and the next line
        // would throw.
        ButterKnife.bind(this);

        //init title
        tvHeadTitle.setText("系统设置");
    }


    @OnClick(R.id.ivHeadBack)
    public void onIvHeadBackClicked()
    {
        this.finish();
    }

    @OnClick(R.id.llAboutUs)
    public void onLlAboutUsClicked() {
        AboutDetailsActivity.startActivity(SettingActivity.this);
    }

    @OnClick(R.id.llOpinion)
    public void onLlOpinionClicked() {
        FeedBackActivity.startActivity(SettingActivity.this);
    }


    @OnClick(R.id.llOffical)
    public void onLlOfficalClicked() {

    }

    @OnClick(R.id.llPersonal)
    public void onLlPersonalClicked() {

    }

    @OnClick(R.id.llPrivacyAgreement)
    public void onLlPrivacyAgreementClicked() {
        AgreementActivity.startActivity(SettingActivity.this);
    }

    @OnClick(R.id.tvExitAccount)
    public void onTvExitAccountClicked() {
        signout();
    }
}
