/*
 * The Activity and Fragment overloads open the same page, and the result comes back to the
 * caller's onActivityResult under the given requestCode.
 */
package com.cz.chenzp.manager.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * Opens the system settings page of this app, for granting permissions by hand.
 */
public class SettingJumperUtils {

    public static void startAppSettings(Activity activity, int requestCode) {
        activity.startActivityForResult(getAppSettingsIntent(activity), requestCode);
    }

    public static void startAppSettings(Fragment fragment, int requestCode) {
        // getContext is null while the fragment is not attached, so it must be attached here.
        fragment.startActivityForResult(getAppSettingsIntent(fragment.getContext()), requestCode);
    }

    private static Intent getAppSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package-scheme URI with the app's own package name, which selects this app's details
        // page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }
}
