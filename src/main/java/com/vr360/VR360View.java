package com.vr360;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.vr360.rendermode.VideoRenderMode;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The video view. Its renderer draws each frame through VideoRenderMode, either from the
 * SurfaceTexture that the hardware decoder fills (YUV input off) or from the I420 frames handed to
 * setYUVData (YUV input on). Setters only store what the next frame draws with and ask for it.
 * Touches go to the mode on the GL thread; a single tap is the view's click.
 */
public class VR360View extends GLSurfaceView {
    public interface Callback {
        /**
         * Called on the GL thread. surfaceTexture is null when YUV input is on.
         */
        void onSurfaceCreated(SurfaceTexture surfaceTexture);
        void onFrameAvailable();
        void onSnapshotFinish(boolean isSucceed, String path);
    }

    public enum SHOWMODE {
        ALL, RED, GREEN, BLUE, SINGLE;
        public static SHOWMODE getModeByIndex(int index) { return values()[index]; }
    }

    public enum ADJUSTMODE { BRIGHTNESS, CONTRAST, EXPOSURE, SHARPEN }

    /**
     * What a frame is drawn with. The render mode reads the sizes, flags and snapshot request;
     * VideoRectangle reads the textures and the picture settings.
     */
    public static class ShowConfig {
        public int view_width, view_height, video_width, video_height;
        public boolean keep_ratio, zoom_with_gesture, show_histogram;
        public float[] MVPMatrix;
        public boolean mRequestSnapshot;
        public String mSnapshotFileName;
        public boolean Snapshot_succeed;

        public boolean yuv_input, center_mark, lut_enabled;
        // brightness -0.5..0.5, contrast 0.5..1.5, exposure and sharpen -1..1; 0 ratio is no frame
        public float brightness, contrast = 1, exposure, sharpen, lineframe_ratio;
        // pseudo_color 0 is off; show_mode is a SHOWMODE ordinal
        public int pseudo_color, show_mode;
        // textures: the decoder's external one, the Y, U, V planes, the LUT and the centre mark
        public int oes_texture, lut_texture, center_mark_texture, center_mark_width, center_mark_height;
        public int[] yuv_textures = new int[3];
        // the SurfaceTexture's transform of the external texture's coordinates
        public float[] tex_matrix = new float[16];
    }

