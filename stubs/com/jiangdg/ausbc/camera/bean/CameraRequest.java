package com.jiangdg.ausbc.camera.bean;

// SKELETON: to be written (issue 7)
public class CameraRequest {
    public enum PreviewFormat { FORMAT_MJPEG, FORMAT_YUYV }
    private int previewWidth, previewHeight;
    private PreviewFormat previewFormat;
    public int getPreviewWidth() { return previewWidth; }
    public void setPreviewWidth(int w) { previewWidth = w; }
    public int getPreviewHeight() { return previewHeight; }
    public void setPreviewHeight(int h) { previewHeight = h; }
    public void setPreviewFormat(PreviewFormat f) { previewFormat = f; }
}
