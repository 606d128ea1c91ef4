/*
 * Shows a title with confirm and cancel buttons; each button closes the dialog and then calls the
 * matching listener method. The constructors only store values. initViews, run from onCreate on
 * first show, inflates the layout, fills in the texts and sizes the window to a fraction of the
 * screen width.
 */
package net.belvitec.dev.android.treechat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.belvitec.dev.android.treechat.R;

/**
 * 公用除文本显示外，功能按钮
 */
public class CommonTitleDialog extends Dialog {

    private Context context;
    /**
     * With the three-argument constructor, confirmText and cancelText stay null, so the button
     * labels defined in the layout are kept.
     */
    String title, confirmText, cancelText;
    TitleDialogListener listener;

    public interface TitleDialogListener {
        void onConfirm();

        void onCancel();

    }

    public CommonTitleDialog(Context context, String title, TitleDialogListener listener) {
        super(context, R.style.myprogressdialog);
        this.context = context;
        this.title = title;

        this.listener = listener;
    }

    public CommonTitleDialog(Context context, String title, String confirmText, String cancelText, TitleDialogListener listener) {
        super(context, R.style.myprogressdialog);
        this.context = context;
        this.title = title;

        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    public void initViews() {

        //Set main view
        View mainView = LayoutInflater.from(context).inflate(
                R.layout.common_layout_common_title_dialog, null);
        setContentView(mainView);

        TextView tvTitle = mainView.findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        TextView tvCancle = mainView.findViewById(R.id.tvCancle);
        // Only a non-empty cancelText replaces the layout's label, so passing "" behaves the same
        // as passing null.
        if (!TextUtils.isEmpty(cancelText)) {
            tvCancle.setText(cancelText);
        }
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying; with a null listener the button only closes the
                // dialog.
                dismiss();

                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        TextView tvConfirm = mainView.findViewById(R.id.tvConfirm);
        if (!TextUtils.isEmpty(confirmText)) {
            tvConfirm.setText(confirmText);
        }
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();

        lp.alpha = 1.0f;    //透明度
        lp.dimAmount = 0.6f; //黑暗度

        int width = context.getResources().getDisplayMetrics().widthPixels;

        // The width is 0.618 of the display width in pixels, truncated. On a 1080 px wide screen,
        // 1080 * 0.618 = 667.44, which gives 667.
        lp.width = (int) (width * 0.618);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // FLAG_DIM_BEHIND is what makes dimAmount darken the content behind the dialog.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }

}
