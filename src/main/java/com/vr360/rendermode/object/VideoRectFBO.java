package com.vr360.rendermode.object;

import android.content.Context;

import com.vr360.VR360View;

// SKELETON: to be written (issue 5)
public class VideoRectFBO {
    public VideoRectFBO(Context context) { }
    public void resetSize(int width, int height) { }
    public byte[] drawFBO(boolean flag, VR360View.ShowConfig showConfig) { return null; }
}
