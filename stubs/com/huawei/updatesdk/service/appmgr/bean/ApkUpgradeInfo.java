// Stand-in for the phone maker's store update SDK: the upgrade info of an update answer.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    public String version_;
    private int isCompulsoryUpdate_;

    public int getIsCompulsoryUpdate_() {
        return isCompulsoryUpdate_;
    }
}
