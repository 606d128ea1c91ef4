/*
 * Renders each official message as one list row. The row shows the avatar loaded from the
 * message's head URL, or a default drawable when there is no URL. It also shows the message
 * content and a divider that is hidden on the last row. The base adapter inflates the row layout
 * and calls convert once for each bound position. It also supplies mContext and mDatas, the list
 * the activity fills.
 */
package net.belvitec.dev.android.treechat.ui.setting.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import lib.adapter.recycler.common.BaseListAdapter;
import lib.adapter.recycler.common.holder.ListViewHolder;

import java.util.List;

import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.bean.common.OfficalMessageData;
import net.belvitec.dev.android.treechat.util.ImageLoader;

public class OfficalMessageAdapter extends BaseListAdapter<OfficalMessageData> {
    /**
     * Every row is inflated from this one layout, and the list passed in is the one the activity
     * keeps filling.
     */
    public OfficalMessageAdapter(Context context, List<OfficalMessageData> officalMessageDataList) {
        super(context, R.layout.common_listitem_message_offical, officalMessageDataList);
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void convert(ListViewHolder holder, OfficalMessageData bean, int pos) {
        ImageView ivHead = holder.getView(R.id.ivHead);
        String headImgUrl = bean.getHead();
        // Both branches set the image, so a recycled row never keeps the avatar of the message it
        // showed before.
        if (!TextUtils.isEmpty(headImgUrl)) {
            ImageLoader.loadApiImageWithSvg(mContext, headImgUrl, ivHead);
        } else {
            ivHead.setImageResource(R.drawable.common_icon_defaulthead);
        }

        String content = bean.getContent();
        if (!TextUtils.isEmpty(content)) {
            holder.setText(R.id.tvContent, content);
        } else {
            // An empty or null content string sets empty text, so a recycled row does not keep the
            // previous message's text.
            holder.setText(R.id.tvContent, "");
        }

        View viewSplite = holder.getView(R.id.viewSplite_0);
        // The divider is hidden when pos is at or past mDatas.size() - 1. With a size of 5, pos 4
        // hides it and pos 0–3 show it. INVISIBLE keeps its space, so row heights stay equal.
        if (pos >= mDatas.size() - 1) {
            viewSplite.setVisibility(View.INVISIBLE);
        } else {
            viewSplite.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onViewHolderCreated(ListViewHolder holder, View itemView) {
        super.onViewHolderCreated(holder, itemView);
    }
}
