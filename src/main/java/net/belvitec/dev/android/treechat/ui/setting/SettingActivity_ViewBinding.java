/*
 * Wires SettingActivity to its inflated layout: the constructor looks up each required view by id,
 * fills the activity's three view fields and attaches to each of the seven clickable views a
 * listener that forwards to the matching handler. The clickable views are also kept in fields here
 * so that unbind can detach their listeners and drop every reference. After that, a second unbind
 * throws.
 */
package net.belvitec.dev.android.treechat.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;

import net.belvitec.dev.android.treechat.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null as the marker that the bindings were
   * already cleared.
   */
  private SettingActivity target;

  /**
   * These clickable views are kept only so unbind can remove their listeners; none of them has a
   * matching field in the activity.
   */
  private View ivHeadBackView;

  private View llOpinionView;

  private View llOfficalView;

  private View llPersonalView;

  private View llPrivacyAgreementView;

  private View llAboutUsView;

  private View tvExitAccountView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Searches from the window's decor view, so every id inflated by setContentView can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view is not of the given type; the quoted
    // text names the field in that error.
    target.tvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tvHeadTitle, "field 'tvHeadTitle'", TextView.class);
    target.switchButtonOffical = Utils.findRequiredViewAsType(source, R.id.switchButtonOffical, "field 'switchButtonOffical'", SwitchButton.class);
    target.switchButtonPersonal = Utils.findRequiredViewAsType(source, R.id.switchButtonPersonal, "field 'switchButtonPersonal'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.ivHeadBack, "method 'onIvHeadBackClicked'");
    ivHeadBackView = view;
    // ButterKnife's debouncing listener ignores a further click from any bound view until the
    // current one has been handled and the main thread has moved on, so a double tap opens one
    // screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures target, so while it stays attached the view keeps the activity
        // reachable.
        target.onIvHeadBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.llOpinion, "method 'onLlOpinionClicked'");
    llOpinionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLlOpinionClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.llOffical, "method 'onLlOfficalClicked'");
    llOfficalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLlOfficalClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.llPersonal, "method 'onLlPersonalClicked'");
    llPersonalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLlPersonalClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.llPrivacyAgreement, "method 'onLlPrivacyAgreementClicked'");
    llPrivacyAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLlPrivacyAgreementClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.llAboutUs, "method 'onLlAboutUsClicked'");
    llAboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLlAboutUsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvExitAccount, "method 'onTvExitAccountClicked'");
    tvExitAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvExitAccountClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // Calling unbind a second time fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeadTitle = null;
    target.switchButtonOffical = null;
    target.switchButtonPersonal = null;

    // Removing the listeners drops the views' hold on the activity that the anonymous classes
    // above captured.
    ivHeadBackView.setOnClickListener(null);
    ivHeadBackView = null;
    llOpinionView.setOnClickListener(null);
    llOpinionView = null;
    llOfficalView.setOnClickListener(null);
    llOfficalView = null;
    llPersonalView.setOnClickListener(null);
    llPersonalView = null;
    llPrivacyAgreementView.setOnClickListener(null);
    llPrivacyAgreementView = null;
    llAboutUsView.setOnClickListener(null);
    llAboutUsView = null;
    tvExitAccountView.setOnClickListener(null);
    tvExitAccountView = null;
  }
}
