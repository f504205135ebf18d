package com.xw.powersave.hottest.util;

public class SJAppSizeUtils {

    /**
     * True when the dotted remote version is newer than the local one, compared part by part as
     * numbers; a missing part counts as 0.
     */
    public static boolean isUpdata(String local, String remote) {
        String[] l = local.split("\\.");
        String[] r = remote.split("\\.");
        for (int i = 0; i < Math.max(l.length, r.length); i++) {
            // Parts are compared as ints, so "1.10" is newer than "1.9". A part that is not a
            // number throws NumberFormatException.
            int a = i < l.length ? Integer.parseInt(l[i].trim()) : 0;
            int b = i < r.length ? Integer.parseInt(r[i].trim()) : 0;
            if (a != b) {
                return b > a;
            }
        }
        return false;
    }
}
