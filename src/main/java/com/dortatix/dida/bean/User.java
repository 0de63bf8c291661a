/*
 * Static fields shared by the whole process; they stay null or zero until something assigns them.
 */
package com.dortatix.dida.bean;

/**
 * 设备和版本信息，每次请求都会带上
 */
public class User {
    public static String IMEI;
    public static int APKCODE;
    public static String APKCODENAME;
}
