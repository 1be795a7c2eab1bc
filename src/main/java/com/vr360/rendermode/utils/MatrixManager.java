package com.vr360.rendermode.utils;

/**
 * The pan and zoom of the flat video in a width x height view, kept as a scale and an offset in
 * GL units (-1..1 across the view): x' = scale * x + offset. Gestures come in view pixels, y down.
 */
public class MatrixManager {
    public int width, height;
    private float mScaleX = 1, mScaleY = 1, mOffsetX, mOffsetY;

    public MatrixManager(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void reset() {
        mScaleX = 1;
        mScaleY = 1;
        mOffsetX = 0;
        mOffsetY = 0;
    }

    public void translate(float dx, float dy) {
        mOffsetX += 2 * dx / width;
        mOffsetY -= 2 * dy / height;
    }

    /**
     * Scales by sx, sy about the view pixel (px, py), which stays where it is.
     */
    public void scale(float sx, float sy, float px, float py) {
        float x = 2 * px / width - 1;
        float y = 1 - 2 * py / height;
        mOffsetX = x + (mOffsetX - x) * sx;
        mOffsetY = y + (mOffsetY - y) * sy;
        mScaleX *= sx;
        mScaleY *= sy;
    }

    public float[] getTransformMatrix() {
        return new float[]{
                mScaleX, 0, 0, 0,
                0, mScaleY, 0, 0,
                0, 0, 1, 0,
                mOffsetX, mOffsetY, 0, 1};
    }
}
