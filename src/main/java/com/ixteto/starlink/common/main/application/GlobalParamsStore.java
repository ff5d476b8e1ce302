/*
 * Holds the product series currently selected in the app, which starts as X_STAR, in a lazily
 * created singleton that callers read and overwrite.
 */
package com.ixteto.starlink.common.main.application;

import com.ixteto.sdk.products.enums.IxtetoProductType;

/**
 * 全局变量管理
 */

public final class GlobalParamsStore {

    static private GlobalParamsStore instance;

    /**
     * Built on the first call and reused afterwards.
     */
    static public GlobalParamsStore getInstance() {
        if (null == instance) {
            instance = new GlobalParamsStore();
        }
        return instance;
    }

    //当前选择的产品系列(默认X_Star)
    private IxtetoProductType curSelectType = IxtetoProductType.X_STAR;

    private GlobalParamsStore() {
    }

    /**
     * set
     */
    public void setCurSelectType(IxtetoProductType curSelectType) {
        // The value is stored as given, with no check.
        this.curSelectType = curSelectType;
    }

    /**
     * get
     */
    public IxtetoProductType getCurSelectType() {
        return curSelectType;
    }
}
