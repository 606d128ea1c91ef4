/*
 * Connects LoginActivity's fields and click handlers to the views of its layout. The constructor
 * looks up each required view by id under the source view, assigns the activity's fields and
 * installs listeners that call its @OnClick methods. unbind reverses this by clearing the fields
 * and listeners, and works only once. All lookups happen inside the constructor, so the layout
 * must already be set.
 */
package net.belvitec.dev.android.treechat.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.belvitec.dev.android.treechat.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, where it doubles as the marker that bindings are
     * still live.
     */
    private LoginActivity target;

    /**
     * These references exist only so unbind can remove the listeners set on them.
     */
    private View tvGetVerificationCodeView;
    private View btnConfirmView;
    private View tvUserAgreementView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // This form looks views up under the window's decor view, so it finds anything set by
        // setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // Lookup fails with an exception when the id is absent or the view has the wrong type; the
        // quoted text names the field in that message.
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
        target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.etVerificationCode, "field 'etVerificationCode'", EditText.class);
        // One lookup serves both the field assignment and the click listener below.
        view = Utils.findRequiredView(source, R.id.tvGetVerificationCode, "field 'tvGetVerificationCode' and method 'onTvGetVerificationCodeClicked'");
        target.tvGetVerificationCode = Utils.castView(view, R.id.tvGetVerificationCode, "field 'tvGetVerificationCode'", TextView.class);
        tvGetVerificationCodeView = view;
        // The debouncing listener ignores rapid repeat clicks, so a double tap does not start two
        // code requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvGetVerificationCodeClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onBtnConfirmClicked'");
        target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
        btnConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnConfirmClicked();
            }
        });
        // No field holds this view; it is kept only for its listener.
        view = Utils.findRequiredView(source, R.id.tvUserAgreement, "method 'onTvUserAgreementClicked' and method 'onTvUserAgreementViewClicked'");
        tvUserAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Both handlers run on every click, always in this order.
                target.onTvUserAgreementClicked();
                target.onTvUserAgreementViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // A second call to unbind throws instead of clearing views that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPhone = null;
        target.etVerificationCode = null;
        target.tvGetVerificationCode = null;
        target.btnConfirm = null;

        // Removing the listeners keeps the views from holding the activity through the listeners,
        // which capture target.
        tvGetVerificationCodeView.setOnClickListener(null);
        tvGetVerificationCodeView = null;
        btnConfirmView.setOnClickListener(null);
        btnConfirmView = null;
        tvUserAgreementView.setOnClickListener(null);
        tvUserAgreementView = null;
    }
}
