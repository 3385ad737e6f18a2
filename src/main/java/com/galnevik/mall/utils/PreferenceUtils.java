/*
 * Reads and writes typed values in one private SharedPreferences file, plus helpers for the login
 * token and for clearing stored account data. Every getter and setter first opens that file from
 * the given Context. A null Context makes getters return the supplied default, makes getAll return
 * null and contains return false, and turns setters and removals into no-ops. All writes end in
 * the nested helper, which commits synchronously, so a value is on disk when the setter returns.
 */
package com.galnevik.mall.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;
import java.util.Map;

public class PreferenceUtils {
	
	/**
	 * Every method uses this one file name, so all keys share one namespace. A key written first
	 * as one type and then as another keeps only the last value.
	 */
	public static final String FILE_NAME = "mall_data";

	public static String getPrefString(Context context, String key,
			String defaultValue) {
		String result = defaultValue;
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(
					FILE_NAME, Context.MODE_PRIVATE);
			// The default is returned when the key is missing. A key stored under another type
			// makes SharedPreferences throw ClassCastException.
			result = settings.getString(key, defaultValue);
		}
		return result;
	}

	public static void setPrefString(Context context, String key,
			final String value) {
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(
					FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// Each setter opens its own editor and commits it at once, so several setter calls
			// make several separate disk writes.
			editor.putString(key, value);
			SharedPreferencesCompat.apply(editor);
		}
	}

	public static boolean getPrefBoolean(Context context, String key,
			boolean defaultValue) {
		boolean result = defaultValue;
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(
					FILE_NAME, Context.MODE_PRIVATE);
			result = settings.getBoolean(key, defaultValue);
		}
		return result;
	}

	public static void setPrefBoolean(Context context, String key,
			final boolean value) {
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(
					FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(key, value);
			SharedPreferencesCompat.apply(editor);
		}
	}

	public static int getPrefInt(Context context, String key, int defaultValue) {
		int result = defaultValue;
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(
					FILE_NAME, Context.MODE_PRIVATE);
			result = settings.getInt(key, defaultValue);
		}
		return result;
	}

	public static void setPrefInt(Context context, String key, final int value) {
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(
					FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(key, value);
			SharedPreferencesCompat.apply(editor);
		}
	}

	public static float getPrefFloat(Context context, String key,
			float defaultValue) {
		float result = defaultValue;
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(
					FILE_NAME, Context.MODE_PRIVATE);
			result = settings.getFloat(key, defaultValue);
		}
		return result;
	}

	public static void setPrefFloat(Context context, String key,
			final float value) {
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(
					FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putFloat(key, value);
			SharedPreferencesCompat.apply(editor);
		}
	}

	public static long getPrefLong(Context context, String key, long defaultValue) {
		long result = defaultValue;
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(
					FILE_NAME, Context.MODE_PRIVATE);
			result = settings.getLong(key, defaultValue);
		}
		return result;
	}

	public static void setPrefLong(Context context, String key,
			final long value) {
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(
					FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putLong(key, value);
			SharedPreferencesCompat.apply(editor);
		}
	}

	public static void remove(Context context, String key) {
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(
					FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// Removing a key that is not stored changes nothing, but the commit still runs.
			editor.remove(key);
			SharedPreferencesCompat.apply(editor);
		}
	}

	private static void clear(Context context) {
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(
					FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.clear();
			SharedPreferencesCompat.apply(editor);
		}
	}

	public static boolean contains(Context context, String key) {
		boolean result = false;
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(
					FILE_NAME, Context.MODE_PRIVATE);
			// True whenever the key exists, whatever its type, even if the stored value equals a
			// getter's default.
			result = settings.contains(key);
		}
		return result;
	}

	public static Map<String, ?> getAll(Context context) {
		Map<String, ?> result = null;
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(
					FILE_NAME, Context.MODE_PRIVATE);
			// The map comes straight from SharedPreferences, whose contract says callers must not
			// modify it.
			result = settings.getAll();
		}
		return result;
	}

	private static class SharedPreferencesCompat {

		private static final Method sApplyMethod = findApplyMethod();

		private static Method findApplyMethod() {
			try {
				Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
				return cls.getMethod("apply");
			} catch (NoSuchMethodException unused) {
			}
			return null;
		}

		/**
		 * 使用commit同步提交
		 */
		public static void apply(SharedPreferences.Editor editor) {
			// commit blocks the calling thread until the disk write finishes. Its success flag is
			// ignored, so a failed write is not reported to the setter's caller.
			editor.commit();
		}
	}

    
    public static String getUserToken(Context context){
    	// Returns the empty string both when no token is stored and when context is null, so
    	// callers test for emptiness rather than null.
    	return getPrefString(context, "account_token", "");
    }


	/**
	 * 移除登录信息
	 * @param context
	 */
	public static void removeUser(Context context){
		// Each key is removed with its own commit, so the account keys disappear one at a time.
		// Keys not listed here, such as other app settings, are kept.
		remove(context, "account_head_img");
		remove(context, "account_user_name");
		remove(context, "account_age");
		remove(context, "account_birthday");
        remove(context, "account_location");
        remove(context, "account_nick_name");
        remove(context, "account_birthday");
        remove(context, "account_gender");
        remove(context, "account_constellation");
        remove(context, "account_token");
        remove(context, "account_user_id");
		remove(context, "QRCODE_RELATION_ID");
    }

}
