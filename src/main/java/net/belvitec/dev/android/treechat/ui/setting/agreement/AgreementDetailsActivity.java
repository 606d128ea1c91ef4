/*
 * Shows either the usage terms or the privacy policy, fetched as HTML. The "type" extra set by
 * startActivity drives everything. onCreate uses it as the header title and to pick url. The
 * success callback of get() uses it again to pick which field of "data" goes to HtmlLoader.
 * onDestroy destroys the WebView and nulls the field, and a late success reply checks that field.
 * For TYPE_PRIVACYPOLICY, the title is that string, the request goes to API.privacyPolicy, and
 * data.privacyPolicy is rendered.
 */
package net.belvitec.dev.android.treechat.ui.setting.agreement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.Http.RequestData;
import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.base.BaseActivity;
import net.belvitec.dev.android.treechat.util.HtmlLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class AgreementDetailsActivity extends BaseActivity {
    /**
     * The case labels in onCreate and in Success repeat these two values as literals, so a changed
     * constant would match no case.
     */
    public static String TYPE_PROTOCOLUSAGE = "使用协议";
    public static String TYPE_PRIVACYPOLICY = "隐私条款";

    /**
     * Key under which startActivity stores the type and onCreate reads it.
     */
    public static final String EXTRA_TYPE = "type";
    @BindView(R.id.web)
    WebView webview;
    @BindView(R.id.tvHeadTitle)
    TextView tvHeadTitle;
    String url;
    /**
     * Read once in onCreate; the success callback reuses it to choose the JSON field.
     */
    String type;
    /**
     * 网络请求
     */
    private void get() {
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        RequestData.GetPost(url, map, new RequestData.Http() {
            @Override
            public void Success(String result) {
                dismissDialog();
                // The screen may have closed, and its WebView been destroyed, before the answer came.
                if (webview == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply without a "data" object throws here and ends in the toast.
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Each type reads its own field from "data": protocolUsage or privacyPolicy.
                    // Without it the user is told the data is bad.
                    switch (type) {
                        case "使用协议":
                            HtmlLoader.loadHtml(webview, data.getString("protocolUsage"));
                            break;
                        case "隐私条款":
                            HtmlLoader.loadHtml(webview, data.getString("privacyPolicy"));
                            break;
                    }
                } catch (JSONException e) {
                    showToast("数据异常");
                }
            }

            @Override
            public void Error(String error) {
                // On failure the server's or transport's message is shown as it is, then the
                // dialog is closed.
                showToast(error);
                dismissDialog();
            }
        });

    }

    /**
     * type should be one of the two TYPE_ constants; any other value matches no case in onCreate.
     */
    public static void startActivity(Context context,String type) {
        Intent intent = new Intent(context, AgreementDetailsActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_agreement);
        ButterKnife.bind(this);
        // getStringExtra returns null when the extra is absent, and a switch on a null String
        // throws NullPointerException.
        type = getIntent().getStringExtra(EXTRA_TYPE);
        tvHeadTitle.setText(type);
        // An unmatched type leaves url null, and get() still runs with it.
        switch (type) {
            case "使用协议":
                url = API.protocolUsage;
                break;
            case "隐私条款":
                url = API.privacyPolicy;
                break;
        }
        get();
    }

    @OnClick({R.id.ivHeadBack})
    public void onIvHeadBackViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (webview != null) {
            // Blank content stops the loaded page before the view is destroyed.
            webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview.clearHistory();
            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.destroy();
            webview = null;
        }
        super.onDestroy();
    }
}
