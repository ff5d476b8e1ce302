/*
 * Holds one flight-state entry as three ints: an info value, a severity level and a display color.
 * They are set together through the constructor or setData, or one at a time through the setters.
 * The LEVEL constants run from 10 to 150 in steps of ten, with LEVEL_SEVEN_HALF at 75 between
 * seventy and eighty, so a new level can slot between two others without renumbering.
 */
package com.ixteto.starlink.aircraft.warn.engine;

public class FlightStateInfoBean {
    /**
     * Color constants in Android's packed ARGB int form, meant to be stored in the color field.
     */
    public static final int GREEN = 0xff50e766;
    public static final int ORANGE = 0xffff7e00;
    public static final int GRAY = 0xff808080;
    public static final int RED = 0xffff2e2e;
    private int info;
    private int level;
    private int color;
    

    /**
     * Nothing here checks that level holds one of these constants; any int is stored as given.
     */
    public static final int LEVEL_ONE = 10;
    public static final int LEVEL_TWO = 20;
    public static final int LEVEL_THREE = 30;
    public static final int LEVEL_FOUR = 40;
    public static final int LEVEL_FIVE = 50;
    public static final int LEVEL_SIX = 60;
    public static final int LEVEL_SEVEN = 70;
    public static final int LEVEL_SEVEN_HALF = 75;
    public static final int LEVEL_EIGHT = 80;
    public static final int LEVEL_NINE = 90;
    public static final int LEVEL_TEN = 100;
    public static final int LEVEL_ELEVEN = 110;
    public static final int LEVEL_TWELVE = 120;
    public static final int LEVEL_THIRTEEN = 130;
    public static final int LEVEL_FOURTEEN = 140;
    public static final int LEVEL_FIFTEEN = 150;

    public FlightStateInfoBean(){
        
    }
    public FlightStateInfoBean(int info, int level, int color){
        this.info = info;
        this.level = level;
        this.color = color;
    }
    public void setData(int info, int level, int color){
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
