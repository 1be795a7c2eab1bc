package com.vr360.rendermode.utils;

// SKELETON: to be written (issue 5)
public class MatrixManager {
    public int width, height;
    public MatrixManager(int width, int height) { this.width = width; this.height = height; }
    public void reset() { }
    public void translate(float dx, float dy) { }
    public void scale(float sx, float sy, float px, float py) { }
    public float[] getTransformMatrix() { return new float[16]; }
}
