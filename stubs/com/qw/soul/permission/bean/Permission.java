// Stand-in for SoulPermission's Permission bean: one permission and the answer for it.
package com.qw.soul.permission.bean;

public class Permission {
    public final String permissionName;
    public final int grantResult;
    private final boolean shouldRationale;

    public Permission(String permissionName, int grantResult, boolean shouldRationale) {
        this.permissionName = permissionName;
        this.grantResult = grantResult;
        this.shouldRationale = shouldRationale;
    }

    /** True when the system would still show its request for this denied permission. */
    public boolean shouldRationale() {
        return shouldRationale;
    }
}
