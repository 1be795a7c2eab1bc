package com.jiangdg.ausbc.camera.bean;

// Stand-in for the USB camera library's preview size: one frame size a camera offers.
public class PreviewSize {
    private int width, height;

    public PreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
