/*
 * Answers a tap on a production row's delete view with a confirmation dialog. Its package-visible
 * adapter and holder let ProductionDeleteCallback find the row and call deleteProduction once the
 * user confirms.
 */
package net.belvitec.dev.android.treechat.ui.user.produtction;

import android.view.View;

import lib.adapter.recycler.common.holder.ListViewHolder;

import net.belvitec.dev.android.treechat.dialog.CommonTitleDialog;

class ProductionDeleteListener implements View.OnClickListener {
    final ProductionAdapter adapter;
    final ListViewHolder holder;

    ProductionDeleteListener(ProductionAdapter adapter, ListViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        new CommonTitleDialog(adapter.mContext, "确定需要删除这条作品吗？", new ProductionDeleteCallback(this)).show();
    }
}
