// Stand-in for SoulPermission's CheckRequestPermissionsListener: the outcome of one request.
package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Permission;

public interface CheckRequestPermissionsListener {
    /** Every permission asked for is granted. */
    void onAllPermissionOk(Permission[] allPermissions);

    /** The ones still refused after asking. */
    void onPermissionDenied(Permission[] refusedPermissions);
}
