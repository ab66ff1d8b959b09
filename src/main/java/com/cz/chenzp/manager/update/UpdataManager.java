package com.cz.chenzp.manager.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;

/**
 * DownloadManager here is android.app.DownloadManager, not the class of the same name in this
 * package.
 */
public class UpdataManager {
    private Context mContext;
    private DownloadManager mManager;
    private String mApkPath;
    private DownloadCompleteReceiver mReceiver;

    public UpdataManager(Context context) {

        mContext = context.getApplicationContext();

    }

    public void startDownload(String url) {
        mManager = (DownloadManager) mContext.getSystemService(
                Context.DOWNLOAD_SERVICE);
        onDestroy();
        mReceiver = new DownloadCompleteReceiver();
        // mApkPath holds the local file path, not the remote URL. It must match the destination set
        // below.
        mApkPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/lineway.apk";
        File file = new File(mApkPath);
        // The old file is deleted first. Otherwise the system manager saves the new download under
        // a different name and mApkPath would point at the old one.
        if (file.exists()) {
            file.delete();
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        /** 设置允许使用的网络类型，这里是移动网络和wifi都可以 */
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |
                DownloadManager.Request.NETWORK_WIFI);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request
                .VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        request.setMimeType("application/vnd.android.package-archive");
        /** 设置下载后文件存放的位置 */
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "lineway.apk");
        mManager.enqueue(request);
        // The filter matches the completion broadcast of any download.
        mContext.registerReceiver(mReceiver, new IntentFilter(DownloadManager
                .ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Called after the first completion broadcast, so one startDownload leads to at most one
     * install attempt, and before a new download registers its own receiver.
     */
    private void onDestroy() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private boolean isSignedAsThisApp(String apkPath) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 接受下载完成后的intent
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // Defaults to -1 when the extra is missing.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                installAPK(mManager.getUriForDownloadedFile(downloadId));
                onDestroy();
            }
        }

        /**
         * 下载后自动弹出安装界面
         */
        private void installAPK(Uri apk) {
            // The signature check reads the file at mApkPath. Nothing starts when signatures differ or
            // the file cannot be parsed.
            if (!isSignedAsThisApp(mApkPath)) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(mApkPath)), "application/vnd" +
                    ".android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

}
