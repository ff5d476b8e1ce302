/*
 * Defines the four home-screen fragment kinds, each with a fixed integer value from 0 to 3.
 */
package com.ixteto.starlink.common.main.enums;

public enum  FragmentType {
    HOME_FRAGMENT(0),
    MEDIA_FRAGMENT(1),
    SHOP_FRAGMENT(2),
    ME_FRAGMENT(3);
    public int value;
    private FragmentType(int value) {
        this.value = value;
    }
}
