/*
 * Downloads an update APK into the external cache, mirrors its progress to a callback and an
 * ongoing notification, then checks the file's signing certificates against the running app before
 * handing it to the system installer. DownloadManager reports events from its own threads through
 * the IDownloadListener methods, and each of these only posts a message to mHandler. The callback,
 * the notification and installation therefore all run on the thread whose Looper the Handler was
 * bound to at construction. The start message builds the notification that later progress messages
 * update, and completion or failure cancels it through the shared NOTIFY_ID.
 */
package com.cz.chenzp.manager.update;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bririvan.cc.common.view.views.dialog.BririVanDialog;
import com.cz.chenzp.MyApplication;
import com.cz.chenzp.R;
import com.cz.chenzp.constans.AppConstants;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * 更新管理程序
 */

public class AppUpdateManager implements DownloadManager.IDownloadListener {

    private static final String TAG = "apkupdate";

    /**
     * Used for resources, system services and starting activities; the unknown-sources settings
     * screen and the permission request cast it to Activity.
     */
    private Context mContext;
    private DownloadManager mDownloadManager;
    /**
     * Holds only the apk directory while init runs; once init succeeds it is the full path of the
     * apk file, which installApk and the signature check read.
     */
    private String mDownloadPath = "";
    /**
     * Built from the app_name string plus ".apk", so every update of this app reuses the same file
     * name.
     */
    private String mApkName = "";
    private OnUpdateCallback mCallback;

    /**
     * Last percentage shown. A progress message with the same value is dropped, and
     * setUpNotification starts its bar from this value.
     */
    private int mCurProgress = 0;

    /**
     * Must be constructed on a thread with a Looper, because mHandler is created with the default
     * Handler constructor during field initialisation.
     */
    public AppUpdateManager(Context context, OnUpdateCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        mDownloadManager = new DownloadManager(this);
        mNotificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
    }

    /**
     * When init fails nothing is started, and the callback receives no call at all.
     */
    public void startDownload(String url) {
        if (!init()) {
            return;
        }
        mDownloadManager.startDownload(url, mDownloadPath);
    }

