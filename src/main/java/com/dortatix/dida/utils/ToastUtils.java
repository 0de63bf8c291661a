/*
 * Shows the given text as a short toast; call it on a thread with a Looper, usually the main
 * thread.
 */
package com.dortatix.dida.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * @ClassName: ToastUtils 
 * @Description: 统一显示短时长的toast
 *
 */
public class ToastUtils {
	
	public static void showToast(Context context,String content){

		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}
}
