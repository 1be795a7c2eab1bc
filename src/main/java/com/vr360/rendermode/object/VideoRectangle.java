package com.vr360.rendermode.object;

import android.content.Context;

import com.vr360.VR360View;

// SKELETON: to be written (issue 5)
public class VideoRectangle {
    public VideoRectangle(Context context) { }
    public void draw(VR360View.ShowConfig showConfig) { }
}
