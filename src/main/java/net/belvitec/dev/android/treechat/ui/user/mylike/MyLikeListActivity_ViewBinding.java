/*
 * Connects MyLikeListActivity's view fields to the views with matching ids and routes back-button
 * clicks to onIvHeadBackViewClicked. unbind undoes both. The one-argument constructor searches the
 * activity's whole window, starting from its decor view. Every lookup is required, so a missing id
 * or a mismatched type fails while binding. The clicked view is kept in ivHeadBackView so that
 * unbind can remove its listener.
 */
package net.belvitec.dev.android.treechat.ui.user.mylike;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.belvitec.dev.android.treechat.R;

public class MyLikeListActivity_ViewBinding implements Unbinder {
  private MyLikeListActivity target;

  /**
   * Kept apart from target.ivHeadBack because unbind clears that field before it removes the click
   * listener.
   */
  private View ivHeadBackView;

  @UiThread
  public MyLikeListActivity_ViewBinding(MyLikeListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyLikeListActivity_ViewBinding(final MyLikeListActivity target, View source) {
    this.target = target;

    View view;
    target.viewHeadBg = Utils.findRequiredView(source, R.id.viewHeadBg, "field 'viewHeadBg'");
    // The error message names both the field and the method, since this one view serves both.
    view = Utils.findRequiredView(source, R.id.ivHeadBack, "field 'ivHeadBack' and method 'onIvHeadBackViewClicked'");
    // castView checks that the found view is an ImageView before assigning it.
    target.ivHeadBack = Utils.castView(view, R.id.ivHeadBack, "field 'ivHeadBack'", ImageView.class);
    ivHeadBackView = view;
    // DebouncingOnClickListener ignores a further click that arrives before the first one has been
    // handled, so a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvHeadBackViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.groupNodata = Utils.findRequiredViewAsType(source, R.id.groupNodata, "field 'groupNodata'", Group.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyLikeListActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewHeadBg = null;
    target.ivHeadBack = null;
    target.tvTitle = null;
    target.recyclerView = null;
    target.smartRefreshLayout = null;
    target.groupNodata = null;

    // Removing the listener drops the view's reference to the activity, which the listener holds
    // through target.
    ivHeadBackView.setOnClickListener(null);
    ivHeadBackView = null;
  }
}
