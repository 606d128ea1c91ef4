/*
 * A menu screen with two rows. Each row opens AgreementDetailsActivity with a type string, usage
 * terms or privacy policy. That string later picks the details screen's title, the endpoint it
 * calls and the JSON field it shows. The back icon closes this screen.
 */
package net.belvitec.dev.android.treechat.ui.setting.agreement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.base.BaseActivity;

public class AgreementActivity extends BaseActivity {
    @BindView(R.id.tvHeadTitle)
    TextView tvHeadTitle;
    @BindView(R.id.ivHeadBack)
    ImageView ivHeadBack;

    /**
     * The caller only needs a Context; this screen reads no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AgreementActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_agreement);
        ButterKnife.bind(this);
        // Fixed title; the rows below carry no text of their own from code.
        tvHeadTitle.setText("使用协议与隐私条款");
    }

    @OnClick({R.id.ivHeadBack})
    public void onIvHeadBackClicked() {
        finish();
    }

    @OnClick({R.id.llAgreementOfUsage})
    public void onLlAgreementOfUsageClicked() {
        // Passes TYPE_PROTOCOLUSAGE, which the details screen matches against its case labels to
        // choose API.protocolUsage.
        AgreementDetailsActivity.startActivity(this, AgreementDetailsActivity.TYPE_PROTOCOLUSAGE);
    }
    @OnClick({R.id.llPrivacyPolicy})
    public void onLlPrivacyPolicyClicked() {
        // Passes TYPE_PRIVACYPOLICY, which leads the details screen to API.privacyPolicy and the
        // privacyPolicy field.
        AgreementDetailsActivity.startActivity(this, AgreementDetailsActivity.TYPE_PRIVACYPOLICY);
    }
}
