/*
 * Connects UserInfoActivity's annotated fields and click handlers to views found under a root
 * view, and detaches them again. The constructor looks up each required view and assigns the typed
 * ones into the activity's fields. For the six clickable views it installs a debouncing listener
 * that calls the matching handler, and keeps those views here so unbind can clear their listeners.
 * unbind nulls the activity's fields and this object's references, and a second call throws.
 */
package net.belvitec.dev.android.treechat.ui.userinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.belvitec.dev.android.treechat.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  private View headView;
  private View sexWomanView;
  private View sexManView;
  private View dateOfBirthView;
  private View confirmView;
  private View backView;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups fail when an id is missing or has the wrong type, naming the field or
    // method in the message.
    target.tvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tvHeadTitle, "field 'tvHeadTitle'", TextView.class);
    // ivHead is both a field and a click target, so it is looked up once, cast into the field and
    // kept in headView.
    view = Utils.findRequiredView(source, R.id.ivHead, "field 'ivHead' and method 'onIvHeadClicked'");
    target.ivHead = Utils.castView(view, R.id.ivHead, "field 'ivHead'", ImageView.class);
    headView = view;
    // The debouncing listener ignores further clicks that arrive before the current one has been
    // handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onIvHeadClicked();
      }
    });
    // etNikeName is bound as a TextView, matching the field's declared type.
    target.etNikeName = Utils.findRequiredViewAsType(source, R.id.etNikeName, "field 'etNikeName'", TextView.class);
    target.ivSexWoman = Utils.findRequiredViewAsType(source, R.id.ivSexWoman, "field 'ivSexWoman'", ImageView.class);
    target.ivSexMan = Utils.findRequiredViewAsType(source, R.id.ivSexMan, "field 'ivSexMan'", ImageView.class);
    target.tvDateOfBirth = Utils.findRequiredViewAsType(source, R.id.tvDateOfBirth, "field 'tvDateOfBirth'", TextView.class);
    target.etSignature = Utils.findRequiredViewAsType(source, R.id.etSignature, "field 'etSignature'", EditText.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.ivSex, "field 'ivSex'", ImageView.class);
    // Click-only views get no field in the activity; they are kept here just so their listeners
    // can be cleared later.
    view = Utils.findRequiredView(source, R.id.viewClickSexWoman, "method 'onViewClickSexWomanClicked'");
    sexWomanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClickSexWomanClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewClickSexMan, "method 'onViewClickSexManClicked'");
    sexManView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClickSexManClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewClickDateOfBirth, "method 'onViewClickDateOfBirthClicked'");
    dateOfBirthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClickDateOfBirthClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnConfirm, "method 'onBtnConfirmClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnConfirmClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivHeadBack, "method 'onIvHeadBackViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onIvHeadBackViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // target is cleared on the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeadTitle = null;
    target.ivHead = null;
    target.etNikeName = null;
    target.ivSexWoman = null;
    target.ivSexMan = null;
    target.tvDateOfBirth = null;
    target.etSignature = null;
    target.ivSex = null;

    // Listeners are removed before the references are dropped, so the views no longer point back
    // at the activity.
    headView.setOnClickListener(null);
    headView = null;
    sexWomanView.setOnClickListener(null);
    sexWomanView = null;
    sexManView.setOnClickListener(null);
    sexManView = null;
    dateOfBirthView.setOnClickListener(null);
    dateOfBirthView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
