package com.jiangdg.ausbc.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jiangdg.ausbc.MultiCameraClient;
import com.jiangdg.ausbc.callback.ICameraStateCallBack;
import com.jiangdg.ausbc.callback.ICaptureCallBack;
import com.jiangdg.ausbc.callback.IPlayCallBack;
import com.jiangdg.ausbc.callback.IPreviewDataCallBack;
import com.jiangdg.ausbc.camera.bean.CameraRequest;
import com.jiangdg.ausbc.camera.bean.PreviewSize;
import com.jiangdg.ausbc.widget.IAspectRatio;

import java.util.List;

// Stand-in for the USB camera library's base activity: builds the screen from getRootView, opens
// the stand-in camera (MultiCameraClient.ICamera) with getCameraRequest(), reports its states to
// onCameraState and closes it in onDestroy. The rest goes to that camera.
public abstract class CameraActivity extends Activity implements ICameraStateCallBack {
    private MultiCameraClient.ICamera mCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getRootView(getLayoutInflater()));
        mCamera = new MultiCameraClient.ICamera(this);
        mCamera.openCamera(this, getCameraRequest());
    }

    @Override
    protected void onDestroy() {
        mCamera.closeCamera();
        super.onDestroy();
    }

    protected abstract View getRootView(LayoutInflater inflater);

    // the stand-in camera draws into no view: frames reach the screen through preview callbacks
    protected abstract ViewGroup getCameraViewContainer();

    protected abstract IAspectRatio getCameraView();

    /**
     * A default request (640x480 MJPEG) for the subclass to adjust.
     */
    protected CameraRequest getCameraRequest() {
        return new CameraRequest();
    }

    protected MultiCameraClient.ICamera getCurrentCamera() {
        return mCamera;
    }

    protected List<PreviewSize> getAllPreviewSizes(Double aspectRatio) {
        return mCamera.getAllPreviewSizes(aspectRatio);
    }

    protected void updateResolution(int width, int height) {
        mCamera.updateResolution(width, height);
    }

    protected void addPreviewDataCallBack(IPreviewDataCallBack callBack) {
        mCamera.addPreviewDataCallBack(callBack);
    }

    protected void startPlayMic(IPlayCallBack callBack) {
        mCamera.startPlayMic(callBack);
    }

    protected void stopPlayMic() {
        mCamera.stopPlayMic();
    }

    /**
     * durationInSec 0 records until captureVideoStop, the only use here.
     */
    protected void captureVideoStart(ICaptureCallBack callBack, String path, long durationInSec) {
        mCamera.captureVideoStart(callBack, path);
    }

    protected void captureVideoStop() {
        mCamera.captureVideoStop();
    }
}
