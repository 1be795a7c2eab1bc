package com.vr360.rendermode.utils;

/**
 * The gesture state of one view of a mode: spin, tilt and zoom.
 */
public class GestureParams {
    public float mDeltaX, mDeltaY, mScale = 1;
}
