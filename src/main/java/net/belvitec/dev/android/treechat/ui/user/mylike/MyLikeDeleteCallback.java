package net.belvitec.dev.android.treechat.ui.user.mylike;

import net.belvitec.dev.android.treechat.bean.common.ProductionData;
import net.belvitec.dev.android.treechat.dialog.CommonTitleDialog;

class MyLikeDeleteCallback implements CommonTitleDialog.TitleDialogListener{
    private final MyLikeDeleteListener listener;
    MyLikeDeleteCallback(MyLikeDeleteListener likeDeleteListener) {
        this.listener=likeDeleteListener;
    }

    @Override
    public void onConfirm() {
        // Reads the adapter position at confirm time, so it reflects rows moved or removed while
        // the dialog was open. Cancel does nothing.
        // A row being removed, or a list being refreshed, leaves the holder without a position.
        if (listener.holder.getAdapterPosition() < 0) {
            return;
        }
        ProductionData productionData=listener.adapter.mDatas.get(listener.holder.getAdapterPosition());
        if(productionData!=null){
            listener.adapter.unlikeProduction(productionData);
        }
    }

    @Override
    public void onCancel() {

    }
}
