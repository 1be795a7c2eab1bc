package com.jiangdg.ausbc.callback;

import com.jiangdg.ausbc.MultiCameraClient;

// SKELETON: to be written (issue 7)
public interface ICameraStateCallBack {
    enum State { OPENED, CLOSED, ERROR }
    void onCameraState(MultiCameraClient.ICamera self, State code, String msg);
}
