/*
 * Callback that receives granted results through one method and rationale results through the
 * other.
 */
package com.qw.soul.permission.callback;

import com.qw.soul.permission.bean.Permission;

/**
 * 权限回调通知
 */
public interface PermissionCallback {

    void onGranted(Permission[] grantedResults);

    void onRationale(Permission[] rationaleResults);
}
