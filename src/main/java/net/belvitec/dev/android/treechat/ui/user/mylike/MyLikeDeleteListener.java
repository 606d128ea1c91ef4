/*
 * Answers a tap on a liked row's delete view with a confirmation dialog. The adapter and holder
 * kept in its package-visible fields let MyLikeDeleteCallback find the row and call
 * unlikeProduction when the user confirms.
 */
package net.belvitec.dev.android.treechat.ui.user.mylike;

import android.view.View;

import lib.adapter.recycler.common.holder.ListViewHolder;

import net.belvitec.dev.android.treechat.dialog.CommonTitleDialog;

class MyLikeDeleteListener implements View.OnClickListener{
    final MyLikeAdapter adapter;
    final ListViewHolder holder;

    MyLikeDeleteListener(MyLikeAdapter adapter, ListViewHolder holder) {
        this.adapter=adapter;
        this.holder=holder;
    }

    @Override
    public void onClick(View v) {
        new CommonTitleDialog(adapter.mContext, "确定需要删除这条喜欢的作品吗？",new MyLikeDeleteCallback(this)).show();
    }
}
