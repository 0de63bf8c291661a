/*
 * Sends info-level log lines through one static switch, so all showLog output can be turned off in
 * one place.
 */
package com.dortatix.dida.utils;

import android.util.Log;

/**
 * @ClassName: LogUtils
 * @Description: 用于统一管理log的开关
 * 
 *
 */
public class LogUtils {

	private static boolean isDeBug = true;

	public static void showLog(String tag, String info) {
		if (isDeBug) {
			Log.i(tag, info);
		}
	}

}
