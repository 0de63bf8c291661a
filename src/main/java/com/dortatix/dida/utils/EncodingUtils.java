/*
 * Renders text as a QR code bitmap with ZXing and can stamp a scaled logo in the center. It
 * returns null for empty content or when the encoder fails.
 */
package com.dortatix.dida.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成工具类（ZXing）
 */
public class EncodingUtils {

    /**
     * 生成二维码
     *
     * @param content   二维码内容
     * @param widthPix  宽度
     * @param heightPix 高度
     * @param logo      中间的logo，可为null
     * @return 二维码图片，内容为空或生成失败时返回null
     */
    public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logo) {
        if (content == null || content.length() == 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest correction level, giving the most redundancy to offset the
            // logo that covers the center.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // Sets a quiet zone one module wide around the code.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // Fills row by row: pixel (x, y) sits at y * width + x, and it is black where
                    // the matrix bit is set.
                    pixels[y * widthPix + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logo != null) {
                //logo占二维码的1/5
                int logoSize = Math.min(widthPix, heightPix) / 5;
                Bitmap scaledLogo = Bitmap.createScaledBitmap(logo, logoSize, logoSize, true);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(scaledLogo, (widthPix - logoSize) / 2f, (heightPix - logoSize) / 2f, null);
            }
            return bitmap;
        } catch (WriterException e) {
            // Encoding failures are logged and reported as null, the same result as for empty
            // content.
            e.printStackTrace();
            return null;
        }
    }
}
