/*
 * Reads the pixel width from the context's current display metrics.
 */
package com.dortatix.dida.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具类
 */
public class DensityUtil {

    /**
     * 获取屏幕宽度（px）
     */
    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
