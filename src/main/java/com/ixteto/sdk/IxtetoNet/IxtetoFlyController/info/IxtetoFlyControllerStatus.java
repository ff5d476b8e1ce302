/*
 * Holds three int codes about the flight controller. Only code in this package or in subclasses
 * can set them, through the protected setters, while any caller can read them through the public
 * getters. toString prints all three on one line.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info;

public class IxtetoFlyControllerStatus {

    /**
     * Each field reads 0 until its setter runs.
     */
    private int state;

    private int flyMode;

    private int mainFlyState;

    protected void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    protected void setMainFlyState(int state) {
        this.mainFlyState = state;
    }

    public int getMainFlyState() {
        return mainFlyState;
    }

    protected void setFlyMode(int flyMode) {
        this.flyMode = flyMode;
    }

    public int getFlyMode() {
        return flyMode;
    }

    @Override
    public String toString() {
        // Each field is printed as its raw int, not as a constant name.
        return "IxtetoFlyControllerStatus:" + ",   " +
                "state = " + state + ",   " +
                "flyMode = " + flyMode + ",   " +
                "mainFlyState = " + mainFlyState ;
    }

}
