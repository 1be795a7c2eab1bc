package com.brinovio.epdriver.util;

import android.content.Context;
import android.graphics.SurfaceTexture;

import java.nio.ByteBuffer;

// SKELETON: to be written (issue 6)
public class H264DeCoder {
    public H264DeCoder(Context context, SurfaceTexture surfaceTexture) { }
    public boolean inited() { return false; }
    public void init(boolean h265) { }
    public void pushBuffer(ByteBuffer buffer, long timestamp, boolean keyFrame) { }
    public void dispose() { }
}
