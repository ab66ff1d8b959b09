/*
 * Builds file locations under shared external storage, the app's external cache or a fallback
 * internal cache, copies files, writes bitmaps and decoded Base64 data to disk, and registers
 * images with the system gallery through MediaStore. The two save paths follow the same chain:
 * saveImageToPhotos and handlerFile name a file after the current millisecond, place it in the
 * Pictures folder via CreateFile, fill it, then pass its path to insertSysImage. The path helpers
 * return File objects or path strings only; none of them creates the target file itself.
 */
package com.cz.chenzp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.cz.chenzp.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.UUID;

/**
 * 封装文件操作
 */
public class FileUtils {
    public static final String APP_NAME = "Pictures";
    /**
     * Appended as a raw string, so its leading slash is what separates it from the chosen root
     * directory.
     */
    private static final String ROOT_DIR_PATH = "/fresco-helper";

    @NonNull
    public static File CreateFile(@NonNull String name) {
        // Only the single Pictures level is made with mkdir, its result is not checked, and the
        // returned File is just a path until something writes to it.
        File rootFolder = new File(Environment.getExternalStorageDirectory(), APP_NAME);
        if (!rootFolder.exists()) {
            rootFolder.mkdir();
        }
        return new File(rootFolder, name);
    }

    @NonNull
    public static File createTempFile(Context context, @NonNull String name) {
        // Same layout as CreateFile, but rooted in the app's own external cache directory rather
        // than the shared storage root.
        File rootFolder = new File(context.getExternalCacheDir(), APP_NAME);
        if (!rootFolder.exists()) {
            rootFolder.mkdir();
        }
        return new File(rootFolder, name);
    }

    public static void copyFileUsingFileChannels(File source, File dest) throws IOException {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            // Copies the whole source in one transferFrom call starting at position 0; opening the
            // FileOutputStream has already truncated any existing dest.
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } finally {
            // Each channel is closed on its own, so if opening dest fails, the source channel that
            // was already opened is still closed.
            if (inputChannel != null) {
                inputChannel.close();
            }
            if (outputChannel != null) {
                outputChannel.close();
            }
        }
    }

    public static void copyFileUsingFiles(File source, File dest) throws IOException {
        // Files.copy exists only from API 26, so older devices copy through file channels.
        // Without copy options it throws if dest already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Files.copy(source.toPath(), dest.toPath());
        } else {
            copyFileUsingFileChannels(source, dest);
        }
    }

    public static void saveImageToPhotos(Context context, Bitmap bmp) throws IOException {
        // 获取当前时间戳作为文件名称
        String fileName = System.currentTimeMillis() + ".jpg";

        File file = FileUtils.CreateFile(fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting; the file lands in the external Pictures
            // folder chosen by CreateFile.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        }

        // The gallery entry is added only after the try block has closed the stream, so MediaStore
        // reads the complete JPEG.
        FileUtils.insertSysImage(context, file.getAbsolutePath(), fileName);
    }

    /**
     * 把当前的file文件存入系统图库中
     */
    public static void insertSysImage(Context context, @NonNull String filePath, @NonNull String fileName) throws FileNotFoundException {
        // Throws FileNotFoundException when no file exists at filePath; the description argument
        // is left null.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, fileName, null);
    }

    /**
     * 解码 base64   data:image/jpeg;base64,
     */
    public static void decoderBase64File(String base64Code, String targetPath) throws Exception {
        // Malformed Base64 text throws IllegalArgumentException here, before the target file is
        // opened.
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        // Any existing file at targetPath is overwritten.
        try (FileOutputStream out = new FileOutputStream(targetPath)) {
            out.write(buffer);
        }
    }

    /**
     * 获取保存目录
     * sdcard/fresco-helper
     */
    public static String getRootDir(Context context) {
        // 外存可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Only the mounted state uses external storage; any other state, read-only included,
            // falls back to the internal cache directory.
            return Environment.getExternalStorageDirectory().getAbsolutePath() + ROOT_DIR_PATH;
        } else {
            return context.getApplicationContext().getCacheDir().getAbsolutePath() + ROOT_DIR_PATH;
        }
    }

    /**
     * 获取图片下载路径
     * sdcard/fresco-helper/uuid.jpg
     */
    public static String getImageDownloadPath(Context context) {
        String rootDir = getRootDir(context);
        File rootFolder = new File(rootDir);
        if (!rootFolder.exists()) {
            // mkdirs also creates missing parent directories, unlike the mkdir used for the
            // Pictures folder.
            rootFolder.mkdirs();
        }
        String fileName = UUID.randomUUID().toString() + ".jpg";
        // Concatenating the File uses its path string, giving the root, a separator, a random UUID
        // and ".jpg"; nothing is written yet.
        return rootFolder + File.separator + fileName;
    }

    public static void handlerFile(File file) {
        // 获取当前时间戳作为文件名称
        String fileName = System.currentTimeMillis() + ".jpg";
        File photoFile = FileUtils.CreateFile(fileName);

        try {
            copyFileUsingFileChannels(file, photoFile);
            // Uses the application instance as the Context, so no Activity is needed.
            insertSysImage(MyApplication.getInstance(), photoFile.getAbsolutePath(), fileName);
        } catch (IOException e) {
            // Copy and gallery failures, FileNotFoundException included, are only printed; the
            // caller gets no signal.
            e.printStackTrace();
        }
    }
}
