package com.jiangdg.ausbc.callback;

// Stand-in for the USB camera library's preview callback: gets every frame of the camera.
public interface IPreviewDataCallBack {
    enum DataFormat { NV21 }

    void onPreviewData(byte[] data, int width, int height, DataFormat format);
}
