/*
 * Connects AboutDetailsActivity to its layout in Butter Knife style. The constructor finds the web
 * view and the title view under a root view and stores them in the activity's fields. It routes
 * clicks on the back view to onIvHeadBackViewClicked through a debouncing listener. unbind undoes
 * all of this and may run only once.
 */
package net.belvitec.dev.android.treechat.ui.setting.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.belvitec.dev.android.treechat.R;

public class AboutDetailsActivity_ViewBinding implements Unbinder {
  private AboutDetailsActivity target;

  private View ivHeadBackView;

  @UiThread
  public AboutDetailsActivity_ViewBinding(AboutDetailsActivity target) {
    // Uses the window's decor view as the root, so the activity must call setContentView before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutDetailsActivity_ViewBinding(final AboutDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has the wrong
    // type.
    target.webview = Utils.findRequiredViewAsType(source, R.id.web, "field 'webview'", WebView.class);
    target.tvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tvHeadTitle, "field 'tvHeadTitle'", TextView.class);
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
    AboutDetailsActivity target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.tvHeadTitle = null;

    // Removing the listener drops its reference to the activity, so the view no longer holds the
    // closed screen.
    ivHeadBackView.setOnClickListener(null);
    ivHeadBackView = null;
  }
}
