/*
 * Static wrappers over android.util.Log that print only when the preference under
 * MerchantApplication.isBuildSettingAvailableKey is true, and return -1 otherwise. Overloads
 * without a tag use "MerchantApp", and overloads taking a Throwable append ":" and its stack trace
 * to the message before delegating.
 */
package com.valterix.merchantapp.logging;

import android.util.Log;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.util.Preferences;

public class AppLogger {

  private static final String TAG = "MerchantApp";

  public static int logInfo(String msg) {
    return logInfo(TAG, msg);
  }

  public static int logInfo(String tag, String msg) {
    return printIfEnabled(Log.INFO, tag, msg);
  }

  public static int logDebug(String tag, String msg, Throwable t) {
    return logDebug(tag, msg + ":" + Log.getStackTraceString(t));
  }

  /**
   * Prints at WARN priority under the default tag, with the stack trace appended.
   */
  public static int logVerbose(String msg, Throwable t) {
    return logWarn(TAG, msg, t);
  }

  public static int logWarn(String msg) {
    return logWarn(TAG, msg);
  }

  public static int logWarn(String tag, String msg) {
    return printIfEnabled(Log.WARN, tag, msg);
  }

  public static int logVerbose(String msg) {
    return logVerbose(TAG, msg);
  }

  public static int logVerbose(String tag, String msg) {
    return printIfEnabled(Log.VERBOSE, tag, msg);
  }

  public static int logDebug(String msg) {
    return logDebug(TAG, msg);
  }

  public static int logDebug(String tag, String msg) {
    return printIfEnabled(Log.DEBUG, tag, msg);
  }

  public static int logWarn(String tag, String msg, Throwable t) {
    return logWarn(tag, msg + ":" + Log.getStackTraceString(t));
  }

  public static int logError(String tag, String msg) {
    return printIfEnabled(Log.ERROR, tag, msg);
  }

  public static int logError(String tag, String msg, Throwable t) {
    return logError(tag, msg + ":" + Log.getStackTraceString(t));
  }

  /**
   * The preference is read on every call, so changing it affects the next message without any
   * reset.
   */
  private static int printIfEnabled(int priority, String tag, String msg) {
    boolean isDebugMode =
        Preferences.getBoolean(MerchantApplication.isBuildSettingAvailableKey, false);

    // Log.println returns the number of bytes written; -1 marks a message that was suppressed.
    return isDebugMode ? Log.println(priority, tag, msg) : -1;
  }
}
