package com.jiangdg.ausbc.callback;

// SKELETON: to be written (issue 7)
public interface IPlayCallBack {
    void onBegin();
    void onError(String error);
    void onComplete();
}
