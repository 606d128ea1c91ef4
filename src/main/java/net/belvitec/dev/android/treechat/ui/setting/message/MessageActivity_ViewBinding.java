/*
 * Connects MessageActivity's annotated fields and click methods to views in its layout, and undoes
 * that on unbind. The constructor looks up seven views by id and checks their types, failing with
 * the quoted description when one is missing or mismatched. It then attaches ButterKnife's
 * debouncing click listeners, which drop rapid repeat clicks, to the back view and the
 * official-message row. unbind nulls the activity's view fields, detaches both listeners and
 * clears the target. A second unbind therefore throws. The activity's click methods run only
 * through the listeners installed here.
 */
package net.belvitec.dev.android.treechat.ui.setting.message;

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

public class MessageActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; unbind treats a null value as a sign that it has
   * already run.
   */
  private MessageActivity target;

  /**
   * These two views have click methods but no fields on the activity, so they are kept here for
   * unbind to detach.
   */
  private View viewIvHeadBack;

  private View viewClickOfficalMessage;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target) {
    // Searches the window's decor view, so it must run after setContentView, as
    // MessageActivity.onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageActivity_ViewBinding(final MessageActivity target, View source) {
    this.target = target;

    View view;
    // The activity's init and its refresh callbacks use these fields, so every one of them must be
    // set before init runs.
    target.tvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tvHeadTitle, "field 'tvHeadTitle'", TextView.class);
    target.ivOfficalHead = Utils.findRequiredViewAsType(source, R.id.ivOfficalHead, "field 'ivOfficalHead'", ImageView.class);
    target.tvOfficalTitle = Utils.findRequiredViewAsType(source, R.id.tvOfficalTitle, "field 'tvOfficalTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.tvOfficalCount = Utils.findRequiredViewAsType(source, R.id.tvOfficalCount, "field 'tvOfficalCount'", TextView.class);
    // The group's visibility is set after each list response to show or hide the empty state.
    target.groupNodata = Utils.findRequiredViewAsType(source, R.id.groupNodata, "field 'groupNodata'", Group.class);
    view = Utils.findRequiredView(source, R.id.ivHeadBack, "method 'onIvHeadBackViewClicked'");
    viewIvHeadBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvHeadBackViewClicked();
      }
    });
    // The official-message row exists only as a click target; its listener calls the method that
    // clears the badge and opens the official list.
    view = Utils.findRequiredView(source, R.id.viewClickOfficalMessage, "method 'onViewClickOfficalMessageViewClicked'");
    viewClickOfficalMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickOfficalMessageViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageActivity target = this.target;
    // Guards against a second unbind, which would otherwise fail on the listener views that are
    // already nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, a network callback that reaches the activity would see null views.
    target.tvHeadTitle = null;
    target.ivOfficalHead = null;
    target.tvOfficalTitle = null;
    target.recyclerView = null;
    target.smartRefreshLayout = null;
    target.tvOfficalCount = null;
    target.groupNodata = null;

    // Detaching the listeners stops their anonymous classes from keeping a reference to the
    // activity.
    viewIvHeadBack.setOnClickListener(null);
    viewIvHeadBack = null;
    viewClickOfficalMessage.setOnClickListener(null);
    viewClickOfficalMessage = null;
  }
}