    private final ShowConfig mShowConfig = new ShowConfig();
    private Callback mCallback;
    private VideoRenderMode mMode;
    private SurfaceTexture mSurfaceTexture;
    private boolean mFrameAvailable;
    private byte[] mYUVData;
    private int mYUVWidth, mYUVHeight;
    private Bitmap mCenterMarkIcon, mLut;
    private boolean mCenterMarkChanged, mLutChanged;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    public VR360View(Context context, AttributeSet attrs) {
        super(context, attrs);
        Matrix.setIdentityM(mShowConfig.tex_matrix, 0);
        setEGLContextClientVersion(3);
        setRenderer(mRenderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                final float x = e.getX(), y = e.getY();
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (mMode != null) mMode.onDoubleTap(x, y);
                    }
                });
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, final float distanceX, final float distanceY) {
                // a pinch moves its fingers too: that is left to the scale detector
                if (mScaleDetector.isInProgress()) return false;
                final float x = e1.getX(), y = e1.getY();
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (mMode != null) mMode.onScroll(distanceX, distanceY, x, y);
                    }
                });
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {
                final float x = e1.getX(), y = e1.getY();
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (mMode != null) mMode.onFling(velocityX, velocityY, x, y);
                    }
                });
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                final float x = detector.getFocusX(), y = detector.getFocusY(), factor = detector.getScaleFactor();
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (mMode != null) mMode.onScale(x, y, factor);
                    }
                });
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (mMode != null) mMode.onActionUp();
                }
            });
        }
        requestRender();
        return true;
    }

    private final Renderer mRenderer = new Renderer() {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            ShowConfig cfg = mShowConfig;
            int[] textures = new int[6];
            GLES30.glGenTextures(6, textures, 0);
            cfg.oes_texture = textures[0];
            cfg.yuv_textures = new int[]{textures[1], textures[2], textures[3]};
            cfg.lut_texture = textures[4];
            cfg.center_mark_texture = textures[5];
            for (int i = 0; i < 6; i++) {
                int target = i == 0 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES30.GL_TEXTURE_2D;
                GLES30.glBindTexture(target, textures[i]);
                GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
                GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
                GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
                GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
            }
            // a new context has none of the bitmaps yet
            mCenterMarkChanged = true;
            mLutChanged = true;
            mMode = new VideoRenderMode(getContext());
            if (!cfg.yuv_input) {
                // the hardware decoder draws into this; each new frame asks for a draw
                mSurfaceTexture = new SurfaceTexture(cfg.oes_texture);
                mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                    @Override
                    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                        mFrameAvailable = true;
                        requestRender();
                        if (mCallback != null) mCallback.onFrameAvailable();
                    }
                });
            }
            if (mCallback != null) mCallback.onSurfaceCreated(mSurfaceTexture);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            mShowConfig.view_width = width;
            mShowConfig.view_height = height;
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            ShowConfig cfg = mShowConfig;
            if (mFrameAvailable) {
                mFrameAvailable = false;
                mSurfaceTexture.updateTexImage();
                mSurfaceTexture.getTransformMatrix(cfg.tex_matrix);
            }
            byte[] yuv;
            int w, h;
            synchronized (VR360View.this) {
                yuv = mYUVData;
                w = mYUVWidth;
                h = mYUVHeight;
                mYUVData = null;
            }
            if (yuv != null) {
                // I420: the Y plane, then the U and V planes at half size each way
                int cw = (w + 1) / 2, ch = (h + 1) / 2;
                GLES30.glPixelStorei(GLES30.GL_UNPACK_ALIGNMENT, 1);
                uploadPlane(cfg.yuv_textures[0], w, h, yuv, 0);
                uploadPlane(cfg.yuv_textures[1], cw, ch, yuv, w * h);
                uploadPlane(cfg.yuv_textures[2], cw, ch, yuv, w * h + cw * ch);
            }
            if (mCenterMarkChanged && mCenterMarkIcon != null) {
                mCenterMarkChanged = false;
                cfg.center_mark_width = mCenterMarkIcon.getWidth();
                cfg.center_mark_height = mCenterMarkIcon.getHeight();
                uploadBitmap(cfg.center_mark_texture, mCenterMarkIcon);
            }
            if (mLutChanged && mLut != null) {
                mLutChanged = false;
                uploadBitmap(cfg.lut_texture, mLut);
            }
            GLES30.glClearColor(0f, 0f, 0f, 1f);
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
            // nothing to draw before the video's size is known, and no snapshot either
            if (cfg.video_width > 0 && cfg.video_height > 0) {
                mMode.onDraw(cfg);
            } else {
                cfg.Snapshot_succeed = false;
            }
            if (cfg.mRequestSnapshot) {
                cfg.mRequestSnapshot = false;
                if (mCallback != null) mCallback.onSnapshotFinish(cfg.Snapshot_succeed, cfg.mSnapshotFileName);
            }
        }
    };

    private void uploadPlane(int texture, int width, int height, byte[] data, int offset) {
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_R8, width, height, 0, GLES30.GL_RED,
                GLES30.GL_UNSIGNED_BYTE, ByteBuffer.wrap(data, offset, width * height));
    }

    private void uploadBitmap(int texture, Bitmap bitmap) {
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    public void setmCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Takes effect when the surface is created: with it on, no SurfaceTexture is made.
     */
    public void setYUVInput(boolean yuvInput) {
        mShowConfig.yuv_input = yuvInput;
    }

    /**
     * Keeps the latest I420 frame for the next draw; a frame not drawn yet is dropped.
     */
    public void setYUVData(int width, int height, byte[] i420) {
        synchronized (this) {
            mYUVData = i420;
            mYUVWidth = width;
            mYUVHeight = height;
        }
        requestRender();
    }

    public void setVideoSize(int width, int height) {
        mShowConfig.video_width = width;
        mShowConfig.video_height = height;
    }

    public void setKeepVideoRatio(boolean keep) {
        mShowConfig.keep_ratio = keep;
        requestRender();
    }

    public void setCenterMarkIcon(Bitmap icon) {
        mCenterMarkIcon = icon;
        mCenterMarkChanged = true;
        requestRender();
    }

    public void enableCenterMark(boolean enable) {
        mShowConfig.center_mark = enable;
        requestRender();
    }

    public void showHistogram(boolean show) {
        mShowConfig.show_histogram = show;
        requestRender();
    }

    public void enableZoomWithGesture(boolean enable) {
        mShowConfig.zoom_with_gesture = enable;
        requestRender();
    }

    /**
     * A frame of ratio times the view's size around its centre; 0 hides it.
     */
    public void setLineframeMark(float ratio) {
        mShowConfig.lineframe_ratio = ratio;
        requestRender();
    }

    public void setPseudoColor(int mode) {
        mShowConfig.pseudo_color = mode;
        requestRender();
    }

    public void setShowMode(SHOWMODE mode) {
        mShowConfig.show_mode = mode.ordinal();
        requestRender();
    }

    /**
     * lut is a 512x512 table of 8x8 tiles of 64x64 (see video_color.sh).
     */
    public void set3DLUT(boolean enable, Bitmap lut) {
        mShowConfig.lut_enabled = enable;
        mLut = lut;
        mLutChanged = true;
        requestRender();
    }

    public void adjustColor(ADJUSTMODE mode, float value) {
        switch (mode) {
            case BRIGHTNESS:
                mShowConfig.brightness = value;
                break;
            case CONTRAST:
                mShowConfig.contrast = value;
                break;
            case EXPOSURE:
                mShowConfig.exposure = value;
                break;
            case SHARPEN:
                mShowConfig.sharpen = value;
                break;
        }
        requestRender();
    }

    /**
     * Saves the next frame at the video's size as a JPEG at path; the answer comes through
     * Callback.onSnapshotFinish on the GL thread.
     */
    public void snapshot(final String path) {
        // set between two frames, so the frame that answers is the one that took it
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mShowConfig.mSnapshotFileName = path;
                mShowConfig.mRequestSnapshot = true;
            }
        });
        requestRender();
    }
}
