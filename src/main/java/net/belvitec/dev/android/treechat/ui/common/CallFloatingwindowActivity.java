/*
 * Shows an incoming-call strip as an overlay window on top of other apps. onCreate sets the layout
 * as the activity content, builds overlay LayoutParams, then inflates a second copy of the same
 * layout and adds it to the WindowManager as a full-width strip at the top of the screen. Pressing
 * on the strip removes it immediately, while the activity itself stays open.
 */
package net.belvitec.dev.android.treechat.ui.common;

import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.base.BaseActivity;

public class CallFloatingwindowActivity extends BaseActivity {
    View view;
    private WindowManager wm;
    /**
     * While true, createFloatView adds the view; after the first add it calls updateViewLayout
     * instead.
     */
    private boolean showWm = true;
    private WindowManager.LayoutParams params;

    private void createFloatView() {
        view = LayoutInflater.from(this).inflate(R.layout.common_layout_floating_window_call, null);
        if (showWm) {
            wm.addView(view, params);
            showWm = false;
        } else {
            wm.updateViewLayout(view, params);
        }

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only ACTION_DOWN is acted on, and returning true consumes every touch
                        // event. removeViewImmediate detaches the view synchronously before the
                        // field is cleared.
                        wm.removeViewImmediate(view);
                        view = null;
                        break;
                }
                return true;
            }
        });
    }

    private void initWindowManager() {
        wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        // From Android O, apps must use TYPE_APPLICATION_OVERLAY and may no longer use older
        // system types such as TYPE_SYSTEM_ERROR. Both need permission to draw over other apps.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        params.format = PixelFormat.TRANSLUCENT;
        // FLAG_NOT_TOUCH_MODAL sends touches outside the strip to the windows behind it. Width is
        // the display width in pixels, and height wraps the content.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = wm.getDefaultDisplay().getWidth();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_floating_window_call);
        // Must run before createFloatView, which uses wm and params.
        initWindowManager();
        createFloatView();
    }
}
