/*
 * Holds one answer to a latest-version check: where to get the package, the text to show, the
 * version code and whether the update is forced. updateType holds 1 or 0, matching the two class
 * constants, and nothing here validates it.
 */
package net.belvitec.dev.android.treechat.bean.common;

import java.io.Serializable;

/**
 * 升级数据
 * 检测产品的最新版本号 及 软件包地址
 */
public class LatestVersionData implements Serializable {

    /**
     * Static, so these constants are not written when an instance is serialized.
     */
    public static int UPDATETYPE_FORCE = 1;//强制升级
    public static int UPDATETYPE_NOT_FORCE = 0;//非强制升级


    private String downloadLink;
    private String updateDetail;
    private String title;
    private String verInfo;

    /**
     * Left unset it is 0, which equals UPDATETYPE_NOT_FORCE, so a missing value reads as not
     * forced.
     */
    private int updateType;//1强制更新  0非强制更新
    private int verCode;//最新的版本号


    public String getDownloadLink() {
        return downloadLink;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateDetail() {
        return updateDetail;
    }

    public int getUpdateType() {
        return updateType;
    }

    public int getVerCode() {
        return verCode;
    }

    public String getVerInfo() {
        return verInfo;
    }


    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateDetail(String updateDetail) {
        this.updateDetail = updateDetail;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public void setVerInfo(String verInfo) {
        this.verInfo = verInfo;
    }
}