    /**
     * Prepares an empty target file, and returns false when there is no external cache or the file
     * can't be created. Example: with cache dir /c and app_name App, the directory is /c/apk/ and
     * mDownloadPath ends as /c/apk/App.apk. The name is appended only at the end, because mkdirs
     * must see the directory path alone.
     */
    private boolean init() {
        if (mContext.getExternalCacheDir() == null) {
            return false;
        }
        mDownloadPath = mContext.getExternalCacheDir().getAbsolutePath() + "/apk/";
        mApkName = mContext.getString(R.string.app_name) + ".apk";
        Log.d(TAG, "apk path =" + mDownloadPath);
        final File downloadDir = new File(mDownloadPath);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        File file = new File(mDownloadPath + mApkName);
        // A leftover apk from an earlier update is removed and replaced by an empty file.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "init file error", e);
            return false;
        }
        mDownloadPath += mApkName;
        return true;
    }

    /**
     * Installs only when the downloaded archive carries the same signatures as the installed app,
     * and otherwise shows update_fail. Any exception, including one from startActivity, is printed
     * and swallowed, so callers get no signal.
     */
    private void installApk() {
        try {
            if (mContext == null) {
                mContext = MyApplication.getInstance();
            }
            if (!isSignedAsThisApp(mDownloadPath)) {
                Log.e(TAG, "apk signature mismatch");
                Toast.makeText(mContext, R.string.update_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android7.0安装应用适配
                File file = new File(mDownloadPath);
                fileUri = FileProvider.getUriForFile(mContext, "com.wz.wenzhuan.fileprovider",
                        file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时赋予读取Uri所对应的文件
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(new File(mDownloadPath)),
                        "application/vnd.android.package-archive");
            }
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the archive's certificates with those of the installed package using Arrays.equals,
     * so both count and order must match. A null archive (an unparseable file), an empty signature
     * list or any exception gives false.
     */
    private boolean isSignedAsThisApp(String apkPath) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            Log.e(TAG, "apk signature check error", e);
            return false;
        }
    }

    private static final int MSG_DOWNLOAD_START = 1;
    private static final int MSG_DOWNLOAD_COMPLETE = 2;
    private static final int MSG_DOWNLOAD_PROGRESS = 3;
    private static final int MSG_DOWNLOAD_FAILURE = 4;

    /**
     * Bound to the Looper of the constructing thread, so download events raised on OkHttp's
     * threads are handled there before any view or notification is touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DOWNLOAD_START:
                    mCallback.onUpdateStart();
                    setUpNotification();
                    break;
                case MSG_DOWNLOAD_PROGRESS:
                    // Example: reports of 10, 10, 11 lead to two updates, 10 and 11. An equal
                    // percentage skips both the callback and the notification refresh.
                    if (msg.arg1 != mCurProgress) {
                        mCallback.onUpdateProgress(msg.arg1);
                        mCurProgress = msg.arg1;
                        // Relies on the start message having built mNotification. DownloadManager
                        // calls onDownloadStart before it enqueues the request, and the Handler
                        // delivers messages in order.
                        RemoteViews contentView = mNotification.contentView;
                        // Shows the percentage below 100 and the update_complete text at 100.
                        contentView.setTextViewText(R.id.status,
                                (msg.arg1 < 100 ? (msg.arg1 + "%") :
                                        mContext.getString(R.string.update_complete)));
                        contentView.setProgressBar(R.id.progressbar, 100, msg.arg1, false);
                        mNotificationManager.notify(NOTIFY_ID, mNotification);
                    }
                    break;
                case MSG_DOWNLOAD_COMPLETE:
                    mCallback.onUpdateEnd();
                    mNotificationManager.cancel(NOTIFY_ID);
                    // On API 26+ installing needs the per-app unknown-sources permission. When it
                    // is missing, a dialog offers to open the settings screen, and installation
                    // does not start from this branch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (mContext == null) {
                            if (MyApplication.getInstance().getPackageManager().canRequestPackageInstalls()) {
                                installApk();
                            } else {
                                try {
                                    BririVanDialog.showAlertDialog(mContext,
                                            "安装应用需要打开未知来源权限，请去设置中开启权限",
                                            "去设置", "下次再说", new DialogInterface
                                                    .OnClickListener() {
                                                @RequiresApi(api = Build.VERSION_CODES.O)
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    startInstallPermissionSettingActivity();
                                                }
                                            }, null);
                                } catch (Exception e) {
                                    // If the dialog can't be shown, a runtime permission request
                                    // is tried instead, and if that throws as well, installation
                                    // is attempted directly.
                                    try {
                                        ActivityCompat.requestPermissions(((Activity) mContext), new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, AppConstants.PermisionRequestCode.REQUEST_INSTALL_PACKAGES);
                                    } catch (Exception e1) {
                                        installApk();
                                        e1.printStackTrace();
                                    }

                                    e.printStackTrace();
                                }
                            }
                        } else {
                            if (mContext.getPackageManager().canRequestPackageInstalls()) {
                                installApk();
                            } else {
                                try {
                                    BririVanDialog.showAlertDialog(mContext,
                                            "安装应用需要打开未知来源权限，请去设置中开启权限",
                                            "去设置", "下次再说", new DialogInterface
                                                    .OnClickListener() {
                                                @RequiresApi(api = Build.VERSION_CODES.O)
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    startInstallPermissionSettingActivity();
                                                }
                                            }, null);
                                } catch (Exception e) {
                                    try {
                                        ActivityCompat.requestPermissions(((Activity) mContext), new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, AppConstants.PermisionRequestCode.REQUEST_INSTALL_PACKAGES);
                                    } catch (Exception e1) {
                                        installApk();
                                        e1.printStackTrace();
                                    }
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // Below API 26 no per-app permission is needed, so installation starts at
                        // once.
                        installApk();
                    }


                    break;
                // Failure ends the callback and removes the notification the same way completion
                // does, then shows update_fail.
                case MSG_DOWNLOAD_FAILURE:
                    mCallback.onUpdateEnd();
                    mNotificationManager.cancel(NOTIFY_ID);
                    Toast.makeText(mContext, R.string.update_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    @Override
    public void onDownloadStart() {
        mHandler.sendEmptyMessage(MSG_DOWNLOAD_START);
    }

    @Override
    public void onDownloadProgress(long total, long byteLength) {
        // The percentage is computed in long before the cast, so byteLength * 100 can't overflow
        // an int. Example: 512 of 2048 bytes gives 51200 / 2048 = 25. The value is put in both
        // arg1 and arg2.
        int progress = (int) (byteLength * 100 / total);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_DOWNLOAD_PROGRESS, progress, progress));
    }

    @Override
    public void onDownloadSuccess(String url, String path) {
        mHandler.sendEmptyMessage(MSG_DOWNLOAD_COMPLETE);
    }

    @Override
    public void onDownloadFailure() {
        mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILURE);
    }

    /**
     * Opens the system page where the user allows this package to install apps, using a package:
     * Uri for this app. The Activity receives the result under request code 10086.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        try {

            Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            ((Activity) mContext).startActivityForResult(intent, 10086);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 通知相关
     */
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    /**
     * Shared by setUpNotification, the progress updates and both cancel calls, so all of them
     * address the same notification.
     */
    private static final int NOTIFY_ID = 101030;

    /**
     * Builds the ongoing custom-layout notification, with app_name plus update_start as ticker and
     * status text and a 0–100 bar starting at mCurProgress. On API 26+ channel point_1 is created
     * first, because a notification posted to a channel that doesn't exist is not shown; creating
     * an existing channel again is harmless.
     */
    private void setUpNotification() {
        String tickerText = mContext.getString(R.string.app_name) + mContext.getString(R.string
                .update_start);
        long when = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//android8.0
            String channelid = "point_1";
            String channelName = "point_channel";
            NotificationChannel channel = new NotificationChannel(channelid, channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
        }
        RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.layout_update_download_notification);
        views.setTextViewText(R.id.status, tickerText);
        views.setProgressBar(R.id.progressbar, 100, mCurProgress, false);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(),
                PendingIntent.FLAG_UPDATE_CURRENT);

        mNotification = new NotificationCompat.Builder(mContext)
                .setContent(views)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(tickerText)
                .setWhen(when)
                .setChannelId("point_1")
                .build();
        // Plain assignment replaces every flag the builder set and leaves only FLAG_ONGOING_EVENT,
        // which keeps the notification from being swiped away.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(NOTIFY_ID, mNotification);
    }


    /**
     * Called on the Handler's thread: start once, progress on each changed percentage, and end
     * after both completion and failure.
     */
    public interface OnUpdateCallback {
        void onUpdateStart();

        void onUpdateProgress(int progress);

        void onUpdateEnd();
    }
}
