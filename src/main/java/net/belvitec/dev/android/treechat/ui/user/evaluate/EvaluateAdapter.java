/*
 * Binds each evaluation record to one list row: the avatar, a sentence built from the sender's
 * name and the record type, and a separator line. Tapping the avatar opens that sender's home
 * page. The ownProfile flag only changes the pronoun in the sentence. Row binding and clicks both
 * read mDatas, so a tap resolves to whatever record sits at the holder's current adapter position.
 */
package net.belvitec.dev.android.treechat.ui.user.evaluate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import lib.adapter.recycler.common.BaseListAdapter;
import lib.adapter.recycler.common.holder.ListViewHolder;

import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.bean.common.EvaluateData;
import net.belvitec.dev.android.treechat.ui.user.UserHomeActivity;
import net.belvitec.dev.android.treechat.util.ImageLoader;
import net.belvitec.dev.android.treechat.util.PrefsStore;

public class EvaluateAdapter extends BaseListAdapter<EvaluateData> {

    // true when the list shows evaluations the current user received
    boolean ownProfile;

    /**
     * ownProfile is only set here, so the pronoun stays the same for this adapter's whole life.
     */
    public EvaluateAdapter(Context context, List<EvaluateData> datas, boolean ownProfile) {
        super(context, R.layout.common_listitem_user_evaluate, datas);
        this.ownProfile = ownProfile;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void convert(final ListViewHolder holder, final EvaluateData data, final int position) {

        // An empty or null head URL falls back to the default avatar. Setting that image
        // explicitly also replaces any picture a recycled row still shows.
        ImageView imageView = holder.getView(R.id.ivHead);
        String url = data.getHead();
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadApiImageWithSvg(mContext, url, imageView);
        } else {
            imageView.setImageResource(R.drawable.common_icon_defaulthead);
        }

        String userName = data.getUser_name();
        int type = data.getType();
        // desc starts empty, so a type other than 1 or 2 gives the row blank text rather than text
        // left over from another record.
        String desc = "";
        String userNameAdd;
        if (ownProfile) {
            userNameAdd = "你";
        } else {
            userNameAdd = "TA";
        }

        // Types 1 and 2 each wrap the name and pronoun in one fixed phrase. The space after the
        // name is part of the literal.
        if (1 == type) {
            desc = userName + " 给" + userNameAdd + "送了鲜花";
        } else if (2 == type) {
            desc = userName + " 给" + userNameAdd + "送了鸡蛋";
        }
        holder.setText(R.id.tvContent, desc);

        // the separator is hidden on the last item
        View lineView = holder.getView(R.id.viewSplite_0);
        // Example: with 5 records, position 4 meets 4 >= 4 and hides the line. INVISIBLE keeps the
        // view's space, so the last row keeps the same height. Both branches set visibility
        // because holders are reused.
        if(position >= mDatas.size() - 1) {
            lineView.setVisibility(View.INVISIBLE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewHolderCreated(final ListViewHolder holder, View view) {
        super.onViewHolderCreated(holder, view);

        // The listener is attached once per holder, not on every bind, so it must look the record
        // up by position at click time rather than capture data.
        holder.setOnClickListener(R.id.ivHead, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row being removed, or a list being refreshed, leaves the holder without a position.
                if (holder.getAdapterPosition() < 0) {
                    return;
                }
                // A null entry is skipped without opening any page.
                EvaluateData evaluateData = mDatas.get(holder.getAdapterPosition());
                if (evaluateData != null) {
                    int userId = evaluateData.getId();
                    // the current user's own home page is opened without an id
                    if (PrefsStore.getUserIdText().equals(String.valueOf(userId))) {
                        UserHomeActivity.startActivity(mContext);
                    } else {
                        UserHomeActivity.startActivity(mContext, userId);
                    }

                }
            }
        });
    }
}
