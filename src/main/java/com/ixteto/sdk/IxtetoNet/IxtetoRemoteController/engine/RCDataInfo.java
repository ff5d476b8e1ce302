package com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.engine;

/**
 * Remote controller data: joystick axes, wheel, and the encoded button, fly mode
 * and multi-button values.
 */
public class RCDataInfo {

    /**
     * Raw remote controller values: indices 0-3 are the four joystick axes, 4 is the wheel,
     * 5 the button function, 6 the fly state and 7 the multi-buttons function.
     */
    private int[] infos;

    /**
     * Constructor of RCDataInfo
     * @param infos  the raw remote controller values
     */
    public RCDataInfo(int[] infos) {
        // The array is kept as given, not copied, so later writes by the caller show through every
        // getter. A null array or one shorter than eight entries makes the getter for a missing
        // index throw.
        this.infos = infos;
    }

    /**
     * get the right joystick right and left direction value .
     * @return int  the right joystick right and left direction value
     */
    public int getRightRockHorData() {
        return infos[0];
    }

    /**
     * get the right joystick up and down direction value .
     * @return int  the right joystick up and down direction value
     */
    public int getRightRockVerData() {
        return infos[1];
    }

    /**
     * get the left joystick right and left direction value .
     * @return int  the left joystick right and left direction value
     */
    public int getLeftRockHorData() {
        return infos[2];
    }

    /**
     * get the left joystick up and down direction value .
     * @return int  the left joystick up and down direction value
     */
    public int getLeftRockVerData() {
        return infos[3];
    }

    /**
     * get the wheel value .
     * @return int  the wheel value
     */
    public int getWheelData() {
        return infos[4];
    }

    /**
     * the flightcontroller button function
     */
    public enum ButtonFunction {
        /**
         * No DATA
         */
        NODATA(0),
        /**
         * Unknow
         */
        UNKNOW(359),
        /**
         * Unlock and lock
         */
        ARMUNLOCK(625),
        /**
         * Oneclick take off land
         */
        ONECLICK_TAKEOFF_LAND(891),
        /**
         * Go home
         */
        GOHOME(1157),
        /**
         * Halt
         */
        HALT(1423),
        /**
         * Custom
         */
        CUSTOM(1689);

        private final int value;

        ButtonFunction(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * get the flightcontroller button function .
     * @return ButtonFunction  the flightcontroller button function
     */
    public ButtonFunction getButtonFunction() {
        ButtonFunction buttonFun = ButtonFunction.UNKNOW;

        // Decoding goes by these raw codes, not by ButtonFunction.value(). A raw 359 yields
        // NODATA, and a raw 0 falls to the default and yields UNKNOW.
        switch (infos[5]) {
            // 1.no data
            case 359:
                buttonFun = ButtonFunction.NODATA;
                break;
            // 2.Unlock and lock
            case 625:
                buttonFun = ButtonFunction.ARMUNLOCK;
                break;
            // 3.Oneclick take off land
            case 891:
                buttonFun = ButtonFunction.ONECLICK_TAKEOFF_LAND;
                break;
            // 4.Go home
            case 1157:
                buttonFun = ButtonFunction.GOHOME;
                break;
            // 5.Halt
            case 1423:
                buttonFun = ButtonFunction.HALT;
                break;
            // 6.Custom
            case 1689:
                buttonFun = ButtonFunction.CUSTOM;
                break;
            // Every unlisted code, including 0, maps to UNKNOW, so this method never returns null.
            default:
                buttonFun = ButtonFunction.UNKNOW;
                break;

        }
        return buttonFun;
    }

    /**
     * the enum of flyState
     */
    public enum FlyState {
        /**
         * Unknown
         */
        UNKNOW(0),
        /**
         * Gps mode
         */
        GPS(359),

        /**
         * Atti mode
         */
        ATTI(1024),

        /**
         * Ioc mode
         */
        IOC(1689);

        private final int value;

        FlyState(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * get the flightcontroller fly state .
     * @return FlyState  the flightcontroller fly state
     */
    public FlyState getFlyState() {
        FlyState flyState = FlyState.UNKNOW;

        // Here the raw codes match FlyState.value() exactly, so value() of the result gives back
        // the raw code for every listed state.
        switch (infos[6]) {
            // 1.unknown
            case 0:
                flyState = FlyState.UNKNOW;
                break;
            // 2.gps
            case 359:
                flyState = FlyState.GPS;
                break;
            // 3.atti
            case 1024:
                flyState = FlyState.ATTI;
                break;
            // 4.ioc
            case 1689:
                flyState = FlyState.IOC;
                break;
            // Any other code maps to UNKNOW, the same result as a raw 0.
            default:
                flyState = FlyState.UNKNOW;
                break;

        }
        return flyState;
    }

    /**
     * the enum of MultiButtonsFunction
     */
    public enum MultiButtonsFunction {
        /**
         * Unknow
         */
        UNKNOW(359),
        /**
         * Compass calibrate
         */
        COMPASS_CALIBRATE(625),
        /**
         * exit virtual joystick
         */
        EXIT_VIRTUALJOYSTIVK(891);

        private final int value;

        MultiButtonsFunction(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * get the flightcontroller MultiButtonsFunction .
     * @return MultiButtonsFunction  the flightcontroller MultiButtonsFunction
     */
    public MultiButtonsFunction getMultiButtonsFunction() {
        MultiButtonsFunction multiButtons = MultiButtonsFunction.UNKNOW;

        // An unlisted code and 359 both map to UNKNOW, so the caller cannot tell them apart.
        switch (infos[7]) {
            // 1.unknown
            case 359:
                multiButtons = MultiButtonsFunction.UNKNOW;
                break;
            // 2.compass calibrate
            case 625:
                multiButtons = MultiButtonsFunction.COMPASS_CALIBRATE;
                break;
            // 3.exit virtual joystick
            case 891:
                multiButtons = MultiButtonsFunction.EXIT_VIRTUALJOYSTIVK;
                break;
            default:
                multiButtons = MultiButtonsFunction.UNKNOW;
                break;

        }
        return multiButtons;
    }

    /**
     * RCDataInfo Print structure all the information .
     * @return return RCDataInfo all the information
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // This needs at least eight entries, because the three getters below read indices 5 to 7.
        // The axes and the wheel are printed raw, and the last three fields as decoded enum names.
        // For example, {100,200,300,400,50,1157,359,625} prints
        // "100,200,300,400,50,GOHOME,GPS,COMPASS_CALIBRATE".
        sb.append(infos[0]).append(",").append(infos[1]).append(",").append(infos[2]).append(",")
            .append(infos[3]).append(",").append(getWheelData()).append(",")
            .append(getButtonFunction()).append(",").append(getFlyState()).append(",").append(getMultiButtonsFunction());
        return sb.toString();
    }
}
