/*
 * Groups permission names that are requested together: camera with storage read and write, storage
 * read and write alone, and SMS read alone.
 */
package com.cz.chenzp.manager.permission;

import android.Manifest;

public interface PermisionConstants {

    String[] CAMERA_PERMISION=new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    String[] SDCARD_PERMISION=new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    String[] SMS_PERMISION=new String[]{
            Manifest.permission.READ_SMS,
    };
}
