/*
 * Finds the fragment's recycler view, refresh layout and empty-state group by id in the given view
 * and assigns them to its fields. findRequiredViewAsType fails when one of them is missing. unbind
 * nulls those fields and clears the target, so a second unbind throws IllegalStateException.
 */
package net.belvitec.dev.android.treechat.ui.user.produtction;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.belvitec.dev.android.treechat.R;

public class ProductionFragment_ViewBinding implements Unbinder {
    private ProductionFragment target;

    @UiThread
    public ProductionFragment_ViewBinding(ProductionFragment target, View source) {
        this.target = target;

        target.recyclerView =  Utils.findRequiredViewAsType(source, R.id.recyclerView,  "field 'recyclerView'",  RecyclerView.class);
        target.smartRefreshLayout =  Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout,  "field 'smartRefreshLayout'",  SmartRefreshLayout.class);
        target.groupNodata =  Utils.findRequiredViewAsType(source, R.id.groupNodata,  "field 'groupNodata'",  Group.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductionFragment target=this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing the target first is what makes a later unbind call fail.
            this.target = null;

            target.recyclerView = null;
            target.smartRefreshLayout = null;
            target.groupNodata = null;
        }
    }
}
