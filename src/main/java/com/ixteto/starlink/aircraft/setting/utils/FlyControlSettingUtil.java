/*
 * Supplies the numeric limits and defaults used by flight-control and mission settings, plus
 * firmware version checks. Most getters return one of two fixed values, chosen by
 * NumUtil.isEnUnit(). The height, range and orbit maxima first read the max height or max range
 * stored in the aircraft setting bean. When that value is set (not -1) and below the fallback,
 * they return it converted through NumUtil. The version helpers read version strings from the SDK
 * singletons and return a default when parsing fails.
 */
package com.ixteto.starlink.aircraft.setting.utils;

import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.IxtetoAircraftComponentVersionInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.IxtetoRCVersionInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoBeginnerMode;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.setting.IxtetoSettingDataManager;

public class FlyControlSettingUtil {
  /**
   * Plain constants; the getters below return the same numbers as literals rather than reading
   * these fields.
   */
  public static final int MAX_WAYPOINT_HEIGHT_METRIC = 120;
  public static final int MIN_WAYPOINT_HEIGHT_METRIC = 10;
  public static final int MIN_WAYPOINT_HEIGHT_IMPERIAL = 33;
  public static final int MAX_WAYPOINT_HEIGHT_IMPERIAL = 394;

  public static int getHeightMin() {
    if(NumUtil.isEnUnit()){
      return 98;
    }else{
      return 30;
    }
  }

  public static int getHeightDivide() {
    if(NumUtil.isEnUnit()){
      return 500;
    }else{
      return 150;
    }
  }

  public static int getHeightMax() {
    if(NumUtil.isEnUnit()){
      return 2625;
    }else{
      return 800;
    }
  }

  public static int getDistanceMax() {
    if(NumUtil.isEnUnit()){
      return 1640;
    }else{
      return 500;
    }
  }

  public static int getDistanceMin() {
    if(NumUtil.isEnUnit()){
      return 98;
    }else{
      return 30;
    }
  }

  public static int getBackHeightMax() {
    // A stored max height of -1 counts as unset, and the 200 test is made on the raw stored value
    // before conversion. Example: a stored 150 returns 150 passed through
    // getUnitLengthMeterOrFeetIntNum, while 250 or -1 falls through to the fixed 656 or 200.
    if(IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxHeight()!= -1f&&IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxHeight()<200){
      return NumUtil.getUnitLengthMeterOrFeetIntNum(IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxHeight());
    }

    if(NumUtil.isEnUnit()){
      return 656;
    }else{
      return 200;
    }
  }

  public static int getBackHeightMin() {
    if(NumUtil.isEnUnit()){
      return 98;
    }else{
      return 30;
    }
  }

  public static int getBeginnerAltitude() {
    if(NumUtil.isEnUnit()){
      return 98;
    }else{
      return 30;
    }
  }

  public static int getBeginnerDistance() {
    if(NumUtil.isEnUnit()){
      return 328;
    }else{
      return 100;
    }
  }

  public static int getBeginnerGoHomeHeight() {
    if(NumUtil.isEnUnit()){
      return 98;
    }else{
      return 30;
    }
  }

  public static int getFlyHeightLimit() {
    if(NumUtil.isEnUnit()){
      return 400;
    }else{
      return 120;
    }
  }

  public static int getWayPointHeightMin() {
    if(NumUtil.isEnUnit()){
      return 33;
    }else{
      return 10;
    }

  }

  public static int getWayPointHeightMinMetric(){
    return 10;
  }


  public static int getWayPointHeightMax() {

    // Same cap as getBackHeightMax with a threshold of 120: a stored 80 returns 80 converted by
    // NumUtil, while -1 or anything from 120 up gives 394 or 120.
    if(IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxHeight()!= -1f&&IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxHeight()<120){
      return NumUtil.getUnitLengthMeterOrFeetIntNum(IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxHeight());
    }
    if(NumUtil.isEnUnit()){
      return 394;
    }else{
      return 120;
    }
  }

  public static int getWayPointHeightMaxMetric() {
    if(IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxHeight()!= -1f&&IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxHeight()<120){
      // Returns the stored max height with no unit conversion; the int cast truncates, so 99.7
      // becomes 99.
      return (int) IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxHeight();
    }
    return 120;
  }

  public static int getWayPointMaxDelayTime() {
    return 60;
  }

  public static int getMissionBackHeightMin() {

    if(NumUtil.isEnUnit()){
      return 98;
    }else{
      return 30;
    }
  }

