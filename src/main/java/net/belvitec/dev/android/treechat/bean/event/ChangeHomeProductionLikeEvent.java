/*
 * Carries a production id and a like value as two ints, the same types as ProductionData's id and
 * like; both are 0 until set.
 */
package net.belvitec.dev.android.treechat.bean.event;

import java.io.Serializable;

/**
 * 修改首页点赞状态
 */

public class ChangeHomeProductionLikeEvent implements Serializable {
    private int productionId;
    private int like;

    public int getLike() {
        return like;
    }

    public int getProductionId() {
        return productionId;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setProductionId(int productionId) {
        this.productionId = productionId;
    }
}
