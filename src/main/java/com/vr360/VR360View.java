package com.vr360;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

// SKELETON: to be written (issue 5)
public class VR360View extends GLSurfaceView {
    public interface Callback {
        void onSurfaceCreated(SurfaceTexture surfaceTexture);
        void onFrameAvailable();
        void onSnapshotFinish(boolean isSucceed, String path);
    }

    public enum SHOWMODE {
        ALL, RED, GREEN, BLUE, SINGLE;
        public static SHOWMODE getModeByIndex(int index) { return values()[index]; }
    }

    public enum ADJUSTMODE { BRIGHTNESS, CONTRAST, EXPOSURE, SHARPEN }

    public static class ShowConfig {
        public int view_width, view_height, video_width, video_height;
        public boolean keep_ratio, zoom_with_gesture, show_histogram;
        public float[] MVPMatrix;
        public boolean mRequestSnapshot;
        public String mSnapshotFileName;
        public boolean Snapshot_succeed;
    }

    public VR360View(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setmCallback(Callback callback) { }
    public void setYUVInput(boolean yuvInput) { }
    public void setYUVData(int width, int height, byte[] i420) { }
    public void setVideoSize(int width, int height) { }
    public void setKeepVideoRatio(boolean keep) { }
    public void setCenterMarkIcon(Bitmap icon) { }
    public void enableCenterMark(boolean enable) { }
    public void showHistogram(boolean show) { }
    public void enableZoomWithGesture(boolean enable) { }
    public void setLineframeMark(float ratio) { }
    public void setPseudoColor(int mode) { }
    public void setShowMode(SHOWMODE mode) { }
    public void set3DLUT(boolean enable, Bitmap lut) { }
    public void adjustColor(ADJUSTMODE mode, float value) { }
    public void snapshot(String path) { }
}
