package com.jiangdg.ausbc.callback;

import com.jiangdg.ausbc.MultiCameraClient;

// Stand-in for the USB camera library's camera state callback, called on the main thread.
public interface ICameraStateCallBack {
    enum State { OPENED, CLOSED, ERROR }

    void onCameraState(MultiCameraClient.ICamera self, State code, String msg);
}
