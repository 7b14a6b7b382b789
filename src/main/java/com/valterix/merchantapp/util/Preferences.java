/*
 * A static wrapper over the default SharedPreferences that shares one Editor. init must run before
 * the other methods, because most of them dereference prefs or editor. Plain puts, clear and
 * remove are only staged until commit. The token, base URL and performance helpers commit
 * themselves, and saveRegistration uses apply. Because the editor is shared, committing or
 * applying writes every edit staged so far, whichever caller staged it.
 */
package com.valterix.merchantapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valterix.merchantapp.MerchantApplication;

public class Preferences {
	private static SharedPreferences prefs = null;
	private static SharedPreferences.Editor editor = null;

	public static void init(Context context) {
		// Only the first call takes effect, so every later caller keeps the first context's
		// preferences and editor.
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
			editor = prefs.edit();
		}
	}

	public static void putString(String key, String value) {
		// Staged only. Callers such as AppSession and MerchantUtils follow it with commit to store
		// it.
		editor.putString(key, value);
	}

	public static void putLong(String key, long value) {
		editor.putLong(key, value);
	}

	public static void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	public static void commit() {
		// Writes every edit staged on the shared editor at once and blocks until it is written.
		editor.commit();
	}

	public static String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public static long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		// Returns false before init, whatever defaultValue is passed.
		return prefs != null && prefs.getBoolean(key, defaultValue);
	}

	public static boolean contains(String key) {
		return prefs.contains(key);
	}

	public static void clear() {
		// Removes all stored keys when commit runs, which is how handleUnauthorized in AppSession
		// clears the session and token.
		editor.clear();
	}

	public static void remove(String key) {
		if (key != null) {
			editor.remove(key);
		}
	}

	//Mark the token as sent
	public static void setTokenSent() {
		editor.putBoolean("token_sent", true);
		editor.commit();
	}

	public static void clearTokenSent() {
		editor.putBoolean("token_sent", false);
		editor.commit();
	}

	public static void saveRegistration(String registrationId, int appVersion) {
		editor.putString("registration_id", registrationId);
		editor.putInt("appVersion", appVersion);
		// apply writes in the background instead of blocking like commit, and it also writes any
		// other edits staged on the shared editor.
		editor.apply();
	}

	public static String getRegistrationId() {
		return prefs.getString("registration_id", "");
	}

	//Save the base URL with the build setting on
	public static void saveBaseUrl(String baseUrl) {
		// Sets the build-setting flag and the URL together, so the flag is true whenever a URL is
		// saved through this method.
		editor.putBoolean(MerchantApplication.isBuildSettingAvailableKey, true);
		editor.putString(MerchantApplication.baseUrlKey, baseUrl);
		editor.commit();
	}

	//Performance
	public static void savePerformance(String performance) {
		editor.putString("merchantPerformance", performance);
		editor.commit();
	}

	public static String getPerformance() {
		return getString("merchantPerformance", "");
	}
}
