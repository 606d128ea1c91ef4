/*
 * Connects FeedBackActivity's annotated fields and click methods to views in its layout, and
 * undoes that on unbind. The constructor looks up each view by id and fails with the quoted
 * description if the view is missing or has the wrong type. It then attaches ButterKnife's
 * debouncing click listeners, which drop rapid repeat clicks, to the confirm and back views.
 * unbind nulls the activity's view fields, detaches both listeners and clears the target. A second
 * unbind therefore throws.
 */
package net.belvitec.dev.android.treechat.ui.setting.feedback;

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

public class FeedBackActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; unbind treats a null value as a sign that it has
   * already run.
   */
  private FeedBackActivity target;

  /**
   * Kept only so unbind can remove the listener; ibConfirm on the activity is nulled first and
   * cannot be used for that.
   */
  private View viewIbConfirm;

  private View viewIvHeadBack;

  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity target) {
    // Searches the window's decor view, so it must run after setContentView, as
    // FeedBackActivity.onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    target.tvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tvHeadTitle, "field 'tvHeadTitle'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
    target.tvContentTip = Utils.findRequiredViewAsType(source, R.id.tvContentTip, "field 'tvContentTip'", TextView.class);
    // One lookup serves both the ibConfirm field and the click binding; castView then checks that
    // this same view is a Button.
    view = Utils.findRequiredView(source, R.id.ibConfirm, "field 'ibConfirm' and method 'onIbConfirmClicked'");
    target.ibConfirm = Utils.castView(view, R.id.ibConfirm, "field 'ibConfirm'", Button.class);
    viewIbConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIbConfirmClicked();
      }
    });
    // The back view has a click method but no field on the activity, so only the listener is
    // stored.
    view = Utils.findRequiredView(source, R.id.ivHeadBack, "method 'onIvHeadBackClicked'");
    viewIvHeadBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvHeadBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackActivity target = this.target;
    // Guards against a second unbind, which would otherwise fail on the listener views that are
    // already nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeadTitle = null;
    target.etContent = null;
    target.tvContentTip = null;
    target.ibConfirm = null;

    // Detaching the listeners stops their anonymous classes from keeping a reference to the
    // activity.
    viewIbConfirm.setOnClickListener(null);
    viewIbConfirm = null;
    viewIvHeadBack.setOnClickListener(null);
    viewIvHeadBack = null;
  }
}
