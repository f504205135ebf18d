/*
 * Shows a toast through the application context, so no activity is needed; the two methods differ
 * only in display length.
 */
package com.xw.powersave.hottest.util;

import android.widget.Toast;

import com.xw.powersave.hottest.app.ZHMyxApplication;

public class SJToastUtils {

    public static void showShort(String msg) {
        Toast.makeText(ZHMyxApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(ZHMyxApplication.getAppContext(), msg, Toast.LENGTH_LONG).show();
    }
}
