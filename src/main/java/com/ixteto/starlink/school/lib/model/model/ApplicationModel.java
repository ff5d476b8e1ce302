/*
 * Holds the current product type for the whole process, starting as PREMIUM.
 */
package com.ixteto.starlink.school.lib.model.model;

import com.ixteto.starlink.school.lib.model.enums.ProductType;

public class ApplicationModel {
    private static ApplicationModel applicationModel;
    private ProductType currentType;

    /**
     * The object is created on the first call and returned on later calls, so a type set through
     * one caller is seen by all others.
     */
    public static ApplicationModel instance() {
        if (null == applicationModel) {
            applicationModel = new ApplicationModel();
        }
        return applicationModel;
    }

    private ApplicationModel() {
        currentType = ProductType.PREMIUM;
    }

    public ProductType getCurrentType() {
        return currentType;
    }

    public void setCurrentType(ProductType type) {
        currentType = type;
    }

}
