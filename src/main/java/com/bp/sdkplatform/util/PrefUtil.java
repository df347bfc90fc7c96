/*
 * Reads and writes key-value settings in one private SharedPreferences file named
 * BPApplication.PackName. Methods that take a Context open the file through that context; the
 * setPref and getPref overloads open it through BPApplication.getInstance(), so they need that
 * instance to exist. Every write uses commit(), which writes synchronously on the calling thread.
 * All keys share one file, so a key passed to setPref or setNavKey that equals one of the
 * constants here overwrites that setting.
 */
package com.bp.sdkplatform.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bp.sdkplatform.application.BPApplication;

public class PrefUtil {
	
	/**
	 * Private key names in the shared file: auto-login is kept as a string, third-party login as
	 * an int.
	 */
	private static final String AUTO = "auto";
	private static final String ISTHIRD = "isloginthird";
	private static final String phone = "phone";
	public static final String changeAccountUrl = "changeAccountUrl"; 
	
	/**
	 * Public key names in the same file, so callers can pass them to the methods that take a key.
	 */
	public  static final String customerService = "nav_customer_service";
	public  static final String me = "nav_me";
	public  static final String raiders = "nav_raiders";
	public  static final String msg = "nav_msg";
	public  static final String bbs = "nav_bbs";
	
	/**
	 * 判断是否是自动登录
	 */
	public static boolean isAutoLogin(Context context){
		SharedPreferences pref = context.getSharedPreferences(BPApplication.PackName, Context.MODE_PRIVATE);
		String str = pref.getString(AUTO, "");
		// Only the exact string "true" counts. A missing key reads as "", and setAutoFalse stores
		// "", so both give false.
		if("true".equals(str)){
			return true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * 是否自动登录变为false
	 * @param context
	 */
	public static void setAutoFalse(Context context){
		SharedPreferences pref = context.getSharedPreferences(BPApplication.PackName, Context.MODE_PRIVATE);
		pref.edit().putString(AUTO, "").commit();
	}
	
	/**
	 * 是否自动登录变为 true
	 * @param context
	 */
	public static void setAutoTrue(Context context){
		SharedPreferences pref = context.getSharedPreferences(BPApplication.PackName, Context.MODE_PRIVATE);
		pref.edit().putString(AUTO, "true").commit();
	}
	/**
	 * 获取 自定义key
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getKey(Context context,String key) {
		SharedPreferences pref = context.getSharedPreferences(
				BPApplication.PackName, Context.MODE_PRIVATE);
		return pref.getString(key, "");
	}
	
	/**
	 * 是否是第三方登录
	 */
	public static boolean getIsLoginThird(Context context){
		SharedPreferences pref = context.getSharedPreferences(BPApplication.PackName, Context.MODE_PRIVATE);
		// A missing key defaults to 0, so this returns true until setIsLoginThird(context, false)
		// stores 1.
		int ret =  pref.getInt(ISTHIRD, 0);
		//第三方 为 0 
		return ret == 0;
	}
	
	/**
	 * 设置是否是第三方登录
	 */
	public static void setIsLoginThird(Context context,boolean b){
		SharedPreferences pref = context.getSharedPreferences(BPApplication.PackName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor= pref.edit();
		//第三方 为 0 
		editor.putInt(ISTHIRD, b?0:1).commit();
	}
	
	
	

	/**
	 *   设置电话
	 */
	public static void setCsPhone(Context context, String str){
		SharedPreferences pref = context.getSharedPreferences(BPApplication.PackName, Context.MODE_PRIVATE);
		pref.edit().putString(phone, str).commit();
	}
	
	/**
	 *   获取电话
	 */
	public static String getCsPhone(Context context){
		SharedPreferences pref = context.getSharedPreferences(BPApplication.PackName, Context.MODE_PRIVATE);
		return pref.getString(phone, "");
	}
	/**
	 * 设置导航项是否开启
	 */
	public static void setNavKey(Context context, String name,int isopen){
		SharedPreferences pref = context.getSharedPreferences(BPApplication.PackName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor= pref.edit();
		//-1 关闭，其他值 打开
		editor.putInt(name, isopen).commit();
	}
	
	/**
	 * 是否开启
	 * @param context
	 * @return
	 */
	public static boolean getNavIsOpen(Context context, String navname) {
		SharedPreferences pref = context.getSharedPreferences(BPApplication.PackName, Context.MODE_PRIVATE);
		// A missing key defaults to 1, so a nav item counts as open until -1 is stored; any other
		// value, such as 0, also counts as open.
		int navopen =  pref.getInt(navname, 1);
		return navopen != -1;
	}
	
	
	/**
	 *   设置内容
	 */
	public static void setPref(String key, String value){
		SharedPreferences pref = BPApplication.getInstance().getSharedPreferences(BPApplication.PackName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// The overloads differ only by value type. The getPref overload used must match the type
		// stored under the key, because SharedPreferences throws ClassCastException when a key
		// written with another type is read.
		editor.putString(key, value).commit();
	}
	/**
	 *   设置 boolean 
	 */
	public static void setPref(String key, boolean value) {
		SharedPreferences pref = BPApplication.getInstance().getSharedPreferences(BPApplication.PackName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value).commit();
					
	}
	/**
	 *   设置 int
	 */
	public static void setPref(String key, int value) {
		SharedPreferences pref = BPApplication.getInstance().getSharedPreferences(BPApplication.PackName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value).commit();
					
	}
	/**
	 *   设置 float
	 */
	public static void setPref(String key, float value) {
		SharedPreferences pref = BPApplication.getInstance().getSharedPreferences(BPApplication.PackName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putFloat(key, value).commit();
	}
	/**
	 *   读取String
	 */
	public static String getPref(String key, String value) {
		SharedPreferences pref = BPApplication.getInstance().getSharedPreferences(BPApplication.PackName, Context.MODE_PRIVATE);
		// The second argument is the default returned when the key is absent, not a value to
		// store.
		return pref.getString(key, value);
	}
	
	/**
	 *   读取boolean 
	 */
	public static boolean getPref(String key, boolean value) {
		SharedPreferences pref = BPApplication.getInstance().getSharedPreferences(BPApplication.PackName, Context.MODE_PRIVATE);
		return pref.getBoolean(key, value);
	}
	/**
	 *   读取 int
	 */
	public static int getPref(String key, int value) {
		SharedPreferences pref = BPApplication.getInstance().getSharedPreferences(BPApplication.PackName, Context.MODE_PRIVATE);
		return pref.getInt(key, value);
	}
	/**
	 *   读取 float
	 */
	public static float getPref(String key, float value) {
		SharedPreferences pref = BPApplication.getInstance().getSharedPreferences(BPApplication.PackName, Context.MODE_PRIVATE);
		return pref.getFloat(key, value);
	}
	

}
