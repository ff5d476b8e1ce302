/*
 * Describes one self-check row: a tag fixed at construction, icon and title ints, and the state
 * text, state color, tip and content strings. The tag constants number the items 0 to 10. All
 * fields except itemTag are package-private, so code in this package can also write them directly
 * without the setters. The setters and getters store and return values as given; there are no
 * defaults beyond Java's zero and null, and no checks.
 */
package com.ixteto.starlink.aircraft.warn.engine;

public class SelfCheckingBean {

    private int itemTag = 0;
    int itemIcon;
    int itemTitle;
    String itemState;
    String itemTip;
    String itemContent;

    int itemStateColor;


    public static final int Module_Check_TAG = 0;

    public static final int Flight_Light_TAG = 1;

    public static final int Compass_State_TAG = 2;

    public static final int Flight_Mode_TAG = 3;

    public static final int Aircraft_Battery_TAG = 4;

    public static final int RC_Battery_TAG = 5;

    public static final int Gimbal_Status_TAG = 6;

    public static final int Radio_Signal_TAG = 7;

    public static final int RC_Mode_TAG = 8;

    public static final int AB_Tem_TAG = 9;

    public static final int SD_State_TAG = 10;

    /**
     * The tag is meant to be one of the TAG constants; any int is accepted and cannot be changed
     * later.
     */
    public SelfCheckingBean(int tag) {
        itemTag = tag;
    }

    public void setSelfCheckIcon(int icon) {
        itemIcon = icon;
    }

    public void setSelfCheckTitle(int title) {
        itemTitle = title;
    }


    public void setSelfCheckTip(String tip) {
        itemTip = tip;
    }


    public void setSelfCheckStateColor(int color) {
        itemStateColor = color;
    }


    public void setSelfCheckState(String state) {
        itemState = state;
    }


    public void setSelfCheckContent(String content) {
        itemContent = content;
    }


    public int getSelfCheckTitle() {
        return itemTitle;
    }

    public int getSelfCheckIcon() {
        return itemIcon;
    }

    public String getSelfCheckState() {
        return itemState;
    }


    public String getSelfCheckTip() {
        return itemTip;
    }

    public int getSelfCheckStateColor() {
        return itemStateColor;
    }


    public String getSelfCheckContent() {
        return itemContent;
    }

    public int getSelfCheckItemTag() {
        return itemTag;
    }


}
