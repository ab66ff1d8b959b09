/*
 * Copies images into the system gallery or into a temporary file, using the image cache
 * (CacheUtils) when the image is already there and downloading it through ImageLoader otherwise.
 * getFileFromCache chooses between the two paths: a cache hit is handled at once on the calling
 * thread, while a download finishes later inside the IDownloadResult callback. saveImageToPhotos
 * copies the image to a new file named after the current millisecond time and then inserts that
 * copy into the gallery. saveImageToCache either inserts the downloaded file into the gallery or
 * copies a cached one to a temp file, and then hands the resulting File to a callback.
 */
package com.cz.chenzp.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bririvan.cc.common.interfaces.BririVanCallBack;
import com.bririvan.cc.common.utils.AppLog;
import com.bririvan.cc.common.utils.frescoUtils.ImageLoader;
import com.bririvan.cc.common.utils.frescoUtils.listener.IDownloadResult;
import com.bririvan.cc.common.utils.frescoUtils.utils.CacheUtils;
import com.cz.chenzp.constans.AppConstants;
import com.cz.chenzp.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * fresco，ImageLoader工具管理
 */

public class FileSaveInSysManager {


    private Context mContext;
    private static FileSaveInSysManager mInstance;

    /**
     * Not synchronized; the first context passed is kept as given, not converted to the
     * application context, and later arguments are ignored.
     */
    public static FileSaveInSysManager instance(Context context) {
        if (mInstance == null) {
            mInstance = new FileSaveInSysManager(context);
        }
        return mInstance;
    }

    public FileSaveInSysManager(Context context) {
        this.mContext = context;
    }

    /**
     * A null return means CacheUtils does not report the URI as downloaded, which callers treat as
     * the signal to download instead.
     */
    public File getFileFromCache(Uri uri) {
        if (CacheUtils.isDownloaded(uri)) {
            return CacheUtils.getCacheFile(uri);
        }
        return null;
    }

    public void saveImagesToPhotos(List<String> urls) {
        if (urls == null || urls.isEmpty()) return;
        for (String path : urls) {
            try {//单个图片不支持相册操作直接返回不执行
                saveImageToPhotos(Uri.parse(path));
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    public void saveImageToPhotos(Uri uri) throws IOException {
        File cacheFile = getFileFromCache(uri);
        if (cacheFile == null) {
            AppLog.e("saveImageToPhotos==" + uri.toString());
            ImageLoader.downloadImage(mContext, uri.toString(), new IDownloadResult(mContext) {
                @Override
                public void onResult(String result) {

                    // A null or empty result means the download gave no file path, so nothing is
                    // saved and no error is raised.
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            handlerFile(new File(result));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            handlerFile(cacheFile);
        }
    }

    public void saveImageToCache(Uri uri, BririVanCallBack bririVanCallBack) throws IOException {
        File cacheFile = getFileFromCache(uri);
        if (cacheFile == null) {
            ImageLoader.downloadImage(mContext, uri.toString(), new IDownloadResult(mContext) {
                @Override
                public void onResult(String result) {

                    if (!TextUtils.isEmpty(result)) {
                        try {
                            // On the download path the downloaded file itself is inserted into the
                            // gallery, and the callback receives that same file; no copy is made.
                            FileUtils.insertSysImage(mContext, result,System.currentTimeMillis()+".jpg");//保存到相册中
                            if (bririVanCallBack != null) {
                                bririVanCallBack.onBackData(AppConstants.CallBack.ACTION_DOWNLOAD_IMAGE, new File(result));
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            if (bririVanCallBack != null) {
                // On a cache hit the image is only copied to a temp file and handed back; unlike
                // the download branch, it is not inserted into the gallery.
                bririVanCallBack.onBackData(AppConstants.CallBack.ACTION_DOWNLOAD_IMAGE, handlerFileCache(cacheFile));
            }
        }
    }

    private File handlerFileCache(File cacheFile) throws IOException {
        // Names come from the millisecond clock, e.g. 1700000000123.jpg, so two calls within the
        // same millisecond produce the same name.
        String fileName = System.currentTimeMillis() + ".jpg";
        File destFile = FileUtils.createTempFile(mContext, fileName);
        FileUtils.copyFileUsingFileChannels(cacheFile, destFile);
        return destFile;
    }

    private void handlerFile(File result) throws IOException {
        String fileName = System.currentTimeMillis() + ".jpg";
        File destFile = FileUtils.CreateFile(fileName);
        FileUtils.copyFileUsingFileChannels(result, destFile);//复制一份下来
        FileUtils.insertSysImage(mContext, destFile.getAbsolutePath(),fileName);//保存到相册中

    }

}
