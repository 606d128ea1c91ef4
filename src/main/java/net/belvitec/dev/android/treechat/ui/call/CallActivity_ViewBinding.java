/*
 * Wires CallActivity's annotated fields to views in its layout and routes clicks on the three call
 * buttons to its handler methods. The one-argument constructor binds against the activity's
 * window, and unbind clears every field and listener. Each lookup throws if the view is missing,
 * and the message names the field and method.
 */
package net.belvitec.dev.android.treechat.ui.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.belvitec.dev.android.treechat.R;

public class CallActivity_ViewBinding implements Unbinder {
  private CallActivity target;

  private View viewIvHangUp;

  private View viewIvHangUpRefuse;

  private View viewIvAnswerCall;

  @UiThread
  public CallActivity_ViewBinding(CallActivity target) {
    // The decor view is the root searched for every view id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallActivity_ViewBinding(final CallActivity target, View source) {
    this.target = target;

    View view;
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
    // The description names both the field and the click method so a missing view reports which
    // binding failed.
    view = Utils.findRequiredView(source, R.id.ivHangUp, "field 'ivHangUp' and method 'onIvHangUpClicked'");
    target.ivHangUp = Utils.castView(view, R.id.ivHangUp, "field 'ivHangUp'", ImageView.class);
    viewIvHangUp = view;
    // Each button's clicks go through DebouncingOnClickListener, which drops rapid repeated
    // clicks, so one tap cannot, for example, run hangUp twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvHangUpClicked();
      }
    });
    target.tvHangUpTip = Utils.findRequiredViewAsType(source, R.id.tvHangUpTip, "field 'tvHangUpTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivHangUpRefuse, "field 'ivHangUpRefuse' and method 'onIvHangUpRefuseClicked'");
    target.ivHangUpRefuse = Utils.castView(view, R.id.ivHangUpRefuse, "field 'ivHangUpRefuse'", ImageView.class);
    viewIvHangUpRefuse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvHangUpRefuseClicked();
      }
    });
    target.tvHangUpRefuseTip = Utils.findRequiredViewAsType(source, R.id.tvHangUpRefuseTip, "field 'tvHangUpRefuseTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivAnswerCall, "field 'ivAnswerCall' and method 'onIvAnswerCallClicked'");
    target.ivAnswerCall = Utils.castView(view, R.id.ivAnswerCall, "field 'ivAnswerCall'", ImageView.class);
    viewIvAnswerCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvAnswerCallClicked();
      }
    });
    target.tvAnswerCallTip = Utils.findRequiredViewAsType(source, R.id.tvAnswerCallTip, "field 'tvAnswerCallTip'", TextView.class);
    target.groupReceive = Utils.findRequiredViewAsType(source, R.id.groupReceive, "field 'groupReceive'", Group.class);
    target.groupCall = Utils.findRequiredViewAsType(source, R.id.groupCall, "field 'groupCall'", Group.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallActivity target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvName = null;
    target.tvTip = null;
    target.ivHangUp = null;
    target.tvHangUpTip = null;
    target.ivHangUpRefuse = null;
    target.tvHangUpRefuseTip = null;
    target.ivAnswerCall = null;
    target.tvAnswerCallTip = null;
    target.groupReceive = null;
    target.groupCall = null;

    // Listeners are removed from the kept views so they no longer hold the activity.
    viewIvHangUp.setOnClickListener(null);
    viewIvHangUp = null;
    viewIvHangUpRefuse.setOnClickListener(null);
    viewIvHangUpRefuse = null;
    viewIvAnswerCall.setOnClickListener(null);
    viewIvAnswerCall = null;
  }
}
