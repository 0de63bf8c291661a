/*
 * Converts a Bitmap to Base64 text by JPEG-compressing it at quality 100 in memory, and decodes
 * such text back into a Bitmap; a null Bitmap yields null.
 */
package com.dortatix.dida.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * BitmapToBase64Utils of 将Bitmap转换成Base64字符串 或者 将Base64字符串 转成Bitmap
 * 
 * 
 *
 */
public class BitmapToBase64Utils {
	/**
	 * 将Bitmap转换成Base64字符串
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String bitmapToBase64(Bitmap bitmap) {

		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// JPEG keeps no alpha channel, so transparent areas do not survive a round trip.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				// Base64.DEFAULT inserts line breaks into long output.
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 将Base64字符串 转成 Bitmap
	 * 
	 * @param base64Data 图片base64编码
	 * @return
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		// Returns null when the bytes are not a decodable image; malformed Base64 makes decode
		// throw IllegalArgumentException.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
