package net.belvitec.dev.android.treechat.ui.user.produtction;

import net.belvitec.dev.android.treechat.bean.common.ProductionData;
import net.belvitec.dev.android.treechat.dialog.CommonTitleDialog;

class ProductionDeleteCallback implements CommonTitleDialog.TitleDialogListener{
    private final ProductionDeleteListener listener;
    ProductionDeleteCallback(ProductionDeleteListener deleteListener) {
        this.listener=deleteListener;
    }

    @Override
    public void onConfirm() {
        // Reads the adapter position at confirm time, so it reflects changes made while the dialog
        // was open. Cancel does nothing.
        // A row being removed, or a list being refreshed, leaves the holder without a position.
        if (listener.holder.getAdapterPosition() < 0) {
            return;
        }
        ProductionData productionData=listener.adapter.mDatas.get(listener.holder.getAdapterPosition());
        if(productionData!=null){
            listener.adapter.deleteProduction(productionData);
        }
    }

    @Override
    public void onCancel() {

    }
}
