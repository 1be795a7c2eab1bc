package com.jiangdg.ausbc.callback;

// Stand-in for the USB camera library's microphone playback callback, called on the main thread.
public interface IPlayCallBack {
    void onBegin();

    void onError(String error);

    void onComplete();
}
