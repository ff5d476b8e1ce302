package com.ixteto.starlink.school.lib.model.enums;

/**
 * The product an academy page shows content for. The name is sent as "suitprotype" and the id as
 * "productgroup".
 */
public enum ProductType {
    X_STAR("1"),
    PREMIUM("2");

    private final String id;

    ProductType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
