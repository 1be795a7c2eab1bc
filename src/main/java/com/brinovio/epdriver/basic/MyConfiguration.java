/*
 * Holds app-wide flags and cache paths. The PATH_ fields are built once, when the class loads,
 * from the external cache directory of MyApplication.mContext, so that context must be set before
 * any of them is read.
 */
package com.brinovio.epdriver.basic;

import java.io.File;

public final class MyConfiguration {
    /**
     * 是否是DEBUG模式
     */
    public static final boolean ISDEBUG = true;

    public static final String APP_NAME = "wirelessMonitor";

    /**
     * 默认的日志TAG名称
     */
    public static final String DEFAULT_LOG_TAG = APP_NAME;

    /**
     * For a cache directory C this gives C/wirelessMonitor/, and the lines below add subfolders
     * such as C/wirelessMonitor/image/.
     */
    public static final String PATH_CACHE = MyApplication.mContext.getExternalCacheDir() + File.separator +
            APP_NAME + File.separator;
    public static final String PATH_CACHE_CRASHLOG = PATH_CACHE + "log" + File.separator;
    public static final String PATH_CACHE_IMAGE = PATH_CACHE + "image" + File.separator;
    public static final String PATH_CACHE_VIDEO = PATH_CACHE + "video" + File.separator;
    public static final String PATH_CACHE_CACHE = PATH_CACHE + "cache" + File.separator;
  
}
