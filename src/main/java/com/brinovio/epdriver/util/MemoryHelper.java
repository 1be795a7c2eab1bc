package com.brinovio.epdriver.util;

import android.os.Environment;

public class MemoryHelper {

    /**
     * Free bytes of external storage that this app may use.
     */
    public static long getAvailableExternalMemorySize() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
