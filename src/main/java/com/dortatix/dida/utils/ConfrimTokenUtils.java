/*
 * Keeps the Context passed to its constructor in an instance field.
 */
package com.dortatix.dida.utils;

import android.content.Context;

/**
 * 确认Token工具类
 */
public class ConfrimTokenUtils {

    private Context context;

    public ConfrimTokenUtils(Context context) {
        this.context = context;
    }

    public void requestConfrimToken() {
    }
}
