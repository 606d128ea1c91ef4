/*
 * Connects AgreementActivity to its layout in Butter Knife style. The back icon is looked up once,
 * stored as a field and given a click handler. The title is stored as a field only. The two
 * agreement rows get click handlers but no fields. Each handler goes through a debouncing listener
 * and calls the matching activity method. unbind clears the fields, then the listeners, and fails
 * if it runs twice.
 */
package net.belvitec.dev.android.treechat.ui.setting.agreement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.belvitec.dev.android.treechat.R;

public class AgreementActivity_ViewBinding implements Unbinder {
  private AgreementActivity target;

  private View ivHeadBackView;

  private View llAgreementOfUsageView;

  private View llPrivacyPolicyView;

  @UiThread
  public AgreementActivity_ViewBinding(AgreementActivity target) {
    // The one-argument form searches the decor view, so it works only after the content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgreementActivity_ViewBinding(final AgreementActivity target, View source) {
    this.target = target;

    View view;
    // ivHeadBack is both a field and a click source, so one lookup feeds the field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.ivHeadBack, "field 'ivHeadBack' and method 'onIvHeadBackClicked'");
    // castView throws if the view with this id is not an ImageView.
    target.ivHeadBack = Utils.castView(view, R.id.ivHeadBack, "field 'ivHeadBack'", ImageView.class);
    ivHeadBackView = view;
    // The debouncing listener ignores quick repeated taps, so finish() is not queued several
    // times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvHeadBackClicked();
      }
    });
    target.tvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tvHeadTitle, "field 'tvHeadTitle'", TextView.class);
    // The rows have no fields in the activity, so only the View is kept here, for unbind.
    view = Utils.findRequiredView(source, R.id.llAgreementOfUsage, "method 'onLlAgreementOfUsageClicked'");
    llAgreementOfUsageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLlAgreementOfUsageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.llPrivacyPolicy, "method 'onLlPrivacyPolicyClicked'");
    llPrivacyPolicyView = view;
    // The same pattern as the usage row, routed to the privacy handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLlPrivacyPolicyClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AgreementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above.
    this.target = null;

    target.ivHeadBack = null;
    target.tvHeadTitle = null;

    // Each of the three kept views loses its listener, so none can call into a finished activity.
    ivHeadBackView.setOnClickListener(null);
    ivHeadBackView = null;
    llAgreementOfUsageView.setOnClickListener(null);
    llAgreementOfUsageView = null;
    llPrivacyPolicyView.setOnClickListener(null);
    llPrivacyPolicyView = null;
  }
}
