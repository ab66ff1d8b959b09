// Stand-in for the RxPermissions library's Permission, written for this project. It holds only the
// members the app calls.
package com.tbruyelle.rxpermissions2;

/**
 * Outcome of one permission request.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    /** True when the user denied the permission but may still be asked again. */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
