/*
 * Requests Android runtime permissions through RxPermissions and tells a PermistionResult whether
 * all of them were granted. The Activity and Fragment overloads share one flow: each grant
 * increments a shared counter, and a denial marked don't-ask-again opens a PopupDialog that can
 * jump to the app's settings with APP_SETTING_CODE. The singleton holds both the counter and the
 * current dialog, so overlapping requests share them and only one settings dialog shows at a time.
 */
package com.cz.chenzp.manager.permission;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.bririvan.cc.common.utils.AppLog;
import com.cz.chenzp.R;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class PermisionsManager {
    private static final String TAG = "PermisionManager";
    private PopupDialog mInfoDialog;
    private static PermisionsManager mInstance;
    public static final int APP_SETTING_CODE = 10001;

    public static PermisionsManager instance() {
        if (mInstance == null) {
            mInstance = new PermisionsManager();
        }
        return mInstance;
    }

    /**
     * Reset at the start of every request and shared by both overloads, so starting a second
     * request before the first finishes resets the first one's count.
     */
    private int mGrantedCount;

    public void requestPermision(final Activity activity, final PermistionResult permistionResult, final String... permissions) {
        mGrantedCount = 0;
        // The cast requires a FragmentActivity; any other Activity throws ClassCastException here,
        // before anything is requested.
        new RxPermissions((FragmentActivity) activity).requestEach(permissions).
                subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            mGrantedCount++;
                            // With permissions {A, B}: if A is denied and B granted, the count is
                            // 1 and B is the last name, so onResult(false); if A is granted and B
                            // denied, onResult is never called, because the false branch fires
                            // only on a grant of the last-listed name.
                            if (mGrantedCount == permissions.length) {//所有权限申请都成功
                                permistionResult.onResult(true);
                            } else if (TextUtils.equals(permissions[permissions.length - 1], permission.name)) {
                                permistionResult.onResult(false);
                            }
                        } else {
                            // A denial that can still be asked again (rationale flag true)
                            // produces no callback here at all.
                            if (!permission.shouldShowRequestPermissionRationale) {//用户拒绝权限（不再提醒的情况）
                                requestAgain(activity, permission, permistionResult);
                            }
                        }

                    }
                });
    }

    /**
     * Same counting and callback rules as the Activity overload, but RxPermissions is built from
     * the fragment's host activity.
     */
    public void requestPermision(final Fragment fragment, final PermistionResult permistionResult, final String... permissions) {
        mGrantedCount = 0;
        new RxPermissions(fragment.getActivity()).requestEach(permissions).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    mGrantedCount++;
                    if (mGrantedCount == permissions.length) {//所有权限申请都成功
                        permistionResult.onResult(true);
                    } else if (TextUtils.equals(permissions[permissions.length - 1], permission.name)) {
                        permistionResult.onResult(false);
                    }
                } else {
                    if (!permission.shouldShowRequestPermissionRationale) {//用户拒绝权限（不再提醒的情况）
                        requestAgain(fragment, permission, permistionResult);
                    }
                }
            }
        });
    }

    /**
     * True only while a dialog created by requestAgain exists and is showing; both requestAgain
     * versions check it so denials don't stack dialogs.
     */
    public boolean isShowDialogPermission() {
        return mInfoDialog != null && mInfoDialog.isShowing();
    }

    private void requestAgain(final Fragment fragment, Permission permission, final PermistionResult permistionResult) {
        try {
            // While a dialog is showing, later permanent denials in the same request are dropped,
            // so the message names only the first one.
            if (isShowDialogPermission())
                return;
            mInfoDialog = new PopupDialog(fragment.getContext());
            mInfoDialog.setGravity(Gravity.CENTER);
            mInfoDialog.setDialogStyle(R.drawable.round_border_new);
            // The positive button only opens settings with APP_SETTING_CODE and calls nothing on
            // permistionResult, while the negative button and the close icon both call
            // onCancleSetting.
            mInfoDialog.setPositiveButton("去设置", new PopupDialog.DialogOnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingJumperUtils.startAppSettings(fragment,APP_SETTING_CODE);
                }
            });
            mInfoDialog.setNegativeButton("暂不设置", new PopupDialog.DialogOnClickListener() {
                @Override
                public void onClick(View v) {
                    if (permistionResult!=null){
                        permistionResult.onCancleSetting();
                    }
                }
            });
            mInfoDialog.setIvCancel(new PopupDialog.DialogOnClickListener() {
                @Override
                public void onClick(View v) {
                    if (permistionResult!=null){
                        permistionResult.onCancleSetting();
                    }
                }
            });

            mInfoDialog.setTitle("温馨提示");
            // Unlisted permissions get an empty alias, so the message then shows empty
            // parentheses.
            mInfoDialog.setMessage(String.format("小e提醒您已禁用权限(%s)，可能会影响相关功能使用，请确认是否手动设置", getPermistionAlias(permission.name)));
            // Shown only while the fragment is added, anchored on its host activity's decor view.
            if (!mInfoDialog.isShowing() && fragment.isAdded())
                mInfoDialog.show(fragment.getActivity().getWindow().getDecorView(), -1, -1);
        } catch (Exception e) {
            // Any exception while building or showing the dialog is logged and swallowed, and the
            // caller gets no callback.
            AppLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Activity version of the Fragment dialog above; before showing, it checks that the activity
     * is neither destroyed nor finishing, instead of checking that a fragment is attached.
     */
    private void requestAgain(final Activity activity, Permission permission, final PermistionResult permistionResult) {
        try {
            if (isShowDialogPermission())
                return;
            mInfoDialog = new PopupDialog(activity);
            mInfoDialog.setGravity(Gravity.CENTER);
            mInfoDialog.setDialogStyle(R.drawable.round_border_new);
            mInfoDialog.setPositiveButton("去设置", new PopupDialog.DialogOnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingJumperUtils.startAppSettings(activity,APP_SETTING_CODE);
                }
            });
            mInfoDialog.setNegativeButton("暂不设置", new PopupDialog.DialogOnClickListener() {
                @Override
                public void onClick(View v) {
                    if (permistionResult!=null){
                        permistionResult.onCancleSetting();
                    }
                }
            });
            mInfoDialog.setIvCancel(new PopupDialog.DialogOnClickListener() {
                @Override
                public void onClick(View v) {
                    if (permistionResult!=null){
                        permistionResult.onCancleSetting();
                    }
                }
            });

            mInfoDialog.setTitle("温馨提示");
            AppLog.e(TAG, "requestAgain");
            mInfoDialog.setMessage(String.format("小e提醒您已禁用权限(%s)，可能会影响相关功能使用，请确认是否手动设置", getPermistionAlias(permission.name)));
            if (!mInfoDialog.isShowing() && !activity.isDestroyed() && !activity.isFinishing())
                mInfoDialog.show(activity.getWindow().getDecorView(), -1, -1);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Maps a permission name to the label shown in the dialog. Checks run in order and the first
     * match wins, e.g. READ_PHONE_STATE gets the phone label from the third check; any name not
     * listed returns an empty string.
     */
    private String getPermistionAlias(String name) {
        if (TextUtils.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE, name)
                || TextUtils.equals(Manifest.permission.READ_EXTERNAL_STORAGE, name)) {
            return "读写设备信息";
        }
        if (TextUtils.equals(Manifest.permission.CAMERA, name))
            return "拍照和录像";
        if (TextUtils.equals(Manifest.permission.CALL_PHONE, name)||TextUtils.equals(Manifest.permission.READ_PHONE_STATE,name))
            return "电话";
        if (TextUtils.equals(Manifest.permission.ACCESS_COARSE_LOCATION,name)
                ||TextUtils.equals(Manifest.permission.ACCESS_FINE_LOCATION,name))
            return "定位";
        if (TextUtils.equals(Manifest.permission.READ_PHONE_STATE,name)){
            return "获取设备信息";
        }
        if (TextUtils.equals(Manifest.permission.READ_SMS,name)){
            return "读取短信";
        }
        return "";
    }

    /**
     * A similar mapping to short function names that compares the storage permissions by their
     * literal strings; any name not listed, READ_SMS included, gives an empty string.
     */
    private String getPermistionFunctionName(String name) {
        if (TextUtils.equals("android.permission.WRITE_EXTERNAL_STORAGE", name)
                || TextUtils.equals("android.permission.READ_EXTERNAL_STORAGE", name)) {
            return "存储";
        }
        if (TextUtils.equals(Manifest.permission.CAMERA, name))
            return "拍照和录像";
        if (TextUtils.equals(Manifest.permission.CALL_PHONE, name))
            return "拨打电话";
        if (TextUtils.equals(Manifest.permission.ACCESS_COARSE_LOCATION, name) ||
                TextUtils.equals(Manifest.permission.ACCESS_FINE_LOCATION, name)) {
            return "定位";
        }

        if (TextUtils.equals(Manifest.permission.READ_PHONE_STATE, name)) {
            return "电话状态";
        }
        return "";
    }

     /**
      * onResult(true) comes once every permission is granted, and onResult(false) only when the
      * last-listed permission is granted after an earlier one was refused; onCancleSetting comes
      * when the settings dialog is dismissed without going to settings.
      */
     public  interface PermistionResult {
        void onResult(boolean success);
        void onCancleSetting();
    }

}
