/*
 * Compresses a bitmap to JPEG bytes, lowering the quality step by step until the result fits in 32
 * KB.
 */
package com.dortatix.dida.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享工具类
 */
public class WeiChatUtil {

    /**
     * 把缩略图压缩为字节数组（微信要求缩略图不超过32K）
     *
     * @param bmp         图片
     * @param needRecycle 压缩后是否回收图片
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        do {
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
            quality -= 10;
        } while (output.size() > 32 * 1024 && quality > 0);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
