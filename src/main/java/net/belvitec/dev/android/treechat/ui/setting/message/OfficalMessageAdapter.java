package net.belvitec.dev.android.treechat.ui.setting.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import b.c.a.a.a_2;
import b.c.a.a.c.c_2;

import java.util.List;

import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.bean.common.OfficalMessageData;
import net.belvitec.dev.android.treechat.util.ImageLoader;

/**
 * Fills rows of the common_listitem_message_offical layout from OfficalMessageData beans.
 */
public class OfficalMessageAdapter extends a_2<OfficalMessageData> {
    public OfficalMessageAdapter(Context context, List<OfficalMessageData> officalMessageDataList) {
        super(context, R.layout.common_listitem_message_offical, officalMessageDataList);
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void a(c_2 holder, OfficalMessageData bean, int pos) {
        ImageView ivHead = (ImageView) holder.a(R.id.ivHead);
        String headImgUrl = bean.getHead();
        // Both branches assign an image. A null or empty head URL shows the default head drawable.
        if (!TextUtils.isEmpty(headImgUrl)) {
            ImageLoader.loadApiImageWithSvg(e, headImgUrl, ivHead);
        } else {
            ivHead.setImageResource(R.drawable.common_icon_defaulthead);
        }

        String content = bean.getContent();
        // Null or empty content is written as "", so the text is always set.
        if (!TextUtils.isEmpty(content)) {
            holder.a(R.id.tvContent, content);
        } else {
            holder.a(R.id.tvContent, "");
        }

        View viewSplite = holder.a(R.id.viewSplite_0);
        // The divider is hidden when pos is at or past g_3.size() - 1. With a size of 5, pos 4
        // hides it and pos 0–3 show it. INVISIBLE keeps its space, so row heights stay equal.
        if (pos >= g_3.size() - 1) {
            viewSplite.setVisibility(View.INVISIBLE);
        } else {
            viewSplite.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void a(c_2 holder, View itemView) {
        super.a(holder, itemView);
    }
}
