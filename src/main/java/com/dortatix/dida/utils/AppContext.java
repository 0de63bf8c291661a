/*
 * Registers itself as the static instance when the framework creates it, and offers static helpers
 * for device and request data. Two builders join key=value fields into request strings, taking
 * model and OS release from Build and IMEI and version from User. getInstance returns null until
 * onCreate has run, so the IMEI and version lookups depend on it.
 */
package com.dortatix.dida.utils;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dortatix.dida.bean.User;

/**
 * 
 * @ClassName: AppContext 
 * @Description: 应用的Application, 提供设备信息及请求秘钥参数
 *
 */
public class AppContext extends Application {
	
	public static String VersionsName;
	
	private static AppContext instance;  
	/**
	 * Separate from User.IMEI, which is the field that the builders read and getIMEI sets.
	 */
	public static String IMEI;
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * 获取设备型号
	 * @return
	 */
	public static String getPhoneType(){
	    return Build.MODEL;
	}
	
	/**
	 *  得到手机系统版本号
	 * @return
	 */
	public static String getPhoneSys(){
	    return Build.VERSION.RELEASE;
	}
	
	/**
	 *  第一次请求的时候有手机信息参数 的秘钥 
	 * @return
	 */
	public static  String firstGetData(){
        // Fields are key=value, joined by ZICBDYC with nothing at either end; DevIdentity, the
        // last field, always has an empty value.
        String datas = "AppSecret=FIRST_APP_SECRET"
				+"ZICBDYC"+"AppId=FIRST_APP_ID"
				+"ZICBDYC"+"DevSysInfo="+getPhoneSys()
				+"ZICBDYC"+"DevTypeInfo="+getPhoneType()
				+"ZICBDYC"+"Version="+User.APKCODENAME
				+"ZICBDYC"+"IMEI="+User.IMEI
				+"ZICBDYC"+"DevIdentity="+"";
		return datas;
	}
	
	/**
	 *  不是第一次请求的时候的秘钥 
	 * @return
	 */
	public static String getDatas(){
		// Same fields as firstGetData but with other AppSecret and AppId values, and IMEI comes
		// before Version here.
		String datas = "AppSecret=APP_SECRET"
						+"ZICBDYC"+"AppId=APP_ID"
						+"ZICBDYC"+"DevSysInfo="+getPhoneSys()
						+"ZICBDYC"+"DevTypeInfo="+getPhoneType()
						+"ZICBDYC"+"IMEI="+User.IMEI
						+"ZICBDYC"+"Version="+User.APKCODENAME
						+"ZICBDYC"+"DevIdentity="+"";
		return datas;
	}
	
	//获取IMEI--手机唯一识别号
	private static String getIMEI(){
		TelephonyManager telephonemanage = (TelephonyManager) AppContext
				.getInstance().getSystemService(TELEPHONY_SERVICE);
		// Any exception, such as one from a null TelephonyManager, sets User.IMEI and the result
		// to the fixed failure text.
		try {
			// 设置获取IMEI
			User.IMEI = telephonemanage.getDeviceId();
			//将手机设备号 返回
			return telephonemanage.getDeviceId();
		} catch (Exception e) {
			User.IMEI="获取手机设备号失败";
			return "获取手机设备号失败";
		}
	}

	/**
	 * 获取Application实例
	 * @return
	 */
	public static AppContext getInstance() {
        return instance;  
    }
	
	/**
	 * 用来获取app版本名称
	 * @return
	 */
	public static String getVersion() {
		// Returned unchanged if the package lookup throws, since the catch below ignores the
		// error.
		String version = "没有获取到版本名称";
		try {
			PackageManager manager = AppContext.getInstance().getPackageManager();
			PackageInfo info = manager.getPackageInfo(getInstance()
					.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
		}
		return version;
	}
}
