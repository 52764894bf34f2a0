/*
 * Wraps android.util.Log at error, debug, warning and info levels. The Object variants tag each
 * line with the caller's simple class name, or "LogUtils" when the object is null, and log an
 * empty string in place of a null or empty message.
 */
package com.minotix.drawingpicproject.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 打印log日志。
 */

public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void e(Object obj, String message) {
        String tag = obj == null ? TAG : obj.getClass().getSimpleName();
        message = TextUtils.isEmpty(message) ? "" : message;
        Log.e(tag, message);
    }

    /**
     * 打印错误
     * @param tag tag
     * @param msg 消息
     */
    public static void e(String tag, String msg) {
        msg = TextUtils.isEmpty(msg) ? "" : msg;

        // msg is never null here, so this fires on an empty tag or message; it logs under
        // LogUtils.TAG and then still reaches the call below, writing that message twice.
        if(TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            Log.e(LogUtils.TAG, msg);
        }

        Log.e(tag, msg);

    }

    public static void d(Object obj, String message) {
        String tag = obj == null ? TAG : obj.getClass().getSimpleName();
        message = TextUtils.isEmpty(message) ? "" : message;
        Log.d(tag, message);
    }

    public static void w(Object obj, String message) {
        String tag = obj == null ? TAG : obj.getClass().getSimpleName();
        message = TextUtils.isEmpty(message) ? "" : message;
        Log.w(tag, message);
    }

    public static void i(Object obj, String message) {
        String tag = obj == null ? TAG : obj.getClass().getSimpleName();
        message = TextUtils.isEmpty(message) ? "" : message;
        Log.i(tag, message);
    }


}
