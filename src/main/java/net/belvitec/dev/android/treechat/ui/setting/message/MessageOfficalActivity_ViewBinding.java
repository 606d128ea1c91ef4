/*
 * Connects MessageOfficalActivity's three view fields and its back-click method to views in its
 * layout, and undoes that on unbind. The constructor looks up each view by id and checks its type,
 * failing with the quoted description when one is missing or mismatched. It attaches ButterKnife's
 * debouncing listener to the back view. unbind nulls the fields, detaches the listener and clears
 * the target. A second unbind therefore throws.
 */
package net.belvitec.dev.android.treechat.ui.setting.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.belvitec.dev.android.treechat.R;

public class MessageOfficalActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; unbind treats a null value as a sign that it has
   * already run.
   */
  private MessageOfficalActivity target;

  /**
   * The back view has no field on the activity, so it is kept here for unbind to detach.
   */
  private View viewIvHeadBack;

  @UiThread
  public MessageOfficalActivity_ViewBinding(MessageOfficalActivity target) {
    // Searches the window's decor view, so it must run after setContentView, as
    // MessageOfficalActivity.onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageOfficalActivity_ViewBinding(final MessageOfficalActivity target, View source) {
    this.target = target;

    View view;
    // The activity's init uses all three fields right after binding to set the title and set up
    // the list.
    target.tvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tvHeadTitle, "field 'tvHeadTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ivHeadBack, "method 'onIvHeadBackViewClicked'");
    viewIvHeadBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvHeadBackViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageOfficalActivity target = this.target;
    // Guards against a second unbind, which would otherwise fail on the listener view that is
    // already nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeadTitle = null;
    target.recyclerView = null;
    target.smartRefreshLayout = null;

    // Detaching the listener stops its anonymous class from keeping a reference to the activity.
    viewIvHeadBack.setOnClickListener(null);
    viewIvHeadBack = null;
  }
}
