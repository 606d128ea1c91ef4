/*
 * Shows a small dialog with three buttons, each reporting a fixed code to
 * EvaluationListener.onEvaluated: GIVE_FLOWER is 1, GIVE_EGG is 2 and CANCEL_ACTION is 3. Layout
 * and window setup happen in initViews, which onCreate runs on first show. The window wraps its
 * content and dims whatever is behind it.
 */
package net.belvitec.dev.android.treechat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import net.belvitec.dev.android.treechat.R;

public class EvaluationDialog extends Dialog {

    private Context context;
    /**
     * These static fields are the only values onEvaluated receives from this dialog.
     */
    public static int GIVE_FLOWER = 1, GIVE_EGG = 2, CANCEL_ACTION = 3;
    EvaluationListener listener;

    public interface EvaluationListener {
        void onEvaluated(int type);

    }

    public EvaluationDialog(Context context, EvaluationListener listener) {
        super(context, R.style.myprogressdialog);
        this.context = context;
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
                R.layout.call_layout_dialog_evaluation, null);
        setContentView(mainView);

        Button btnGiveFlower = mainView.findViewById(R.id.btnGiveFlower);
        Button btnGiveEgg = mainView.findViewById(R.id.btnGiveEgg);
        Button btnCancle = mainView.findViewById(R.id.btCancle);

        // None of the three handlers closes the dialog, the cancel button included; closing is
        // left to the listener or to the dialog's own cancel handling.
        btnGiveFlower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, every button does nothing.
                if (listener != null) {
                    listener.onEvaluated(GIVE_FLOWER);
                }
            }
        });

        btnGiveEgg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onEvaluated(GIVE_EGG);
                }
            }
        });

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onEvaluated(CANCEL_ACTION);
                }
            }
        });

        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();

        lp.alpha = 1.0f;    //透明度
        lp.dimAmount = 0.6f; //黑暗度

        // Both dimensions wrap the inflated layout, so the dialog is only as large as its buttons
        // need.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }

}
