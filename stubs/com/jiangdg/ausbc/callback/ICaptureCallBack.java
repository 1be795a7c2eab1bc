package com.jiangdg.ausbc.callback;

// Stand-in for the USB camera library's recording callback, called on the main thread.
public interface ICaptureCallBack {
    void onBegin();

    void onError(String error);

    void onComplete(String path);
}
