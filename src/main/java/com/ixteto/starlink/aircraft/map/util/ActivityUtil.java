/*
 * Static helpers for querying device state. One checks whether the top activity of the most recent
 * running task has a class name containing a given string. The other checks whether a package is
 * installed.
 */
package com.ixteto.starlink.aircraft.map.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public class ActivityUtil {
	/**
     * 判断栈顶Activity的类名是否包含cls
     * @param mContext
     * @param cls
     * @return true：包含，false:不包含
     */
  @SuppressWarnings("deprecation")
public static   boolean isActivityRunning(Context mContext,String cls) {
         List<ActivityManager.RunningTaskInfo> info;  
         try {
			ActivityManager activityManager = (ActivityManager) mContext
			        .getSystemService(Context.ACTIVITY_SERVICE); 
			// Asks for just one task, the most recent one; this call is deprecated, and newer
			// Android versions may return only the caller's own tasks.
			info = activityManager.getRunningTasks(1);  
			        if(info != null && info.size() > 0){  
			        ComponentName top=info.get(0).topActivity;   
			            // A substring match, so any class name containing cls counts; for example
			            // "Map" matches both "MapActivity" and "MapSettingsActivity".
			            if (top.getClassName().contains(cls)) {   
			                 return true;   
			             }   
			        }   
		} catch (Exception e) {
			// Any failure, such as a missing service, is printed and ends in false.
			e.printStackTrace();
		}  
        return false;         
 }

  /**
   * 判断包名为appName的应用是否安装
   * @param context
   * @param appName
   * @return true：已安装，false:未安装
   */
  public static boolean isApkInstalled(Context context, String appName) {
      boolean installed = false;
      try{
          // The argument is a package name; only NameNotFoundException is caught, so any other
          // exception propagates to the caller.
          context.getPackageManager().getPackageInfo(appName, 0);
          installed = true;
      }catch(PackageManager.NameNotFoundException e){
          installed = false;
      }
      return installed;
  }
}
