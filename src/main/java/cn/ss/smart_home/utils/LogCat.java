/*
 * Writes error-level logcat entries under one tag. Non-string messages are turned into JSON with
 * GsonUtils, and throwables are logged with their stack trace.
 */
package cn.ss.smart_home.utils;

import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;

/**
 * 日志输出
 */
public class LogCat {

    private static final String TAG = "SmartHome";

    public static void e(Object msg) {
        Log.e(TAG, msg instanceof String ? (String) msg : GsonUtils.toJson(msg));
    }

    public static void eException(Throwable tr) {
        Log.e(TAG, String.valueOf(tr), tr);
    }
}
