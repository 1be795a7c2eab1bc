/*
 * Shows a short toast from a string resource through MyApplication.mContext, so it needs no
 * Context from the caller.
 */
package com.brinovio.epdriver.util;

import android.widget.Toast;

import com.brinovio.epdriver.basic.MyApplication;

public class MyToast {

    public static void showToastShort(int strRes) {
        Toast.makeText(MyApplication.mContext, strRes, Toast.LENGTH_SHORT).show();
    }
}
