/*
 * Reads the installed version name through the application context, and returns an empty string
 * when the package manager cannot find this package.
 */
package com.xw.powersave.hottest.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.xw.powersave.hottest.app.ZHMyxApplication;

public class SJAppUtils {

    public static String getAppVersionName() {
        Context context = ZHMyxApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
