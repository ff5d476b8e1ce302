/*
 * Holds one warning as three ints: an info value (the constructor names it a string resource id),
 * a level and a color. The constants give fully opaque ARGB colors and the level values, which run
 * from 10 to 70 with LEVEL_NORMAL set apart at 99.
 */
package com.ixteto.starlink.aircraft.warn.engine;

public class WarnBean {
    // Green
    public static final int GREEN = 0xFF50E766;
    // Orange
    public static final int ORANGE = 0xFFFF7E00;
    // red
    public static final int RED = 0xFFFF2E2E;
    /**
     * Gray. Like the other colors, its 0xFF top byte makes it fully opaque in ARGB.
     */
    public static final int GRAY = 0xFF808080;

    /**
     * At 99, LEVEL_NORMAL is numerically above every numbered level from LEVEL_ONE to LEVEL_SEVEN.
     */
    public static final int LEVEL_NORMAL        = 99;
    public static final int LEVEL_ONE           = 10;
    public static final int LEVEL_TWO           = 20;
    public static final int LEVEL_THREE         = 30;
    public static final int LEVEL_FOUR          = 40;
    public static final int LEVEL_FIVE          = 50;
    public static final int LEVEL_SIX           = 60;
    public static final int LEVEL_SEVEN         = 70;

    private int info;
    private int level;
    private int color;

    public WarnBean() {

    }

    public WarnBean(int infoStringId, int level, int color) {
        this.info = infoStringId;
        this.level = level;
        this.color = color;
    }

    /**
     * Overwrites info, level and color together, like the three-argument constructor but on an
     * existing instance.
     */
    public void setDate(int info, int level, int color) {
        this.info = info;
        this.level = level;
        this.color = color;
    }

    public void setInfo(int info) {
        this.info = info;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getInfo() {
        return info;
    }

    public int getLevel() {
        return level;
    }

    public int getColor() {
        return color;
    }
}
