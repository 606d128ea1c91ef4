/*
 * Shows the app's "about" text from the server in a WebView. onCreate binds the views, sets the
 * title, points url at API.about and calls get(). get() shows a progress dialog and posts an empty
 * request. On success it parses the JSON reply and hands the HTML in data.about to HtmlLoader; on
 * error it shows the error as a toast. onDestroy tears the WebView down and nulls the field, and
 * the success callback checks that field before it touches the view.
 */
package net.belvitec.dev.android.treechat.ui.setting.about;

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

public class AboutDetailsActivity extends BaseActivity {
    @BindView(R.id.web)
    WebView webview;
    @BindView(R.id.tvHeadTitle)
    TextView tvHeadTitle;
    /**
     * Endpoint for get(); onCreate must assign it before get() runs.
     */
    String url;

    /**
     * 网络请求
     */
    private void get() {
        showDialog();
        // Empty parameter map: the request sends no fields.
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
                    // getJSONObject throws JSONException when "data" is absent or is not an
                    // object, so such a reply ends in the toast below.
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (data != null) {
                        // Only the "about" field of "data" is rendered. Without it the user is
                        // told the data is bad.
                        HtmlLoader.loadHtml(webview, data.getString("about"));
                    }
                } catch (JSONException e) {
                    showToast("数据异常");
                }
            }
            @Override
            public void Error(String error) {
                // The dialog is closed on failure as well as on success, so it cannot stay on
                // screen.
                showToast(error);
                dismissDialog();
            }
        });
    }

    /**
     * Lets callers open this screen without building the Intent themselves; no extras are needed.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AboutDetailsActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_about);
        ButterKnife.bind(this);
        tvHeadTitle.setText("关于我们");
        // Set before get() so the request goes to the about endpoint.
        url = API.about;
        get();
    }

    @OnClick({R.id.ivHeadBack})
    public void onIvHeadBackViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (webview != null) {
            // Loading an empty page first stops the current content before the view is destroyed.
            webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview.clearHistory();
            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.destroy();
            // Nulling the field is what lets a late Success call see that the screen is gone.
            webview = null;
        }
        super.onDestroy();
    }
}
