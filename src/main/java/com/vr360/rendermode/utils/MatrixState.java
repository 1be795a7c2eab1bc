package com.vr360.rendermode.utils;

// SKELETON: to be written (issue 5)
public class MatrixState {
    public void setProjectOrthoM(float left, float right, float bottom, float top, float near, float far) { }
    public void setProjectFrustum(float left, float right, float bottom, float top, float near, float far) { }
    public void setCamera(float cx, float cy, float cz, float tx, float ty, float tz, float upx, float upy, float upz) { }
    public void setmMMatrix(float[] m) { }
    public void resetModelMatrix() { }
    public void rotate(float angle, float x, float y, float z) { }
    public void scale(float x, float y, float z) { }
    public void reset() { }
    public float[] getMVPMatrix() { return new float[16]; }
}
