package com.vr360.rendermode.utils;

// SKELETON: to be written (issue 5)
public class GestureParams {
    public float mDeltaX, mDeltaY, mScale = 1;
}
