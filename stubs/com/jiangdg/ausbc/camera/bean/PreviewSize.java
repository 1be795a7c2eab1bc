package com.jiangdg.ausbc.camera.bean;

// SKELETON: to be written (issue 7)
public class PreviewSize {
    private int width, height;
    public PreviewSize(int width, int height) { this.width = width; this.height = height; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
