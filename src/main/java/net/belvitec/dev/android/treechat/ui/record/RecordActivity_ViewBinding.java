/*
 * Connects RecordActivity's view fields and click handlers to its inflated layout, and detaches
 * them again. The constructor finds each view by id and stores it in the activity's field. It
 * routes clicks on the four buttons to the matching handlers. unbind undoes all of this and can
 * run only once.
 */
package net.belvitec.dev.android.treechat.ui.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.belvitec.dev.android.treechat.R;

public class RecordActivity_ViewBinding implements Unbinder {
  private RecordActivity target;

  private View viewIvHeadBack;
  private View viewIvFinish;
  private View viewIvRecord;
  private View viewIvCancle;

  @UiThread
  public RecordActivity_ViewBinding(RecordActivity target) {
    // The one-argument form searches the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordActivity_ViewBinding(final RecordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id; the quoted text names the field in that
    // error.
    target.viewHeadBg = Utils.findRequiredView(source, R.id.viewHeadBg, "field 'viewHeadBg'");
    target.tvSecond = Utils.findRequiredViewAsType(source, R.id.tvSecond, "field 'tvSecond'", TextView.class);
    target.tvRecordTip = Utils.findRequiredViewAsType(source, R.id.tvRecordTip, "field 'tvRecordTip'", TextView.class);
    // Clickable views are also kept in this object so that unbind can remove their listeners after
    // the activity's fields are cleared.
    view = Utils.findRequiredView(source, R.id.ivCancle, "field 'ivCancle' and method 'onIvCancleClicked'");
    target.ivCancle = Utils.castView(view, R.id.ivCancle, "field 'ivCancle'", ImageView.class);
    viewIvCancle = view;
    // DebouncingOnClickListener drops repeated clicks that come in quick succession, so a double
    // tap does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onIvCancleClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivFinish, "field 'ivFinish' and method 'onIvFinishClicked'");
    target.ivFinish = Utils.castView(view, R.id.ivFinish, "field 'ivFinish'", ImageView.class);
    viewIvFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onIvFinishClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRecord, "field 'ivRecord' and method 'onIvRecordClicked'");
    target.ivRecord = Utils.castView(view, R.id.ivRecord, "field 'ivRecord'", ImageView.class);
    viewIvRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onIvRecordClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivHeadBack, "field 'ivHeadBack' and method 'onIvHeadBackClicked'");
    target.ivHeadBack = Utils.castView(view, R.id.ivHeadBack, "field 'ivHeadBack'", ImageView.class);
    viewIvHeadBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onIvHeadBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordActivity target = this.target;
    // Clearing target first makes a second call fail here instead of touching views that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewHeadBg = null;
    target.tvSecond = null;
    target.tvRecordTip = null;
    target.ivCancle = null;
    target.ivFinish = null;
    target.ivRecord = null;
    target.ivHeadBack = null;

    // Removing the listeners means the views no longer reach the activity through their click
    // callbacks.
    viewIvCancle.setOnClickListener(null);
    viewIvCancle = null;
    viewIvFinish.setOnClickListener(null);
    viewIvFinish = null;
    viewIvRecord.setOnClickListener(null);
    viewIvRecord = null;
    viewIvHeadBack.setOnClickListener(null);
    viewIvHeadBack = null;
  }
}
