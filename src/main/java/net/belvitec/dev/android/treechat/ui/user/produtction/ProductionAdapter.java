/*
 * Shows productions as rows with the month and day of creation, a play button and a delete view
 * that can be hidden. It plays each row's remote voice clip and deletes rows on the server.
 * convert draws a row from its ProductionData and the showDelete flag. The sound click handler
 * tracks the playing row in playingPosition and sets each item's isPlaying flag through
 * updatePlayingState. A delete tap goes through ProductionDeleteListener's confirm dialog to
 * deleteProduction, which removes the row on success and shifts playingPosition to match.
 */
package net.belvitec.dev.android.treechat.ui.user.produtction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.media.player.OnPlayListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import lib.adapter.recycler.common.BaseListAdapter;
import lib.adapter.recycler.common.holder.ListViewHolder;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.Http.RequestData;
import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.base.BaseActivity;
import net.belvitec.dev.android.treechat.bean.common.ProductionData;
import net.belvitec.dev.android.treechat.util.AudioHelper;

public class ProductionAdapter extends BaseListAdapter<ProductionData> {
    /**
     * Set once in the constructor, so a single adapter shows the delete view on every row or on
     * none.
     */
    boolean showDelete;
    /**
     * Adapter position of the row whose clip was last started, or -1 for none. Completion resets
     * it, deleting that row resets it, and deleting a row above it lowers it by one.
     */
    int playingPosition;
    /**
     * The formats are built on the first bind with a positive time and then reused for every row.
     * They use the default locale and time zone.
     */
    SimpleDateFormat monthFormat;
    SimpleDateFormat dayFormat;


    public ProductionAdapter(Context context, List list, boolean showDelete) {
        super(context, R.layout.common_listitem_userproduction, list);
        this.playingPosition = -1;
        this.showDelete = showDelete;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void convert(ListViewHolder holder, final ProductionData productionData, int position) {
        long createTime = productionData.getCreate_time();
        // A time of 0 or less counts as missing. Both texts are then cleared, so a recycled row
        // never shows old values.
        if (createTime > 0) {
            if (monthFormat == null) {
                monthFormat = new SimpleDateFormat("MM");
            }
            if (dayFormat == null) {
                dayFormat = new SimpleDateFormat("dd");
            }
            try {
                // Each text is set in its own try, so a failure in the month leaves the day still
                // set.
                holder.setText(R.id.tvMonth, monthFormat.format(new Date(createTime)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                holder.setText(R.id.tvDay, dayFormat.format(new Date(createTime)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.setText(R.id.tvMonth, "");
            holder.setText(R.id.tvDay, "");
        }
        if (productionData.isPlaying()) {
            holder.setImageResource(R.id.ivPlay, R.drawable.common_icon_sound_play_playing);
        } else {
            holder.setImageResource(R.id.ivPlay, R.drawable.common_icon_sound_play_default);
        }
        TextView tvDelete = holder.getView(R.id.tvDelete);
        if (showDelete) {
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the view's space, so rows lay out the same either
            // way.
            tvDelete.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onViewHolderCreated(final ListViewHolder holder, View itemView) {
        // The listeners are attached once per holder, so they resolve the row through
        // getAdapterPosition at click time.
        super.onViewHolderCreated(holder, itemView);
        holder.setOnClickListener(R.id.ivSoundBg, new View.OnClickListener() {
            public void onClick(View v) {

                Intent musicIntent = new Intent("TREECHAT_MUSIC_INTENT_ACTION_PAUSE");
                // The pause broadcast goes out on every click, even when a check below ends the
                // handler early.
                mContext.sendBroadcast(musicIntent);

                // A row being removed, or a list being refreshed, leaves the holder without a position.
                if (holder.getAdapterPosition() < 0) {
                    return;
                }
                // The item is captured as final, so the playback callbacks set the flag on this
                // object even after the list changes.
                final ProductionData productionData = mDatas.get(holder.getAdapterPosition());
                if (productionData != null) {
                    String voice = productionData.getVoice();
                    if (!TextUtils.isEmpty(voice)) {
                        // Example: with row 1 playing, a tap on row 3 clears row 1's flag and
                        // redraws it, keeps isNew true and sets playingPosition to 3. Tapping row
                        // 3 again passes isNew as false.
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
                                // The redraw uses playingPosition as it stands when the callback
                                // runs.
                                updatePlayingState(productionData, false, playingPosition);
                                // Only completion clears the playing row. After an interrupt or
                                // error, the next tap on the same row passes isNew as false.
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
        // The holder is kept, so the row is looked up again when the dialog is confirmed.
        holder.setOnClickListener(R.id.tvDelete, new ProductionDeleteListener(this, holder));
    }


    /**
     * Deletes by id. On success it removes the row where the object now stands. On error the row
     * stays and only the dialog closes.
     */
    void deleteProduction(final ProductionData productionData) {
        // The server identifies the record only by its id.
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", productionData.getId());
        // The casts to BaseActivity sit inside try blocks, so a context of another type only
        // prints a stack trace and the request still goes out.
        try {
            ((BaseActivity) this.mContext).showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestData.GetPost(API.deleteRecordById, params, new RequestData.Http() {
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
     * A null item does nothing. Otherwise the flag is set and the position redrawn, and an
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
