/*
 * Wires SettingMyHomeActivity to its inflated layout: the constructor fills the activity's eight
 * view fields and attaches a forwarding click listener to seven views. Three ids are both a field
 * and a click target, so each is found once, cast to the field's type and kept for unbinding. The
 * four shortcut areas are click targets only. unbind reverses all of this and throws if called a
 * second time.
 */
package net.belvitec.dev.android.treechat.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.belvitec.dev.android.treechat.R;

public class SettingMyHomeActivity_ViewBinding implements Unbinder {
  /**
   * Cleared to null by unbind, which is how a second call is detected.
   */
  private SettingMyHomeActivity target;

  private View ivHeadBackView;

  private View ivHeadView;

  private View tvEditUserInfoView;

  private View viewClickMessageView;

  private View viewClickHomeView;

  private View viewClickLikeView;

  private View viewClickSettingView;

  @UiThread
  public SettingMyHomeActivity_ViewBinding(SettingMyHomeActivity target) {
    // Looks up ids from the window's decor view, which holds the whole inflated content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingMyHomeActivity_ViewBinding(final SettingMyHomeActivity target, View source) {
    this.target = target;

    View view;
    target.ivHeadBg = Utils.findRequiredViewAsType(source, R.id.ivHeadBg, "field 'ivHeadBg'", ImageView.class);
    // The message names both the field and the handler, so a missing view reports both uses in the
    // thrown error.
    view = Utils.findRequiredView(source, R.id.ivHeadBack, "field 'ivHeadBack' and method 'onIvHeadBackClicked'");
    // castView checks the view already found against the field's type instead of searching again;
    // a wrong type throws.
    target.ivHeadBack = Utils.castView(view, R.id.ivHeadBack, "field 'ivHeadBack'", ImageView.class);
    ivHeadBackView = view;
    // The debouncing listener drops a repeat click that arrives before the first click's handling
    // has been posted back to the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvHeadBackClicked();
      }
    });
    target.tvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tvHeadTitle, "field 'tvHeadTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivHead, "field 'ivHead' and method 'onIvHeadClicked'");
    target.ivHead = Utils.castView(view, R.id.ivHead, "field 'ivHead'", ImageView.class);
    ivHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvHeadClicked();
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvSign = Utils.findRequiredViewAsType(source, R.id.tvSign, "field 'tvSign'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvEditUserInfo, "field 'tvEditUserInfo' and method 'onTvEditUserInfoClicked'");
    target.tvEditUserInfo = Utils.castView(view, R.id.tvEditUserInfo, "field 'tvEditUserInfo'", TextView.class);
    tvEditUserInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvEditUserInfoClicked();
      }
    });
    // Bound as a ConstraintLayout; the activity adjusts this view's margin from the notch result.
    target.includeHead = Utils.findRequiredViewAsType(source, R.id.includeHead, "field 'includeHead'", ConstraintLayout.class);
    // Click-only ids get no activity field; the view is kept here only so its listener can be
    // detached later.
    view = Utils.findRequiredView(source, R.id.viewClickMessage, "method 'onViewClickMessageClicked'");
    viewClickMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickMessageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewClickHome, "method 'onViewClickHomeClicked'");
    viewClickHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickHomeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewClickLike, "method 'onViewClickLikeClicked'");
    viewClickLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickLikeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewClickSetting, "method 'onViewClickSettingClicked'");
    viewClickSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickSettingClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingMyHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail fast at the check above.
    this.target = null;

    // Clearing the activity fields means code that touches them after unbind meets null instead of
    // detached views.
    target.ivHeadBg = null;
    target.ivHeadBack = null;
    target.tvHeadTitle = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvSign = null;
    target.tvEditUserInfo = null;
    target.includeHead = null;

    // Each listener captured the activity, so removing it breaks the view's link to the activity.
    ivHeadBackView.setOnClickListener(null);
    ivHeadBackView = null;
    ivHeadView.setOnClickListener(null);
    ivHeadView = null;
    tvEditUserInfoView.setOnClickListener(null);
    tvEditUserInfoView = null;
    viewClickMessageView.setOnClickListener(null);
    viewClickMessageView = null;
    viewClickHomeView.setOnClickListener(null);
    viewClickHomeView = null;
    viewClickLikeView.setOnClickListener(null);
    viewClickLikeView = null;
    viewClickSettingView.setOnClickListener(null);
    viewClickSettingView = null;
  }
}
