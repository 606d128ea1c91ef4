/*
 * Connects AgreementDetailsActivity to its layout in Butter Knife style. The constructor looks up
 * the web view and the title view and stores them in the activity's fields. It sends clicks on the
 * back view, through a debouncing listener, to onIvHeadBackViewClicked. unbind clears those fields
 * and the listener, and throws if the bindings are already gone.
 */
package net.belvitec.dev.android.treechat.ui.setting.agreement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.belvitec.dev.android.treechat.R;

public class AgreementDetailsActivity_ViewBinding implements Unbinder {
  private AgreementDetailsActivity target;

  private View ivHeadBackView;

  @UiThread
  public AgreementDetailsActivity_ViewBinding(AgreementDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgreementDetailsActivity_ViewBinding(final AgreementDetailsActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no R.id.web view or it is not a WebView.
    target.webview = Utils.findRequiredViewAsType(source, R.id.web, "field 'webview'", WebView.class);
    target.tvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tvHeadTitle, "field 'tvHeadTitle'", TextView.class);
    // The back view is not stored in the activity, only here, so that unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.ivHeadBack, "method 'onIvHeadBackViewClicked'");
    ivHeadBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvHeadBackViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AgreementDetailsActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.tvHeadTitle = null;

    ivHeadBackView.setOnClickListener(null);
    ivHeadBackView = null;
  }
}
