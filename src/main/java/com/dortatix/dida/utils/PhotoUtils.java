/*
 * Crops a bitmap to a centered circle and writes bitmaps to JPEG files, returning the saved path
 * or null.
 */
package com.dortatix.dida.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像处理工具类
 */
public class PhotoUtils {

    /**
     * 把图片裁剪成圆形
     *
     * @param bitmap  原图
     * @param tempUri 原图的Uri（不需要）
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, Uri tempUri) {
        // The output is a square on the shorter side. A 400 x 300 image gives a 300 x 300 output,
        // drawn at x = -50, which trims 50 px off each side.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps the image only where the circle was already painted, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return output;
    }

    /**
     * 把图片保存为jpg文件
     *
     * @return 文件的绝对路径，失败时返回null
     */
    public static String savePhoto(Bitmap bitmap, String dirPath, String fileName) {
        File dir = new File(dirPath);
        // Returns null when the folder is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // compress reports failure by returning false instead of throwing, so that case is
            // checked apart from IOException.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                return null;
            }
            fos.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
