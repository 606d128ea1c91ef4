/*
 * Shows the liked productions as rows with an avatar and a play button, plays each row's remote
 * voice clip, and lets the user unlike a row. convert draws a row from its ProductionData, and the
 * play icon follows the item's isPlaying flag. The sound click handler sets that flag through
 * updatePlayingState and records the playing row in playingPosition. A delete tap goes through
 * MyLikeDeleteListener's confirm dialog to unlikeProduction. On server success, unlikeProduction
 * posts a ChangeHomeProductionLikeEvent, removes the row and shifts playingPosition so that it
 * still names the same item.
 */
package net.belvitec.dev.android.treechat.ui.user.mylike;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.netease.nimlib.sdk.media.player.OnPlayListener;

import java.util.HashMap;
import java.util.List;

import lib.adapter.recycler.common.BaseListAdapter;
import lib.adapter.recycler.common.holder.ListViewHolder;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.Http.RequestData;
import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.base.BaseActivity;
import net.belvitec.dev.android.treechat.bean.common.ProductionData;
import net.belvitec.dev.android.treechat.bean.event.ChangeHomeProductionLikeEvent;
import net.belvitec.dev.android.treechat.util.AudioHelper;
import net.belvitec.dev.android.treechat.util.ImageLoader;

import org.greenrobot.eventbus.EventBus;

public class MyLikeAdapter extends BaseListAdapter<ProductionData> {
    /**
     * Adapter position of the row whose clip was last started, or -1 for none. Each sound click
     * sets it. Completion resets it to -1, and so does deleting that row. Deleting a row above it
     * lowers it by one.
     */
    int playingPosition;

    public MyLikeAdapter(Context context, List<ProductionData> list) {
        super(context, R.layout.common_listitem_mylike, list);
        // Starts at -1 because adapter positions begin at 0, so no real row can match it.
        this.playingPosition = -1;
    }

    @Override
    protected void convert(ListViewHolder holder, final ProductionData productionData, int position) {
        ImageView ivHead = holder.getView(R.id.ivHead);
        String head = productionData.getHead();
        // Both branches set the image, so a recycled view never keeps the previous row's avatar.
        if (!TextUtils.isEmpty(head)) {
            ImageLoader.loadApiImageWithSvg(this.mContext, head, ivHead);
        } else {
            ivHead.setImageResource(R.drawable.common_icon_defaulthead);
        }
        // The icon follows the flag that updatePlayingState sets, so a notifyItemChanged on this
        // position switches it.
        if (productionData.isPlaying()) {
            holder.setImageResource(R.id.ivPlay, R.drawable.common_icon_sound_play_playing);
        } else {
            holder.setImageResource(R.id.ivPlay, R.drawable.common_icon_sound_play_default);
        }
    }

    @Override
    public void onViewHolderCreated(final ListViewHolder holder, View itemView) {
        // The listeners are attached once per holder rather than per bind, so each one finds its
        // row through getAdapterPosition at click time.
        super.onViewHolderCreated(holder, itemView);
        holder.setOnClickListener(R.id.ivSoundBg, new View.OnClickListener() {
            public void onClick(View v) {
                // The pause broadcast goes out on every click, even when a check below ends the
                // handler early.
                Intent musicIntent = new Intent("TREECHAT_MUSIC_INTENT_ACTION_PAUSE");
                mContext.sendBroadcast(musicIntent);

                // A row being removed, or a list being refreshed, leaves the holder without a position.
                if (holder.getAdapterPosition() < 0) {
                    return;
                }
                // The item is captured as final, so the playback callbacks set the flag on this
                // object even if the list changes while the clip plays.
                final ProductionData productionData = mDatas.get(holder.getAdapterPosition());
                if (productionData != null) {
                    String voice = productionData.getVoice();
                    if (!TextUtils.isEmpty(voice)) {
                        // Example: with row 2 playing, a tap on row 5 clears row 2's flag and
                        // redraws it, keeps isNew true and sets playingPosition to 5. A second tap
                        // on row 5 passes isNew as false.
                        boolean isNew = true;
                        if (playingPosition != holder.getAdapterPosition()) {
                            // The stored position is bounds-checked because rows may have been
                            // removed since it was set.
                            if (playingPosition > -1 && playingPosition < mDatas.size()) {
                                updatePlayingState(mDatas.get(playingPosition), false, playingPosition);
                            }
                        } else {
                            isNew = false;
                        }
                        playingPosition = holder.getAdapterPosition();
                        AudioHelper.togglePlayRemote(mContext, voice, isNew, new OnPlayListener() {
                            public void onPrepared() {
                            }

                            public void onCompletion() {
                                // Each callback redraws the position held in playingPosition when
                                // it runs, while it sets the flag on the captured item.
                                updatePlayingState(productionData, false, playingPosition);
                                // Only completion clears the playing row. After an interrupt or
                                // error, playingPosition still holds this row, so the next tap on
                                // it passes isNew as false.
                                playingPosition = -1;
                            }

                            public void onInterrupt() {
                                updatePlayingState(productionData, false, playingPosition);
                            }

                            public void onError(String error) {
                                updatePlayingState(productionData, false, playingPosition);
                            }

                            public void onPlaying(long curPosition) {
                                // Each onPlaying call marks the item as playing and redraws the
                                // row.
                                updatePlayingState(productionData, true, playingPosition);
                            }
                        }, null);
                    }
                }
            }
        });
        // The listener keeps the holder, so the row to delete is resolved only when the dialog is
        // confirmed.
        holder.setOnClickListener(R.id.tvDelete, new MyLikeDeleteListener(this, holder));
    }


    /**
     * Posts the unlike for the record id. The activity's progress dialog is shown first and
     * dismissed on either answer. The casts to BaseActivity sit inside try blocks, so a context of
     * another type only prints a stack trace.
     */
    void unlikeProduction(final ProductionData productionData) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("recordId", productionData.getId());
        params.put("like", 0);// 0:取消点赞
        try {
            ((BaseActivity) this.mContext).showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On error only the dialog closes, and the row stays.
        RequestData.GetPost(API.insertRecordLike, params, new RequestData.Http() {
            @Override
            public void Error(String err) {
                try {
                    ((BaseActivity) mContext).dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Success(String data) {
                try {
                    ((BaseActivity) mContext).dismissDialog();
                    ((BaseActivity) mContext).showToast("删除成功");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ChangeHomeProductionLikeEvent event = new ChangeHomeProductionLikeEvent();
                    event.setLike(0);
                    event.setProductionId(productionData.getId());
                    // The event carries the production id with like 0 for any subscriber, and it
                    // is posted before the row is removed.
                    EventBus.getDefault().post(event);
                    // The row is found again now: the list may have changed since the confirm.
                    int index = mDatas.indexOf(productionData);
                    if (index > -1) {
                        mDatas.remove(index);
                        notifyItemRemoved(index);
                        // The playing row keeps pointing at its clip.
                        if (index < playingPosition) {
                            playingPosition--;
                        } else if (index == playingPosition) {
                            playingPosition = -1;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null item does nothing. Otherwise the flag is set and the given position redrawn, and an
     * exception from notifyItemChanged is printed rather than thrown.
     */
    private void updatePlayingState(ProductionData productionData, boolean isPlaying, int position) {
        if (productionData != null) {
            productionData.setPlaying(isPlaying);
            try {
                notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