  public static int getMissionBackHeightMax() {
    // In beginner mode the ceiling is fixed at 98 or 30, the same pair getBeginnerGoHomeHeight
    // returns; otherwise the result matches getBackHeightMax.
    if (IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getBeginnerMode() == IxtetoBeginnerMode.ON) {
      if(NumUtil.isEnUnit()){
        return 98;
      }else{
        return 30;
      }
    } else {
      if(IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxHeight()!= -1f&&IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxHeight()<200){
        return NumUtil.getUnitLengthMeterOrFeetIntNum(IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxHeight());
      }
      if(NumUtil.isEnUnit()){
        return 656;
      }else{
        return 200;
      }
    }
  }


  public static int getOrbitRadiusMin() {
    if(NumUtil.isEnUnit()){
      return 33;
    }else{
      return 10;
    }
  }

  public static int getOrbitRadiusMax() {
    // Caps the orbit radius by the stored max range when it is set and under 100. Example: 80
    // returns 80 converted, while -1 or anything from 100 up gives 328 or 100.
    if(100f>IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxRange()&& IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxRange()!= -1f){
      return NumUtil.getUnitLengthMeterOrFeetIntNum(IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxRange());
    }
    if(NumUtil.isEnUnit()){
      return 328;
    }else{
      return 100;
    }
  }

  public static int getOrbitDefaultRadius() {
    if(NumUtil.isEnUnit()){
      return 49;
    }else{
      return 15;
    }
  }

  public static int getLimitCircle() {
    // Unlike the other capped getters, this one has no isEnUnit branch and no unit conversion: a
    // stored max range of 300 returns NumUtil.getIntValue(300), and anything else returns 500.
    if(IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxRange()!= -1f&&IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxRange()<500){
      return NumUtil.getIntValue(IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxRange());
    }
    return 500;
  }

  public static double getDefaultWaypointHeight() {
    // The stored max height becomes the default only within [10, 60). Example: 45 returns 45,
    // while 5, -1 or 60 all give 60.
    if(IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxHeight() >= 10f && IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxHeight() < 60f){
      return IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getMaxHeight();
    }else{
      return 60;
    }

  }

  public static int getDefaultWaypointNum() {

    try {
      // Builds a five-digit number from characters 1, 3, 4, 6 and 7 of the flight-controller
      // version string, skipping the separators; for example "V1.08.45" gives "10845". A null
      // string, a string shorter than eight characters or non-digit characters throw, and the
      // catch makes the method fall back to 15.
      String version = IxtetoAircraftComponentVersionInfo.getInstance_().getFmu();
      char[] buff = version.toCharArray();
      char[] versinChars = new char[]{buff[1],buff[3],buff[4],buff[6],buff[7]};
      String versionNum = String.copyValueOf(versinChars,0,5);
      if(Integer.parseInt(versionNum) >= 10845){
        return 99;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return 15;
  }

  public static boolean isVersinBigerV10845() {

    try {
      // Same parsing as getDefaultWaypointNum; any parse failure yields false.
      String version = IxtetoAircraftComponentVersionInfo.getInstance_().getFmu();
      char[] buff = version.toCharArray();
      char[] versinChars = new char[]{buff[1],buff[3],buff[4],buff[6],buff[7]};
      String versionNum = String.copyValueOf(versinChars,0,5);
      if(Integer.parseInt(versionNum) >= 10845){
        return true;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  public static boolean isVersinBiger(int value) {

    try {
      // Parses like isVersinBigerV10845 but compares against the caller's threshold, inclusively.
      // Example: "V1.08.45" with 10844 or 10845 returns true.
      String version = IxtetoAircraftComponentVersionInfo.getInstance_().getFmu();
      char[] buff = version.toCharArray();
      char[] versinChars = new char[]{buff[1],buff[3],buff[4],buff[6],buff[7]};
      String versionNum = String.copyValueOf(versinChars,0,5);

      int versionInt = Integer.parseInt(versionNum);
      if(versionInt >= value){
        return true;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  public static boolean isRCVersionBiger(int value) {

    try {
      String version = IxtetoRCVersionInfo.getInstance_().getRemoteControl();
      String versionNum = version.substring(1);
      String[] versionNums = versionNum.split("\\.");
      if(Integer.parseInt(versionNums[0]) > 1){
        return true;
      }else if(Integer.parseInt(versionNums[1]) > 0){
        return true;
      }else if(Integer.parseInt(versionNums[2]) > 0){
        return true;
      }else if(Integer.parseInt(versionNums[3]) >= 51){
        return true;
      }else{
        return false;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }



}
