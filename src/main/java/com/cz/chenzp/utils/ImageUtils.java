package com.cz.chenzp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.bririvan.cc.common.utils.DensityUtil;
import com.cz.chenzp.MyApplication;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

    public static void setRoundImage(SimpleDraweeView simpleDraweeView, int cornerRadius, int overlayColor, int borderWidth) {

        // Reusing the hierarchy's existing params keeps settings made earlier, such as border
        // color.
        RoundingParams roundingParams = simpleDraweeView.getHierarchy().getRoundingParams();
        if (roundingParams == null) {
            // cornerRadius is in dp and converted to px. borderWidth is passed on unconverted.
            roundingParams = RoundingParams.fromCornersRadius(DensityUtil.dip2px(MyApplication.getInstance().getApplicationContext(), cornerRadius));
        } else {
            roundingParams.setCornersRadius(DensityUtil.dip2px(MyApplication.getInstance().getApplicationContext(), cornerRadius));
        }
        // 背景颜色也就是圆的覆盖层颜色，需要与父容器背景颜色一致
        roundingParams.setOverlayColor(overlayColor);
        // 设置圆角外层描边的宽度
        roundingParams.setBorderWidth(borderWidth);
        roundingParams.setRoundAsCircle(true);
        simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
        simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
    }

    /*
     * 压缩图片代码
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        //在这个我们需要知道的就是options.outHeight 图片的原始高度，options.outWidth 图片原始的宽度
        //我们需要知道原始的高和宽，然后根据我们需求的宽和高计算缩放的倍数，第一次加载，这个地方为true
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);//这里decode了第一次
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // This must be reset to false, or the second decode also returns only bounds and a null
        // bitmap.
        options.inJustDecodeBounds = false;
        // Decode bitmap with inSampleSize set这里decode了第二次，第二次是对最终加载出来的数据进行处理
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The bitmap is copied to ARGB_8888 and encoded as PNG bytes so the same two-pass byte decode
     * can sample it. The original, the copy, the bytes and the result are all in memory at once.
     */
    public static Bitmap decodeSampledBitmapFromResource(Bitmap originBitmap, int reqWidth, int reqHeight) {
        Bitmap bitmap = originBitmap.copy(Bitmap.Config.ARGB_8888, true);
        byte[] data = Bitmap2Bytes(bitmap);
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        //在这个我们需要知道的就是options.outHeight 图片的原始高度，options.outWidth 图片原始的宽度
        //我们需要知道原始的高和宽，然后根据我们需求的宽和高计算缩放的倍数，第一次加载，这个地方为true
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);//这里decode了第一次
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // Decode bitmap with inSampleSize set这里decode了第二次，第二次是对最终加载出来的数据进行处理
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /*
     * 得到缩放的图片
     */
    public static Bitmap getScaleBitmap(Bitmap bitmap, int target_width, int target_height) {
        // 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 设置想要的大小
        int newWidth = target_width;
        int newHeight = target_height;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // x and y are scaled separately. For example, 200x100 to 100x100 gives factors 0.5 and
        // 1.0, so the aspect ratio changes.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return bitmap;
    }

    /**
     * Encodes as JPEG, then writes the result to bitmapFile and returns it decoded again.
     */
    public static Bitmap compressImageAndSaveBitmap(Bitmap image, File bitmapFile, int compressSize) {
        /**
         * 先以最高质量把图片压缩到baos中
         */
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        /**
         * 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
         */
        int options = 100;
        // Size is counted in whole KB by integer division, so 1,900 bytes counts as 1. Quality
        // drops by 5 per pass: 100, 95, 90 and so on, and stops at 0 even if still over the limit.
        while (baos.toByteArray().length / 1024 > compressSize && options > 0) {
            baos.reset();//重置baos即清空baos
            options -= 5;//每次都减少5
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }
        /**
         * 把压缩后的数据存放到指定目录文件中
         */

        // A write error returns null instead of the bitmap.
        try (FileOutputStream fos = new FileOutputStream(bitmapFile)) {
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            return null;
        }
        // The returned bitmap comes from the compressed bytes, so it carries the JPEG loss, not
        // the original pixels.
        return bytes2Bitmap(baos.toByteArray());
    }

    /**
     * 将字节数组转换为bitmap
     */
    public static Bitmap bytes2Bitmap(byte[] b) {
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /**
     * 计算inSampleSize
     *
     * @param reqWidth  控件的宽度
     * @param reqHeight 控件的高度
     * @return inSampleSize
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        System.out.println("options.outWidth" + options.outWidth);
        System.out.println("options.outHeight" + options.outHeight);
        // Stays 1 when the image already fits within both limits.
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // For example, 4000x3000 with 1000x1000 gives ratios 4 and 3, so 3. The decoder rounds
        // inSampleSize down to a power of 2, so it actually samples by 2.
        return inSampleSize;
    }

}
