package com.ixteto.starlink.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * App-store helpers: which installed apps open "market://" links, and opening an app's page in
 * one of them.
 */
public class MarketUtils {

    /** Packages of the installed apps that handle a market link. */
    public static ArrayList<String> queryInstalledMarketPkgs(Context context) {
        ArrayList<String> pkgs = new ArrayList<>();
        if (context == null) {
            return pkgs;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=android.browser"));
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (infos != null) {
            for (ResolveInfo info : infos) {
                String pkg = info.activityInfo.packageName;
                if (!pkgs.contains(pkg)) {
                    pkgs.add(pkg);
                }
            }
        }
        return pkgs;
    }

    /** Those of the given packages that are installed. */
    public static ArrayList<String> filterInstalledPkgs(Context context, ArrayList<String> pkgs) {
        ArrayList<String> installed = new ArrayList<>();
        if (context == null || pkgs == null || pkgs.isEmpty()) {
            return installed;
        }
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        for (String pkg : pkgs) {
            for (PackageInfo info : infos) {
                if (info.packageName.equals(pkg)) {
                    installed.add(pkg);
                    break;
                }
            }
        }
        return installed;
    }

    /** Opens the app's page; with marketPkg empty the phone chooses the market. */
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        if (TextUtils.isEmpty(appPkg)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
