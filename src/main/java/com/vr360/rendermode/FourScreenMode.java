/*
 * Splits the surface into four quadrants and draws a separate hemisphere in each. Each quadrant
 * has its own tilt, heading and scale, held in one GestureParams entry. A drag picks its quadrant
 * from the point where it began, a pinch from its focus, and a fling from the stored fling focus;
 * each changes only that quadrant's entry. Automatic motion turns all four together. onDraw sets a
 * perspective frustum for the whole surface, advances any fling, then draws each quadrant through
 * drawOne. reset gives the quadrants headings 90 apart with the same tilt and scale.
 */
package com.vr360.rendermode;

import android.content.Context;
import android.opengl.GLES30;

import com.vr360.VR360View;
import com.vr360.rendermode.object.Hemisphere;
import com.vr360.rendermode.utils.FisheyeParams;
import com.vr360.rendermode.utils.GestureParams;

public class FourScreenMode extends AbsMode {

    Hemisphere[] mHemispheres = new Hemisphere[4];
    GestureParams[] mGestureParams;

    float mFlingFocusX;
    float mFlingFocusY;

    public FourScreenMode(Context context) {
        super(context);
        // Set to 2 so the mScale == 1 early return in onScale is not taken; each quadrant's zoom
        // lives in its own GestureParams.
        mScale = 2.0f;
        mGestureParams = new GestureParams[4];
        for (int i = 0; i < 4; i++) {
            mHemispheres[i] = new Hemisphere(context);
            mGestureParams[i] = new GestureParams();
        }
    }

    @Override
    public void onViewPort(int width, int height) {
        GLES30.glViewport(0, 0, width, height);
        float effectWidth = 0.f;
        float effectHeight = 0.f;
        if(width > height) {
            effectWidth = width;
            effectHeight = height;
        } else {
            effectWidth = height;
            effectHeight = width;
        }
        float ratio = effectWidth / effectHeight;

        if(width > height) {
            mMatrixState.setProjectFrustum(-ratio, ratio, -1, 1, 4, 100);
        } else {
            mMatrixState.setProjectFrustum(-1, 1, -ratio, ratio, 4, 100);
        }
        mMatrixState.setCamera(0,0,8f,0f,0f,0f,0f,1.0f,0.0f);
    }

    @Override
    public void onDraw(boolean auto, VR360View.ShowConfig showConfig, int id, int sharpType, int width, int height, FisheyeParams fisheyeParams) {
        this.width = width;
        this.height = height;
        onViewPort(width, height);
        computeScroll();
        int renderWidth = width / 2;
        int renderHeight = height / 2;
        // Touch indices run 0, 1 across the top and 2, 3 across the bottom, but GL viewports start
        // at the bottom-left. So the lower-left viewport draws index 2 and the upper-left draws
        // index 0, and each picture stays under the finger that moves it.
        GLES30.glViewport(0, 0, renderWidth, renderHeight);
        drawOne(2, id, fisheyeParams);
        GLES30.glViewport(renderWidth, 0, renderWidth, renderHeight);
        drawOne(3, id, fisheyeParams);
        GLES30.glViewport(0, renderHeight, renderWidth, renderHeight);
        drawOne(0, id, fisheyeParams);
        GLES30.glViewport(renderWidth, renderHeight, renderWidth, renderHeight);
        drawOne(1, id, fisheyeParams);
    }



    private void drawOne(int i, int id, FisheyeParams fisheyeParams) {
        // The model matrix is reset first so one quadrant's transform does not carry into the
        // next. Then comes the scale, the tilt about x by mDeltaY and the spin about z by mDeltaX.
        mMatrixState.resetModelMatrix();
        mMatrixState.scale(mGestureParams[i].mScale, mGestureParams[i].mScale, mGestureParams[i].mScale);
        mMatrixState.rotate(mGestureParams[i].mDeltaY, 1, 0, 0);
        mMatrixState.rotate(mGestureParams[i].mDeltaX, 0, 0, 1);
        mHemispheres[i].draw(id, mMatrixState.getMVPMatrix(), fisheyeParams, false);
    }

