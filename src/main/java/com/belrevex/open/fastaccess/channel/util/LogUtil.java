/*
 * Writes info-level messages to the Android log, always under one fixed tag.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.util.Log;

/**
 * 日志工具，所有信息都写在同一个标签下
 */
public class LogUtil {

    private static final String TAG = "fastaccess";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
