/*
 * Wires UserHomeActivity to its layout. The constructor finds each required view by id, checks its
 * type and stores it in the activity's field, and for five views it also attaches a click listener
 * that calls the matching handler. unbind undoes this by clearing the activity's fields and
 * removing those listeners.
 */
package net.belvitec.dev.android.treechat.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.view.TabPageIndicator;

public class UserHomeActivity_ViewBinding implements Unbinder {
  /**
   * Also works as the bound flag: unbind sets it to null, and a later unbind sees that.
   */
  private UserHomeActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the activity's
   * fields are cleared.
   */
  private View ivBgView;
  private View ivHeadView;
  private View ibActionView;
  private View btnMoreView;
  private View btnBackView;

  @UiThread
  public UserHomeActivity_ViewBinding(UserHomeActivity target) {
    // Uses the window's decor view as the search root, so ids are looked up across the whole
    // window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserHomeActivity_ViewBinding(final UserHomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not in the layout, and the description string goes
    // into the error message. castView then checks the view against ImageView.
    view = Utils.findRequiredView(source, R.id.ivBg, "field 'ivBg' and method 'onIvBgClicked'");
    target.ivBg = Utils.castView(view, R.id.ivBg, "field 'ivBg'", ImageView.class);
    ivBgView = view;
    // The debouncing listener drops repeated clicks that arrive before the first one has finished
    // being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvBgClicked();
      }
    });
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    view = Utils.findRequiredView(source, R.id.ivHead, "field 'ivHead' and method 'onIvHeadClicked'");
    target.ivHead = Utils.castView(view, R.id.ivHead, "field 'ivHead'", ImageView.class);
    ivHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvHeadClicked();
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvSign = Utils.findRequiredViewAsType(source, R.id.tvSign, "field 'tvSign'", TextView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", TabPageIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ibAction, "field 'ibAction' and method 'onIbActionViewClicked'");
    target.ibAction = Utils.castView(view, R.id.ibAction, "field 'ibAction'", ImageButton.class);
    ibActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIbActionViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMore, "field 'btnMore' and method 'onBtnMoreClicked'");
    target.btnMore = Utils.castView(view, R.id.btnMore, "field 'btnMore'", Button.class);
    btnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnMoreClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onBtnBackClicked'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", Button.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBackClicked();
      }
    });
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.ivSex, "field 'ivSex'", ImageView.class);
    // No type is given, so viewBottom is stored as a plain View.
    target.viewBottom = Utils.findRequiredView(source, R.id.viewBottom, "field 'viewBottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UserHomeActivity target = this.target;
    // A second unbind throws here, because target was already set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBg = null;
    target.cardView = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvSign = null;
    target.indicator = null;
    target.viewPager = null;
    target.ibAction = null;
    target.btnMore = null;
    target.btnBack = null;
    target.ivSex = null;
    target.viewBottom = null;

    // Listeners are removed through the stored views, because the activity's fields were already
    // set to null above.
    ivBgView.setOnClickListener(null);
    ivBgView = null;
    ivHeadView.setOnClickListener(null);
    ivHeadView = null;
    ibActionView.setOnClickListener(null);
    ibActionView = null;
    btnMoreView.setOnClickListener(null);
    btnMoreView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
