package com.brinovio.epdriver.util;

import android.os.Environment;

import com.brinovio.epdriver.R;
import com.brinovio.epdriver.basic.MyConfiguration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AppHelper2 {

    /**
     * Makes the log, image, video and cache folders of MyConfiguration. Folders already there stay.
     */
    public static void initDir() {
        String[] dirs = {MyConfiguration.PATH_CACHE_CRASHLOG, MyConfiguration.PATH_CACHE_IMAGE,
                MyConfiguration.PATH_CACHE_VIDEO, MyConfiguration.PATH_CACHE_CACHE};
        for (String dir : dirs) {
            new File(dir).mkdirs();
        }
    }

    /**
     * Formats a duration or a position in ms with the pattern, e.g. 65000 with "mm:ss" gives
     * "01:05". The value is read as UTC, so the phone's time zone never shifts it.
     */
    public static String convertTime2Date(long ms, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(ms));
    }

    /**
     * True when external storage is mounted; otherwise the app_nosdcard toast is shown.
     */
    public static boolean checkSdCard() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        MyToast.showToastShort(R.string.app_nosdcard);
        return false;
    }
}
