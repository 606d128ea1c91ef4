/*
 * Builds a loading dialog that shows an animated image. createLoadingDialog inflates the
 * progressdialog layout and starts progressdialog_anim on its image view. It then puts the
 * dialog_view layout into a new LoadingDialog that uses the myprogressdialog theme. The instance
 * it is called on only supplies the context; the returned dialog is the one to show.
 */
package net.belvitec.dev.android.treechat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.belvitec.dev.android.treechat.R;

public class LoadingDialog extends Dialog {

    private Context context = null;

    /**
     * Holds the most recent dialog built by createLoadingDialog; each call replaces it with a new
     * one.
     */
    private LoadingDialog loadingDialog = null;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public LoadingDialog createLoadingDialog() {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.progressdialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        // 动画的ImageView
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.animation_view);
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.progressdialog_anim);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        loadingDialog = new LoadingDialog(context, R.style.myprogressdialog);// 创建自定义样式dialog

        // Touches outside the dialog do not close it, but back still cancels it because
        // setCancelable is true.
        loadingDialog.setCanceledOnTouchOutside(false);// 点击外部不可取消
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;

    }

}