    @Override
    public boolean onScroll(float distanceX, float distanceY, float firstDownX, float firstDownY) {

        if(!mScroller.isFinished()){
            mScroller.forceFinished(true);
        }

        int index = getIndexWithXY(firstDownX, firstDownY);
        // Pixels are scaled by 0.2 into rotation, and the tilt is clamped to [-65, 0]; e.g. a
        // distanceY of 100 adds 20 before the clamp.
        mGestureParams[index].mDeltaX += distanceX * 0.2f;
        mGestureParams[index].mDeltaY += distanceY * 0.2f;
        mGestureParams[index].mDeltaY = Math.max(-65, Math.min(0, mGestureParams[index].mDeltaY));
        return true;
    }

    @Override
    public boolean onScale(float focusX, float focusY, float factor) {
        if(mScale == 1) return true;
        if(!mScroller.isFinished()){
            mScroller.forceFinished(true);
        }
        // Only the quadrant under the pinch focus zooms; the others keep their scale.
        int index = getIndexWithXY(focusX, focusY);
        // The quadrant's scale is multiplied by the factor and clamped to [5.5, 20].
        mGestureParams[index].mScale *= factor;
        mGestureParams[index].mScale = Math.max(5.5f, Math.min(20f, mGestureParams[index].mScale));
        return true;
    }

    @Override
    public void reset() {

        // Every quadrant starts at the lower bounds that onScroll and onScale enforce: a tilt of
        // -65 and a scale of 5.5.
        for(GestureParams item : mGestureParams) {
            item.mDeltaY = -65.0f;
            item.mScale = 5.5f;
        }
        // The headings step by 90 in clockwise screen order: top-left 0, top-right 270,
        // bottom-right 180, bottom-left 90.
        mGestureParams[0].mDeltaX = 0.0f;
        mGestureParams[2].mDeltaX = 90.0f;
        mGestureParams[3].mDeltaX = 180.0f;
        mGestureParams[1].mDeltaX = 270.f;
    }

    private int getIndexWithXY(float x, float y) {
        // width / 2 and height / 2 are integer halves, so on an odd size the middle pixel row or
        // column goes to the lower or right quadrant.
        if(y < height / 2) {
            return x < width / 2 ? 0 : 1;
        } else {
            return x < width / 2 ? 2 : 3;
        }
    }

    @Override
    public void computeScroll() {
        if(!mScroller.isFinished() && mScroller.computeScrollOffset()) {
            float dx = mScroller.getCurrX() - lastScrollerX;
            // The focus that onFling stored picks the quadrant, so a fling keeps turning the
            // quadrant it started in.
            int index = getIndexWithXY(mFlingFocusX, mFlingFocusY);
            mGestureParams[index].mDeltaX += dx * 0.2f;
            lastScrollerX = mScroller.getCurrX();
        } else {
            // 恢复
            lastScrollerX = 0;
            if(mAutoMotion) {
                // x,y 自动移动
                double drawWidth = width / 4.0;
                double distance = -drawWidth / 50 / 4;
                for (GestureParams param : mGestureParams) {
                    param.mDeltaX += 0.2f * distance;
                }
            }

        }
    }

    /**
     * The focus is stored for computeScroll, and the fling is bounded to a quarter of the view
     * width.
     */
    @Override
    public void onFling(float velocityX, float velocityY, float focusX, float focusY) {
        this.mFlingFocusX = focusX;
        this.mFlingFocusY = focusY;
        // 惯性事件，仅仅处理拖动
        mScroller.fling(0, 0, (int)(-velocityX), 0, velocityX < 0 ? 0 : -width / 4, velocityX < 0 ? width / 4 : 0, 0, 0);
    }
}
