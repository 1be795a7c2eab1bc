/*
 * Shows the texture either on a cylinder tilted 30 degrees about the x axis or, once vertical
 * dragging has pushed mDeltaY to 0.9 or more, on a flat plane. Horizontal drags, flings and
 * automatic motion feed mDeltaX. The cylinder scrolls by -mDeltaX and the plane by half of
 * mDeltaX. Vertical drags move mDeltaY within [0, 1] and set the cylinder's ratio to 1 - mDeltaY.
 * onDraw stores the size, sets an orthographic projection, advances any fling, then uses mDeltaY
 * to choose which object to draw. reset returns both the scroll and that choice to their start.
 */
package com.vr360.rendermode;

import android.content.Context;
import android.opengl.GLES30;

import com.vr360.VR360View;
import com.vr360.rendermode.object.Cylinder;
import com.vr360.rendermode.object.Plane;
import com.vr360.rendermode.utils.FisheyeParams;

public class CylinderMode extends AbsMode{

    Cylinder mCylinder;
    Plane mPlane;


    public CylinderMode(Context context) {
        super(context);
        mCylinder = new Cylinder(context);
        mPlane = new Plane(context);
        mPlane.setInitDeltaX(0.25f);
    }

    @Override
    public void onViewPort(int width, int height) {
        GLES30.glViewport(0, 0, width, height);
        float effectWidth;
        float effectHeight;
        // The long side always maps to the wider projection axis: landscape widens x by ratio and
        // portrait widens y. For example, 1080x1920 gives ratio 1.78 and a y range of [-1.78,
        // 1.78].
        if(width > height) {
            effectWidth = width;
            effectHeight = height;
        } else {
            effectWidth = height;
            effectHeight = width;
        }
        float ratio = effectWidth / effectHeight;

        if(width > height) {
            mMatrixState.setProjectOrthoM(-ratio, ratio, -1, 1, 4, 100);
        } else {
            mMatrixState.setProjectOrthoM(-1, 1, -ratio, ratio, 4, 100);
        }
        mMatrixState.setCamera(0,0,8f,0f,0f,0f,0f,1.0f,0.0f);
    }

    @Override
    public void onDraw(boolean auto, VR360View.ShowConfig showConfig, int id, int sharpType, int width, int height, FisheyeParams fisheyeParams) {
        this.width = width;
        this.height = height;
        onViewPort(width, height);
        computeScroll();
        mMatrixState.resetModelMatrix();
        // At 0.9 or more the plane replaces the cylinder; the cylinder's ratio, 1 - mDeltaY, is
        // down to 0.1 at the switch.
        if(mDeltaY >= .9f) {
            mPlane.draw(id, mMatrixState.getMVPMatrix(), fisheyeParams, true);
        } else {
            mMatrixState.rotate(30f, 1, 0, 0);
            mCylinder.draw(id, mMatrixState.getMVPMatrix(), fisheyeParams, true);
        }
    }
    @Override
    public boolean onScroll(float distanceX, float distanceY, float firstDownX, float firstDownY) {
        if(!mScroller.isFinished()){
            mScroller.forceFinished(true);
        }
        if (width == 0 || height == 0) {
            return true;
        }
        // Only the dominant axis of a drag is used, and a tie goes to horizontal.
        if(Math.abs(distanceX) >= Math.abs(distanceY)) {
            mDeltaX += distanceX / width / 2;
            mCylinder.setScrollX(-mDeltaX);
            mPlane.setScrollX(mDeltaX / 2);
        } else {
            // height / 2 is integer division, so dragging half the view height changes mDeltaY by
            // 1; e.g. 270 px on a 1080 px view adds 0.5, then the result is clamped to [0, 1].
            mDeltaY += distanceY / (height / 2);
            mDeltaY = Math.max(0.f, Math.min(1.f, mDeltaY));
            mCylinder.ratio = 1 - mDeltaY;
        }
        return true;
    }

    @Override
    public void reset() {
        // mDeltaY 0 selects the cylinder branch in onDraw, drawn whole and unscrolled.
        mDeltaX = 0;
        mDeltaY = 0;
        mScale = 1;
        mMatrixState.reset();
        mCylinder.ratio = 1;
        mCylinder.setScrollX(0);
        mPlane.setScrollX(0);
    }

    @Override
    public void computeScroll() {
        if(!mScroller.isFinished() && mScroller.computeScrollOffset()) {
            float dx = mScroller.getCurrX() - lastScrollerX;
            // The fling's x position is a running value, so only its change since the last frame
            // is added, scaled like a drag.
            mDeltaX += dx / width / 2;
            mCylinder.setScrollX(-mDeltaX);
            mPlane.setScrollX(mDeltaX / 2);
            lastScrollerX = mScroller.getCurrX();
        } else {
            // 恢复
            lastScrollerX = 0;
            if(mAutoMotion) {
                // x,y 自动移动
                double drawWidth = width / 2.0;
                // distance is width/400 px, so mDeltaX grows by 1/800 per frame whatever the
                // width.
                double distance = drawWidth / 50 / 4;
                mDeltaX += distance / width / 2;
                mCylinder.setScrollX(-mDeltaX);
                mPlane.setScrollX(mDeltaX / 2);
            }

        }
    }

    /**
     * The fling is bounded to one view width in the direction of travel; computeScroll turns its
     * progress into mDeltaX.
     */
    @Override
    public void onFling(float velocityX, float velocityY, float focusX, float focusY) {
        // 惯性事件，仅仅处理拖动
        mScroller.fling(0, 0, (int)(-velocityX), 0, velocityX < 0 ? 0 : -width, velocityX < 0 ? width : 0, 0, 0);
    }

    /**
     * Pinch gestures are consumed without effect in this mode.
     */
    @Override
    public boolean onScale(float focusX, float focusY, float factor) {
        return true;
    }
}
