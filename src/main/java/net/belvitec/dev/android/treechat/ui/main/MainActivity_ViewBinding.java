/*
 * Binds MainActivity's view fields to views found under a root view and routes clicks on five of
 * them to the activity's handler methods. unbind then reverses all of it. The constructor fills
 * the activity fields and attaches the listeners. unbind clears those fields, detaches the
 * listeners and nulls its own references. The five clickable views are also kept here, so unbind
 * can reach them after the activity fields are cleared. unbind works only once.
 */
package net.belvitec.dev.android.treechat.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.view.SlideLockView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Target of the bindings; unbind sets it to null, and that null is what marks the bindings as
   * cleared.
   */
  private MainActivity activity;

  /**
   * Held only so unbind can remove this view's click listener; the next four fields serve the same
   * purpose for their views.
   */
  private View headView;

  private View playView;

  private View nikeNameView;

  private View likeView;

  private View addView;

  /**
   * Uses the window's decor view as the root, so the search covers the whole window; the
   * activity's layout must already be set.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity activity, View view) {
    this.activity = activity;

    // The description string goes into the exception message if the id is missing or the view has
    // the wrong type.
    View viewHead = Utils.findRequiredView(view, R.id.ivHead, "field 'ivHead' and method 'onIvHeadClicked'");
    activity.ivHead = Utils.castView(viewHead, R.id.ivHead, "field 'ivHead'", ImageView.class);
    headView = viewHead;
    // The debouncing listener suppresses rapid repeat clicks, so one tap does not run
    // onIvHeadClicked twice.
    viewHead.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onIvHeadClicked();
      }
    });

    // Views with no click handler are looked up and cast in one step and need no stored reference.
    activity.slideLockView = Utils.findRequiredViewAsType(view, R.id.slideLockView, "field 'slideLockView'", SlideLockView.class);

    View viewPlay = Utils.findRequiredView(view, R.id.ivPlay, "field 'ivPlay' and method 'onIvPlayClicked'");
    activity.ivPlay = Utils.castView(viewPlay, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
    playView = viewPlay;
    viewPlay.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onIvPlayClicked();
      }
    });

    activity.tvSign = Utils.findRequiredViewAsType(view, R.id.tvSign, "field 'tvSign'", TextView.class);

    View viewNikeName = Utils.findRequiredView(view, R.id.tvNikeName, "field 'tvNikeName' and method 'onTvNikeNameClicked'");
    activity.tvNikeName = Utils.castView(viewNikeName, R.id.tvNikeName, "field 'tvNikeName'", TextView.class);
    nikeNameView = viewNikeName;
    viewNikeName.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onTvNikeNameClicked();
      }
    });

    activity.tvOnlineStatus = Utils.findRequiredViewAsType(view, R.id.tvOnlineStatus, "field 'tvOnlineStatus'", TextView.class);

    View viewLike = Utils.findRequiredView(view, R.id.ivLike, "field 'ivLike' and method 'onIvLikeClicked'");
    activity.ivLike = Utils.castView(viewLike, R.id.ivLike, "field 'ivLike'", ImageView.class);
    likeView = viewLike;
    viewLike.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onIvLikeClicked();
      }
    });

    activity.recyclerViewPager = Utils.findRequiredViewAsType(view, R.id.recyclerViewPager, "field 'recyclerViewPager'", RecyclerView.class);

    View viewAdd = Utils.findRequiredView(view, R.id.ibAdd, "field 'ibAdd' and method 'onIbAddClicked'");
    activity.ibAdd = Utils.castView(viewAdd, R.id.ibAdd, "field 'ibAdd'", ImageButton.class);
    addView = viewAdd;
    viewAdd.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onIbAddClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = activity;
    // The first call nulls activity, so a second call throws here rather than running on views
    // that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.ivHead = null;
    target.slideLockView = null;
    target.ivPlay = null;
    target.tvSign = null;
    target.tvNikeName = null;
    target.tvOnlineStatus = null;
    target.ivLike = null;
    target.recyclerViewPager = null;
    target.ibAdd = null;

    // Removing each listener drops the view's hold on the anonymous listener, which captured the
    // activity.
    headView.setOnClickListener(null);
    headView = null;
    playView.setOnClickListener(null);
    playView = null;
    nikeNameView.setOnClickListener(null);
    nikeNameView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    addView.setOnClickListener(null);
    addView = null;
  }
}
