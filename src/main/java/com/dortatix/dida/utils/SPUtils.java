/*
 * Stores login, session and city settings in one private SharedPreferences file through static
 * methods. newIntance must run once with a Context before any of them, because they all read the
 * static mContext and would throw NullPointerException while it is null. Every write uses commit,
 * which writes synchronously on the calling thread and returns a success flag that is ignored
 * here. Missing strings read as null and a missing level as -1. Passwords are kept only as a
 * SHA-256 hex digest, so getUserPwd returns that digest.
 */
package com.dortatix.dida.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;

/**
 * @ClassName: SPUtils 
 * @Description: 创建保存APP参数
 *
 */
public class SPUtils {
	
	/**
	 * Every accessor opens this file name; renaming it leaves values saved under the old name
	 * unreachable.
	 */
	private static final String SP_FILE_NAME = "config";
	/**
	 * These strings are the on-disk keys, so renaming one makes values already stored under it
	 * unreadable.
	 */
	private static final String USER_NAME = "username";
	private static final String USER_PWD = "userpwd";
	private static final String LEVEL = "level";
	private static final String TOKEN = "token";
	private static final String PHONE = "phone";
	private static final String MEMBER_ID = "memberid";
	private static final String LOCATION_CITY = "locationcity";
	private static final String CHECK_CITY = "checkcity";
	private static final String CHECK_CITY_ID = "checkcityid";
	private static final String IMG_URL = "imgurl";
	
	/**
	 * Created on the first newIntance call and then reused for the rest of the process.
	 */
	private static SPUtils instance = null;  
    private static Context mContext;

    /**
     * Writes the static field, so the Context becomes shared by every static method, not just this
     * instance.
     */
    private SPUtils(Context context) {
        mContext = context;
    }

    /**
     * synchronized keeps two concurrent first calls from creating two instances; later calls
     * ignore their argument, so mContext stays the Context from the first call.
     */
    public synchronized static SPUtils newIntance(Context context) {
        if (instance == null) {
            instance = new SPUtils(context);
        }
        return instance;
    }
	
	/**
     * 获取保存的账号
     *
     * @return
     */
    public static String getUserName() {
        // Returns null when no user name has been saved.
        SharedPreferences sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        String  value = sPreferences.getString(USER_NAME, null);
        return value;
    }

    /**
     * 获取保存的密码摘要
     *
     * @return 用户密码的SHA-256摘要
     */
    public static String getUserPwd() {
        SharedPreferences sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        String  value = sPreferences.getString(USER_PWD, null);
        return value;
    }
    
