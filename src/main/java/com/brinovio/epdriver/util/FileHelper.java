package com.brinovio.epdriver.util;

import android.media.MediaScannerConnection;

import com.brinovio.epdriver.basic.MyApplication;

import java.io.File;

public class FileHelper {

    /**
     * Hands every file of the folder to the media scanner, so the gallery sees new snapshots and
     * recordings.
     */
    public static void scanFile(String folder) {
        File[] files = new File(folder).listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        MediaScannerConnection.scanFile(MyApplication.mContext, paths, null, null);
    }
}
