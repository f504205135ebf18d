/*
 * Reads a channel label from the app's manifest meta-data.
 */
package com.xw.powersave.hottest.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class SJChannelUtil {

    /**
     * The channel named by the manifest's meta-data CHANNEL, or "" when it is missing.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A meta-data value may be a number rather than text, so it is read as an Object and
            // turned into a String. Both a lookup failure and a missing key end in the empty
            // string.
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "";
    }
}
