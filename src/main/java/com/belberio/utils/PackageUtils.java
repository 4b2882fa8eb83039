/*
 * Reads the installed app's own version code from the package manager.
 */
package com.belberio.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    /**
     * 获取当前安装的版本号
     */
    public static int getPackageVersionCode(Context context) {
        // Falls back to 0 if the package manager cannot find this app's own package.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
