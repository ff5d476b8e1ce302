/*
 * Static predicates that sort an integer fly mode into overlapping groups by fixed code sets. 12
 * and 13 are waypoint, 15 and 17 are follow, 16 and 18 are orbit, and all six count as automatic.
 * 7 to 10 and 14 are return home, 0 and 1 are ground, and 4 to 19 are flying.
 */
package com.ixteto.starlink.aircraft.warn.util;

public class FlyModeCheckUtil {

    //判断返回，是否在自动飞行模式
    public static boolean isAutoFlyMode(int flymode) {
        // This set is the union of the sets in isWayPointMode, isFollowMode and isOrbitMode; for
        // example, 16 is true here and in isOrbitMode.
        switch (flymode) {
            case 12:
            case 13:
            case 16:
            case 18:
            case 15:
            case 17:
                return true;
            default:
                return false;
        }
    }

    //判断传入模式是否在航点模式中
    public static boolean isWayPointMode(int flymode) {
        return (flymode == 12 || flymode == 13);
    }

    //判断传入模式是否在智能跟随模式中
    public static boolean isFollowMode(int flymode) {
        return (flymode == 17 || flymode == 15);
    }

    //判断传入模式是否在飞行模式中
    public static boolean isAlreadyFlyMode(int flymode) {
        //以4-19为标准条件
        return (flymode > 3 && flymode < 20) ? true : false;
    }

    //判断传入模式是否在返航模式中
    public static boolean isGoHomeMode(int flymode) {
        // Every code in this set also lies in the 4 to 19 range of isAlreadyFlyMode.
        return (flymode == 7 || flymode == 14 || flymode == 9 || flymode == 8 || flymode == 10) ? true : false;
    }

    //判断当前飞行模式是否为地面模式
    public static boolean isOnTheGround(int flymode) {
        return flymode == 0 || flymode == 1 ? true : false;
    }

    //判断当前飞行模式是否为环绕模式
    public static boolean isOrbitMode(int flymode) {
        return flymode == 16 || flymode == 18 ? true : false;
    }
}