    /**
     * 保存账号
     *
     * @param userName
     */
    public static void saveUserName(String userName) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // commit finishes the disk write before returning, so a getter called right after sees the
        // new value.
        sPreferences.edit().putString(USER_NAME, userName).commit();
    }

    /**
     * 保存密码：只保存SHA-256摘要，不保存明文
     *
     * @param userPwd
     */
    public static void saveUserPwd(String userPwd) {
        // Each digest byte becomes two lowercase hex digits, so the 32-byte SHA-256 result gives
        // 64 characters; for example byte 10 gives "0a" through the zero padding, and byte -1
        // gives "ff".
        StringBuilder digest = new StringBuilder();
        try {
            // UTF-8 is fixed so the digest does not depend on the platform's default charset; a
            // null userPwd throws here and is caught below.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(userPwd.getBytes("UTF-8"))) {
                digest.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            // Any failure, a null password included, stops before the write, so an incomplete
            // digest is never stored.
            throw new IllegalStateException("密码摘要失败", e);
        }
        SharedPreferences sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // The stored value is only the hex digest; checking a password means hashing it the same
        // way and comparing the result with getUserPwd.
        sPreferences.edit().putString(USER_PWD, digest.toString()).commit();
    }

    /**
	 * 保存token
	 * @param token
	 */
	public static void saveToken(String token){
		SharedPreferences  sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		// Replaces any earlier token, since one key holds it.
		sPreferences.edit().putString(TOKEN, token).commit();
	}
	
	/**
     * 获取token
     * @return
     */
    public static String getToken() {
        SharedPreferences sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // Null both before the first saveToken and after clearToken.
        String  value = sPreferences.getString(TOKEN, null);
        return value;
    }
	
	/**
	 * 保存Level
	 * @param level
	 */
	public static void saveLevel(int level){
		SharedPreferences  sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		// Stored as an int, unlike the other values, which are strings.
		sPreferences.edit().putInt(LEVEL, level).commit();
	}
	
	/**
     * 获取Level
     * @return
     */
    public static int getLevel() {
        SharedPreferences sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // Returns -1 when no level is stored, which a saved -1 cannot be told apart from.
        int  value = sPreferences.getInt(LEVEL, -1);
        return value;
    }

    /**
	 * 保存手机号
	 * @param phone
	 */
	public static void savePhone(String phone){
		SharedPreferences  sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		// Stored apart from the user name, so saving one does not change the other.
		sPreferences.edit().putString(PHONE, phone).commit();
	}

    /**
     * 获取手机号
     * @return
     */
    public static String getPhone() {
        SharedPreferences sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        String  value = sPreferences.getString(PHONE, null);
        return value;
    }

    /**
     * 清楚token
     */
    public static void clearToken(){
        SharedPreferences sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // remove deletes only this key; the other values in the file stay.
        sPreferences.edit().remove(TOKEN).commit();
    }

    /**
     * 清楚手机号
     */
    public static void clearPhone(){
        SharedPreferences sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // Afterwards getPhone returns null until savePhone runs again.
        sPreferences.edit().remove(PHONE).commit();
    }

    /**
     * 清楚level
     */
    public static void clearLevel(){
        SharedPreferences sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // Afterwards getLevel returns its default of -1.
        sPreferences.edit().remove(LEVEL).commit();
    }

    /**
     * 清楚密码
     */
    public static void clearPwd(){
        SharedPreferences sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // Removes the stored digest only; the user name key stays.
        sPreferences.edit().remove(USER_PWD).commit();
    }

    /**
     *保存memberId
     *
     */
    public static void saveMemberId(String memberId){
        SharedPreferences sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // The member id is kept as a string, not a number.
        sPreferences.edit().putString(MEMBER_ID, memberId).commit();
    }

    /**
     *获得MEMBERID
     *
     */
    public static String getMemberId(){
        SharedPreferences sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // Null before the first save and after clearMemberId.
        String  value = sPreferences.getString(MEMBER_ID, null);
        return value;
    }

    /**
     *清除MEMBERID
     */
    public static void clearMemberId(){
        SharedPreferences sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // Clear methods exist for the token, phone, level, password and member id; user name, both
        // cities and the image URL stay until overwritten.
        sPreferences.edit().remove(MEMBER_ID).commit();
    }

    /**
     * 保存定位的地址
     * @param locationCity
     */
    public static void saveLocationCity(String locationCity){
        SharedPreferences  sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // Uses a key separate from the chosen city, so a new location does not overwrite the
        // user's choice.
        sPreferences.edit().putString(LOCATION_CITY, locationCity).commit();
    }

    /**
     * 获取定位的地址
     * @return
     */
    public static String getLocationCity() {
        SharedPreferences sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // Null until a location has been saved.
        String  value = sPreferences.getString(LOCATION_CITY, null);
        return value;
    }

    /**
     * 保存选择的地址
     * @param checkCity
     */
    public static void saveCheckCity(String checkCity){
        SharedPreferences  sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // Kept under its own key apart from its id; the two are saved by separate calls.
        sPreferences.edit().putString(CHECK_CITY, checkCity).commit();
    }

    /**
     * 获取选择的地址
     * @return
     */
    public static String getCheckCity(){
        SharedPreferences sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // Null until a city has been chosen and saved.
        String  value = sPreferences.getString(CHECK_CITY, null);
        return value;
    }

    /**
     * 保存选择的地址Id
     * @param checkCityId
     */
    public static void saveCheckCityId(String checkCityId){
        SharedPreferences  sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // The id is stored as a string, like the member id.
        sPreferences.edit().putString(CHECK_CITY_ID, checkCityId).commit();
    }

    /**
     * 获取选则的地址Id
     * @return
     */
    public static String getCheckCityId(){
        SharedPreferences sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // Null when no id has been saved, even if a city name has.
        String  value = sPreferences.getString(CHECK_CITY_ID, null);
        return value;
    }

    /**
     * 保存图片更新URL
     * @param imgUrl
     */
    public static void saveImgUrl(String imgUrl){
        SharedPreferences  sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // Replaces any earlier URL under the same key.
        sPreferences.edit().putString(IMG_URL, imgUrl).commit();
    }

    /**
     * 获取更新图片的URL
     * @return
     */
    public static String getImgUrl(){
        SharedPreferences sPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // Null until saveImgUrl has run.
        String  value = sPreferences.getString(IMG_URL, null);
        return value;
    }
	
}
