package com.brinovio.epdriver.basic;

import android.app.Application;
import android.content.Context;

/**
 * The application. mContext is set in onCreate, before any activity starts, so MyConfiguration's
 * folders are built from this application's external cache dir.
 */
public class MyApplication extends Application {
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }
}
