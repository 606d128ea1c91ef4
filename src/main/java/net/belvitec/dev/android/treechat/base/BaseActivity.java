package net.belvitec.dev.android.treechat.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import net.belvitec.dev.android.treechat.dialog.LoadingDialog;
import net.belvitec.dev.android.treechat.util.ScreenUtils;
import net.belvitec.dev.android.treechat.util.TopActivityStore;

/**
 * Base of every screen: a transparent status bar the content is laid out under, a toast, the
 * loading dialog, the page counter of paged lists, and the record of the screen on top.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Page to request next in paged lists; a refresh sets it back to 1.
     */
    protected int mPage = 1;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式状态栏
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        notchScreen();
    }

    /**
     * 处理刘海屏: keeps the content below the status bar, which holds the notch. Screens that
     * place their own views below the notch override this with an empty body.
     */
    public void notchScreen() {
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TopActivityStore.saveTopActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The next screen of this app saves itself again in its onResume.
        TopActivityStore.clearTopActivity();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this).createLoadingDialog();
        }
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
