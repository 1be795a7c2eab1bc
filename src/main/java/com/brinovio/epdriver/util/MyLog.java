/*
 * Writes an error log line under the app's default tag, but only while MyConfiguration.ISDEBUG is
 * set.
 */
package com.brinovio.epdriver.util;

import android.util.Log;

import com.brinovio.epdriver.basic.MyConfiguration;

public class MyLog {

    public static void e(String msg) {
        if (MyConfiguration.ISDEBUG) {
            Log.e(MyConfiguration.DEFAULT_LOG_TAG, msg);
        }
    }
}
