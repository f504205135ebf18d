/*
 * Records one permission's request outcome: the constructor packs "granted" into bit 1 and "should
 * show rationale" into bit 2 of flags, and the two getters test those bits.
 */
package com.qw.soul.permission.bean;

import android.content.pm.PackageManager;

/**
 * 权限处理结果
 */
public class Permission {
    private static final String TAG = Permission.class.getSimpleName();
    public String permissionName;
    /**
     * For example, a granted permission that needs no rationale stores 1, and a denied one that
     * needs a rationale stores 2.
     */
    private int flags = 0;

    public Permission(String name, int grantCode, boolean shouldRationale) {
        this.permissionName = name;

        if (grantCode == PackageManager.PERMISSION_GRANTED) {
            flags |= 1;
        }
        if (shouldRationale) {
            flags |= 2;
        }
    }

    public boolean isGranted() {
        return (flags & 1) != 0;
    }

    public boolean shouldRationale() {
        return (flags & 2) != 0;
    }

    @Override
    public String toString() {
        return permissionName + " isGranted: " + isGranted() + " shouldRationale " + shouldRationale();
    }
}
