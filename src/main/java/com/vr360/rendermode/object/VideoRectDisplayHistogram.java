package com.vr360.rendermode.object;

import android.content.Context;

// SKELETON: to be written (issue 5)
public class VideoRectDisplayHistogram {
    public VideoRectDisplayHistogram(Context context) { }
    public int setHistData(long[] hist, long max) { return 0; }
    public void draw(int width, int height, int vCount) { }
}
