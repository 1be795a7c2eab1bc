package com.jiangdg.ausbc.callback;

// SKELETON: to be written (issue 7)
public interface IPreviewDataCallBack {
    enum DataFormat { NV21, RGBA }
    void onPreviewData(byte[] data, int width, int height, DataFormat format);
}
