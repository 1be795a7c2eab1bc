package com.vr360.rendermode.utils;

// SKELETON: to be written (issue 5)
public class FisheyeParams {
    public float[] pramK = new float[9];
    public float centerX, centerY, radius, srcWidth, srcHeight;
}
