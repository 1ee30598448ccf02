/*
 * Sends messages to android.util.Log at info, debug or error level. String.valueOf turns a null
 * message into the text "null", so Log always gets a string.
 */
package com.ivi.utils;

import android.util.Log;

/**
 * Log lines under one tag, or under the caller's tag.
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }


    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
