/*
 * Lets the user type feedback of up to 100 characters and send it to the server. onCreate inflates
 * the layout and binds the annotated views through ButterKnife. Only then does init set the title
 * and attach a text watcher that trims overlong input and keeps the counter label current. The
 * confirm button posts the text under the key "content" with a progress dialog showing. On success
 * it shows a thank-you toast and closes the screen. On error it dismisses the dialog and stays
 * open, so the user can retry with the same text.
 */
package net.belvitec.dev.android.treechat.ui.setting.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.Http.RequestData;
import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.base.BaseActivity;

public class FeedBackActivity extends BaseActivity {

    /**
     * Character cap used twice: the watcher truncates to it, and it is the denominator of the
     * counter label, for example "37/100".
     */
    final int contentMaxLength=100;

    @BindView(R.id.tvHeadTitle)
    TextView tvHeadTitle;
    @BindView(R.id.tvContentTip)
    TextView tvContentTip;
    @BindView(R.id.etContent)
    EditText etContent;
    @BindView(R.id.ibConfirm)
    Button ibConfirm;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_feedback);
        ButterKnife.bind(this);

        init();
    }

    private void init(){
        // Runs after ButterKnife.bind in onCreate; before binding, tvHeadTitle and etContent are
        // still null.
        tvHeadTitle.setText("意见反馈");

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String content = s.toString();
                // Pasting 130 characters gives a 130-length s, so the text is cut to its first
                // 100. setText fires this watcher again with 100 characters, which fails the
                // length check, so the re-entry stops after one level.
                if (content.length() > contentMaxLength) {
                    etContent.setText(content.substring(0, contentMaxLength));
                    etContent.requestFocus();
                    // Moves the cursor to the end of the trimmed text, so typing resumes after the
                    // last character.
                    etContent.setSelection(etContent.getText().length());
                }

                // Reads etContent rather than s, so after a truncation the label shows the trimmed
                // length, 100, and not the length of the pasted text.
                if (!TextUtils.isEmpty(etContent.getText())) {
                    tvContentTip.setText(etContent.getText().length() + "/"+contentMaxLength);
                } else {
                    tvContentTip.setText("0/"+contentMaxLength);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @OnClick(R.id.ivHeadBack)
    public void onIvHeadBackClicked() {
        finish();
    }

    @OnClick(R.id.ibConfirm)
    public void onIbConfirmClicked() {
        // TextUtils.isEmpty only tests for length 0, so text made only of spaces is still
        // submitted.
        if(!TextUtils.isEmpty(etContent.getText().toString()))
            insertFeedback();
        else{
            showToast("请填写反馈的问题！");
        }
    }

    /*
 添加反馈意见
  * */
    private void insertFeedback() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("content", etContent.getText().toString());
        showDialog();
       // Exactly one of the two callbacks runs per request, and each dismisses the dialog opened
       // by showDialog just above.
       RequestData.GetPost(API.insertFeedback, map, new RequestData.Http() {

            @Override
            public void Success(String response) {
                dismissDialog();
                showToast("感谢您的反馈！");
                finish();
            }

            @Override
            public void Error(String error) {
                dismissDialog();
                showToast("提交失败，请重试！");
            }
        });
    }

}
