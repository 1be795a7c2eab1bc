package com.jiangdg.ausbc.camera.bean;

// Stand-in for the USB camera library's camera request: the preview size and format a screen
// asks the camera to open with.
public class CameraRequest {
    public enum PreviewFormat { FORMAT_MJPEG }

    private int previewWidth = 640, previewHeight = 480;
    private PreviewFormat previewFormat = PreviewFormat.FORMAT_MJPEG;

    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setPreviewWidth(int w) {
        previewWidth = w;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewHeight(int h) {
        previewHeight = h;
    }

    // the stand-in camera always hands out NV21, whatever it was asked to send over USB
    public void setPreviewFormat(PreviewFormat f) {
        previewFormat = f;
    }
}
