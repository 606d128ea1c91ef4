/*
 * ButterKnife builds this binding for CommonReportDialog when ButterKnife.bind(dialog, view) runs.
 * It looks up each required view by id in the source view, assigns it to the dialog's
 * package-private fields and wires the cancel area to onViewClickCancleViewClicked. unbind
 * reverses this by clearing the fields and the click listener, and it may run only once.
 */
package net.belvitec.dev.android.treechat.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.belvitec.dev.android.treechat.R;

public class CommonReportDialog_ViewBinding implements Unbinder {
  private CommonReportDialog target;

  /**
   * Kept separately so unbind can still remove the click listener after the target's own field has
   * been cleared.
   */
  private View cancelView;

  @UiThread
  public CommonReportDialog_ViewBinding(CommonReportDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonReportDialog_ViewBinding(final CommonReportDialog target, View source) {
    this.target = target;

    // The findRequired calls throw IllegalStateException naming the field when an id is missing
    // from the layout, so a layout change fails at bind time.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.viewSplite0 = Utils.findRequiredView(source, R.id.viewSplite_0, "field 'viewSplite0'");
    View view = Utils.findRequiredView(source, R.id.viewClickCancle, "field 'viewClickCancle' and method 'onViewClickCancleViewClicked'");
    target.viewClickCancle = view;
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickCancleViewClicked();
      }
    });
    target.tvCancle = Utils.findRequiredViewAsType(source, R.id.tvCancle, "field 'tvCancle'", TextView.class);
    target.viewSplite1 = Utils.findRequiredView(source, R.id.viewSplite_1, "field 'viewSplite1'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonReportDialog target = this.target;
    // A second call throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.viewSplite0 = null;
    target.viewClickCancle = null;
    target.tvCancle = null;
    target.viewSplite1 = null;
    target.recyclerView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
