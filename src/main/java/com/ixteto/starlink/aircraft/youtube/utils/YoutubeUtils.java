/*
 * Static helpers for the live-stream screens: sizing and decoding bitmap resources, a ping-based
 * reachability check, and formatting a count of seconds as hh:mm:ss.
 */
package com.ixteto.starlink.aircraft.youtube.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;

import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;

import java.io.IOException;
import java.io.InputStream;

public final class YoutubeUtils {

    private YoutubeUtils(){

    }

    /**
     * Only the image bounds are decoded, and the height is then scaled to the given width at the
     * same aspect ratio. For example, a 400x300 resource at width 800 gives 800*300/400 = 600;
     * integer division truncates any remainder.
     */
    public static int getHeight(int width, Resources mResources, int resource_Id) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(mResources, resource_Id, opts);
        int width_tmp = opts.outWidth, height_tmp = opts.outHeight;
        return width * height_tmp / width_tmp;
    }

    /**
     * The bitmap is decoded as RGB_565, which uses two bytes per pixel and has no alpha. If an
     * IOException occurs, bm stays null and the returned drawable wraps null.
     */
    public static BitmapDrawable getDrawable(Resources mResources, int resource_Id) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        Bitmap bm = null;
        try (InputStream is = mResources.openRawResource(resource_Id)) {
            bm = BitmapFactory.decodeStream(is, null, opt);
        } catch (IOException ignored) {
        }
        return new BitmapDrawable(mResources, bm);
    }

    /**
     * Returns true only when one ping to url exits with status 0 and an active network exists; any
     * exception gives false. waitFor blocks the calling thread until ping ends, so this should not
     * run on the UI thread.
     */
    public static boolean checkNetWork(String url ){
        boolean isConnect = false;
        ConnectivityManager cm = (ConnectivityManager)
                IxtetoStarlinkApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            // ping, url 作为单独参数传入
            Process p = Runtime.getRuntime().exec(new String[]{"/system/bin/ping", "-c", "1", url});
            int status = p.waitFor();  // 0 正常
            if(cm.getActiveNetworkInfo() != null && status == 0 ){
                isConnect = true ;
             }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isConnect ;
    }

    /**
     * For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05". Each
     * field under 10 gets a leading zero, and hours above 99 print in full.
     */
    public static String toTime(int time) {

        int hour = time / 3600;
        int minute = (time - hour * 3600) / 60;
        int second = time - hour * 3600 - minute * 60;

        String hourString = hour > 9 ? hour + "" : "0" + hour;
        String minuteString = minute > 9 ? minute + "" : "0" + minute;
        String secondString = second > 9 ? second + "" : "0" + second;

        return hourString + ":" + minuteString + ":" + secondString;
    }

}
