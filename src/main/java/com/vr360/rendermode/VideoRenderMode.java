/*
 * Draws the video as a flat picture, optionally letterboxed to keep its aspect ratio, and on
 * request adds a JPEG snapshot at the video's own size and a luminance histogram window in the
 * top-left corner. onDraw reads sizes and flags from the ShowConfig, keeps one MatrixManager per
 * view size, and hands each drawing pass its matrix through showConfig.MVPMatrix, which every pass
 * overwrites before it draws. The gesture callbacks edit that same MatrixManager, so pan, pinch
 * and double tap only act after the first onDraw has created it and while zoom_with_gesture was on
 * in the last frame.
 */
package com.vr360.rendermode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES30;
import android.util.Log;

import com.vr360.VR360View;
import com.vr360.rendermode.object.VideoRectDisplayHistogram;
import com.vr360.rendermode.object.VideoRectFBO;
import com.vr360.rendermode.object.VideoRectangle;
import com.vr360.rendermode.utils.MatrixManager;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoRenderMode extends AbsMode {

    MatrixManager mMatrixManager;
    VideoRectangle mPlane;
    VideoRectFBO mPlanFBO;
    VideoRectDisplayHistogram mPlaneDisplayHistogram;
    Context mContext;
    /**
     * Copy of showConfig.zoom_with_gesture from the last frame; starts true, and while it is false
     * all three gesture handlers return false and leave the transform alone.
     */
    boolean isTransformMode = true;
    /**
     * When non-null, the histogram is built from these bytes instead of an offscreen render, so
     * they must be row-major RGBA and at least 4 * (video_width / 4) * (video_height / 4) bytes
     * long.
     */
    byte[] testRGBData;
    boolean zoomed = false;

    public VideoRenderMode(Context context) {
        super(context);
        this.mContext = context;
        mPlane = new VideoRectangle(context);
        mPlanFBO = new VideoRectFBO(context);
        mPlaneDisplayHistogram = new VideoRectDisplayHistogram(context);
    }

    @Override
    public void onViewPort(int width, int height) {

    }

    @Override
    public void onDraw(VR360View.ShowConfig showConfig) {
        onViewPort(width, height);
        width = showConfig.view_width;
        height = showConfig.view_height;

        // A new MatrixManager starts untransformed, so any pan or zoom is dropped whenever the
        // view size changes, for example on rotation.
        if (mMatrixManager == null || width != mMatrixManager.width || height != mMatrixManager.height) {
            mMatrixManager = new MatrixManager(width, height);
        }

        // Switching gesture mode on or off also clears the current transform, so a zoom left over
        // from gesture mode does not stay on screen once gestures are disabled.
        if (showConfig.zoom_with_gesture != isTransformMode) {
            isTransformMode = showConfig.zoom_with_gesture;
            mMatrixManager.reset();
        }

        computeScroll();

        if (showConfig.keep_ratio) {
            GLES30.glViewport(0, 0, width, height);
            // Example: a 1920x1080 video (1.78) in a 1080x1920 view (0.56) takes the first branch,
            // giving y about ±3.16 against x ±1, so a shape spanning ±1 on both axes is drawn 1080
            // by about 608 pixels, the video's 16:9.
            float ratio = (float) showConfig.video_width / showConfig.video_height;
            float viewRatio = (float) width / height;

            if (ratio > viewRatio) {
                mMatrixState.setProjectOrthoM(-1, 1, -ratio / viewRatio, ratio / viewRatio, 4, 100);
            } else {
                mMatrixState.setProjectOrthoM(-viewRatio / ratio, viewRatio / ratio, -1, 1, 4, 100);
            }
            // The camera sits at z = 8 looking at the origin, so geometry at z = 0 lies inside the
            // near 4 and far 100 planes.
            mMatrixState.setCamera(0, 0, 8.0f, 0f, 0f, 0f, 0f, 1f, 0.0f);
            mMatrixState.setmMMatrix(mMatrixManager.getTransformMatrix());
            showConfig.MVPMatrix = mMatrixState.getMVPMatrix();
        } else {
            GLES30.glViewport(0, 0, width, height);
            // Without keep_ratio only the gesture transform is used, so the picture is stretched
            // to fill the view.
            showConfig.MVPMatrix = mMatrixManager.getTransformMatrix();
        }

        mPlane.draw(showConfig);

        if (showConfig.mRequestSnapshot) { //save
            int snapshot_width = showConfig.video_width;
            int snapshot_height = showConfig.video_height;
            // The snapshot is rendered offscreen at the video's own resolution, independent of the
            // view size and of the on-screen pan or zoom.
            GLES30.glViewport(0, 0, snapshot_width, snapshot_height);
            mPlanFBO.resetSize(snapshot_width, snapshot_height);
            // showConfig.MVPMatrix stays null after this pass until the next frame sets it again.
            showConfig.MVPMatrix = null;
            byte output[] = mPlanFBO.drawFBO(false, showConfig);

            // A null result is retried once; a second null falls through to the error log and
            // reports failure.
            if (output == null)
                output = mPlanFBO.drawFBO(false, showConfig);

            boolean succNotNull = false;

            if (output != null) {
                BufferedOutputStream filestream = null;
                try {
                    filestream = new BufferedOutputStream(new FileOutputStream(showConfig.mSnapshotFileName));
                    // ARGB_8888 uses 4 bytes per pixel, so output must hold at least
                    // snapshot_width * snapshot_height * 4 bytes or copyPixelsFromBuffer throws,
                    // which the catch turns into a failed snapshot.
                    Bitmap bitmap = Bitmap.createBitmap(snapshot_width, snapshot_height, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(output));
                    Matrix matrix = new Matrix();
                    matrix.postScale(1f, -1f);   //镜像垂直翻转
                    matrix.postScale((float) snapshot_width / snapshot_width, (float) snapshot_height / snapshot_height);
                    Bitmap bitmap_fin = Bitmap.createBitmap(bitmap, 0, 0, snapshot_width, snapshot_height, matrix, true);
                    boolean written = bitmap_fin.compress(Bitmap.CompressFormat.JPEG, 80, filestream);
                    bitmap.recycle();
                    bitmap_fin.recycle();
                    succNotNull = written;
                } catch (Exception ex) {
                    Log.e("VR360View", "OpenGLSaveFrame", ex);
                } finally {
                    if (filestream != null) {
                        try {
                            filestream.close();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                            // A failed close marks the snapshot failed even after compress
                            // reported success, since buffered bytes may not have reached the
                            // file.
                            succNotNull = false;
                        }
                    }
                }
            } else {
                Log.e("VR360View", "OpenGLSaveFrame rgba null!!");
            }
            // Set on every snapshot request. It is false when no pixels came back or when encoding,
            // writing or closing the file failed.
            showConfig.Snapshot_succeed = succNotNull;
        }

        // A 1920x1080 video gives a 480x270 sample, so the loop below visits 129,600 pixels
        // instead of about two million.
        int histogram_r = showConfig.video_width / 4;
        int histogram_c = showConfig.video_height / 4;

        if (showConfig.show_histogram) {
            byte output[] = testRGBData;

            if (output == null) {
                GLES30.glViewport(0, 0, histogram_r, histogram_c);
                mPlanFBO.resetSize(histogram_r, histogram_c);
                showConfig.MVPMatrix = null;
                output = mPlanFBO.drawFBO(false, showConfig);
            }

            if (output != null) {
                // r holds 256 grey levels with three equal counters each at index 3 * grey; b0
                // tracks the largest count and goes to setHistData with r.
                long r[], b0 = 0L;
                r = new long[256 * 3];

                // i walks columns and j rows; pixel (i, j) starts at byte 4 * (histogram_r * j +
                // i).
                for (int i = 0; i < histogram_r; i++)
                    for (int j = 0; j < histogram_c; j++) {
                        int idx = 4 * (histogram_r * j + i);
                        // Integer luma with weights 299, 587 and 114 per thousand; pure red 255
                        // gives 76245 / 1000 = 76, and white gives exactly 255.
                        int grey = ((output[idx] & 0xff) * 299 + (output[idx + 1] & 0xff) * 587
                                + (output[idx + 2] & 0xff) * 114) / 1000;
                        grey = grey < 256 ? grey : 255;
                        idx = 3 * grey;
                        r[idx] += 1;
                        r[idx + 1] = r[idx];
                        r[idx + 2] = r[idx];
                        b0 = Math.max(r[idx], b0);
                    }
                //画直方图
                int win_w = (int) (0.25f * width);       //直方图窗口宽度
                // With a 1080 pixel wide view the window is 270 by 151 pixels (270 * 9 / 16 =
                // 151.875, truncated).
                int win_h = (int) (win_w * 9.0f / 16);   //直方图窗口高度
                float[] color1 = new float[]{0.0f, 0.0f, 0.0f, 1.0f};  //直方图背景色
                float[] color2 = new float[]{0.999f, 0.999f, 0.999f, 1.0f};      //直方图窗口边框颜色

                //画出直方图窗口
                GLES30.glClearColor(color2[0], color2[1], color2[2], color2[3]);    //设置背景色
                // Scissored clears paint rectangles without geometry: this one fills white from x
                // 5 to win_w + 35, ending 5 pixels below the top edge, since GL window y counts
                // from the bottom.
                GLES30.glScissor(5, height - 20 - win_h - 5, win_w + 30, win_h + 20); //设置裁剪
                GLES30.glEnable(GLES30.GL_SCISSOR_TEST);  //裁剪测试
                GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);    //清屏
                GLES30.glDisable(GLES30.GL_SCISSOR_TEST);

                //画经过扣减的背景
                GLES30.glClearColor(color1[0], color1[1], color1[2], color1[3]);    //设置背景色
                // The black rectangle is inset 5 pixels on every side of the white one, leaving a
                // 5 pixel white frame.
                GLES30.glScissor(10, height - 20 - win_h, win_w + 20, win_h + 10); //设置裁剪
                GLES30.glEnable(GLES30.GL_SCISSOR_TEST);  //裁剪测试
                GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);    //清屏
                GLES30.glDisable(GLES30.GL_SCISSOR_TEST);

                GLES30.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                // The bars go into a win_w by win_h viewport 10 pixels inside the black area on
                // the left and top.
                GLES30.glViewport(20, height - 20 - win_h, win_w, win_h);

                int vCount = mPlaneDisplayHistogram.setHistData(r, b0);
                mPlaneDisplayHistogram.draw(win_w, win_h, vCount);

            }
        }
    }

    @Override
    public void computeScroll() {

    }

    @Override
    public boolean onDoubleTap(float x, float y) {
        // Returns false, leaving the tap to other handlers, before the first onDraw or when
        // gestures are off.
        if (mMatrixManager != null && isTransformMode) {
            mMatrixManager.reset();
            zoomed = !zoomed;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onScroll(float distanceX, float distanceY, float firstX, float firstY) {
        if (mMatrixManager != null && isTransformMode) {
            zoomed = true;
            // Android reports scroll distance as last minus current position, so negating it gives
            // the finger's movement.
            mMatrixManager.translate(-distanceX, -distanceY);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onFling(float vX, float vY, float distanceX, float distanceY) {

    }

    @Override
    public boolean onScale(float scaleX, float scaleY, float factor) {
        if (mMatrixManager != null && isTransformMode) {
            zoomed = true;
            // Pinch scales both axes by the same factor around the focus point (scaleX, scaleY).
            mMatrixManager.scale(factor, factor, scaleX, scaleY);
            return true;
        } else {
            return false;
        }
    }
}
