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

// SKELETON: to be written (issue 7)
public abstract class CameraActivity extends Activity implements ICameraStateCallBack {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getRootView(getLayoutInflater()));
    }
    protected abstract View getRootView(LayoutInflater inflater);
    protected CameraRequest getCameraRequest() { return new CameraRequest(); }
    protected ViewGroup getCameraViewContainer() { return null; }
    protected IAspectRatio getCameraView() { return null; }
    protected MultiCameraClient.ICamera getCurrentCamera() { return null; }
    protected List<PreviewSize> getAllPreviewSizes(Double aspectRatio) { return null; }
    protected void updateResolution(int width, int height) { }
    protected void addPreviewDataCallBack(IPreviewDataCallBack callBack) { }
    protected void startPlayMic(IPlayCallBack callBack) { }
    protected void stopPlayMic() { }
    protected void captureVideoStart(ICaptureCallBack callBack, String path, long durationInSec) { }
    protected void captureVideoStop() { }
}
