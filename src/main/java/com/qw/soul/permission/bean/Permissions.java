/*
 * Holds an array of Permission results and hands it out through its getter.
 */
package com.qw.soul.permission.bean;

public class Permissions {

    private Permission[] permissions;

    public Permission[] getPermissions() {
        return permissions;
    }
}
