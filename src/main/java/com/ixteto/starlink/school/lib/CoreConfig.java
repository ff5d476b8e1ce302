/*
 * Holds the school module's core settings: the product type and the server address that goes with
 * it. The nested builder reads the currently selected product from the global parameter store and
 * stores it on a new config. getBaseUrl picks the test or the formal address by isDEBUG, which
 * returns false here, so the formal address is used.
 */
package com.ixteto.starlink.school.lib;

import com.ixteto.sdk.products.enums.IxtetoProductType;
import com.ixteto.starlink.common.main.application.GlobalParamsStore;
import com.ixteto.starlink.school.lib.model.enums.ProductType;

/**
 * 内核配置类
 *
 */
public class CoreConfig {
    /**
     * 开发模式
     *          true 开发模式
     *          false 非开发模式
     *          默认false
     */
    public boolean isDEBUG(){
        return false;
    }

    public static class CoreConfigBuilder{
        private boolean DEBUG = true;

        public CoreConfigBuilder setDevelopMode(boolean debugModel){
            DEBUG = debugModel;
            return this;
        }

        public CoreConfig build(){
            CoreConfig coreConfig = new CoreConfig();
            // Maps the selection: X_STAR becomes X_STAR, and any other selected type becomes
            // PREMIUM.
            coreConfig.setConfigProductType(GlobalParamsStore.getInstance().getCurSelectType() == IxtetoProductType.X_STAR ? ProductType.X_STAR : ProductType.PREMIUM);
            return coreConfig;
        }
    }

    public String getBaseUrl(){
        if(isDEBUG()){
            return Constant.testSchoolAddress;
        }
        return Constant.formalSchoolAddress;
    }

    private ProductType configType ;

    public ProductType getConfigProductType() {
        return configType;
    }

    public void setConfigProductType(ProductType configType) {
        this.configType = configType;
    }
}
