/*
 * Renders the same texture on two stacked planes, each filling half the surface height. Plane 0's
 * horizontal scroll offset is held half a unit ahead of plane 1's. Drags, flings and automatic
 * motion all add to mDeltaX, and each time the sum is pushed to both planes, so the two halves
 * move together. Each onDraw recomputes the viewport and projection, advances any fling through
 * computeScroll, then draws the two halves. Scaling is accepted but ignored.
 */
package com.vr360.rendermode;

import android.content.Context;
import android.opengl.GLES30;

import com.vr360.VR360View;
import com.vr360.rendermode.object.Plane;
import com.vr360.rendermode.utils.FisheyeParams;

public class BinaryScreenMode extends AbsMode{

    Plane[] mPlanes;

    public BinaryScreenMode(Context context) {
        super(context);
        mPlanes = new Plane[2];
        mPlanes[0] = new Plane(context);
        mPlanes[1] = new Plane(context);
        // Starts plane 0 half a unit ahead of plane 1, the same gap that onScroll and
        // computeScroll keep.
        mPlanes[0].setScrollX(0.5f);
    }

    @Override
    public void onViewPort(int width, int height) {
        GLES30.glViewport(0, 0, width, height);
        // The ratio is always the long side over the short side, so it is at least 1; e.g.
        // 1920x1080 gives 1.78 and keeps the unit projection, while 2400x1000 gives 2.4 and widens
        // the x range.
        float ratio = width > height ? (float) width / height : (float) height / width;
        if(ratio > 2) {
            mMatrixState.setProjectOrthoM(-ratio, ratio, -1, 1, 4, 100);
        } else {
            mMatrixState.setProjectOrthoM(-1, 1, -1, 1, 4, 100);
        }
        mMatrixState.setCamera(0,0,8f,0f,0f,0f,0f,1.0f,0.0f);
    }

    @Override
    public void onDraw(boolean auto, VR360View.ShowConfig showConfig, int id, int sharpType, int width, int height, FisheyeParams fisheyeParams) {
        onViewPort(width, height);
        this.width = width;
        this.height = height;
        mMatrixState.resetModelMatrix();
        computeScroll();
        // GL viewports start at the bottom-left, so plane 0 fills the lower half and plane 1 the
        // upper half.
        GLES30.glViewport(0, 0, width, height / 2);
        mPlanes[0].draw(id, mMatrixState.getMVPMatrix(), fisheyeParams, true);
        GLES30.glViewport(0, height / 2, width, height / 2);
        mPlanes[1].draw(id, mMatrixState.getMVPMatrix(), fisheyeParams, true);
    }

    @Override
    public boolean onScroll(float distanceX, float distanceY, float firstDownX, float firstDownY) {
        mScroller.forceFinished(true);
        // Avoids dividing by zero before onDraw has stored a width.
        if (width == 0) return true;
        // A full-width drag adds 0.5 offset units; e.g. 540 px on a 1080 px view adds 0.25.
        mDeltaX += distanceX / width / 2;
        mPlanes[0].setScrollX(mDeltaX + 0.5f);
        mPlanes[1].setScrollX(mDeltaX);
        return true;

    }


    @Override
    public void computeScroll() {
        if(!mScroller.isFinished() && mScroller.computeScrollOffset()) {
            float dx = mScroller.getCurrX() - lastScrollerX;
            mDeltaX += dx / width  / 2;
            mPlanes[0].setScrollX(mDeltaX + 0.5f);
            mPlanes[1].setScrollX(mDeltaX);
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
                mPlanes[0].setScrollX(mDeltaX + 0.5f);
                mPlanes[1].setScrollX(mDeltaX);
            }
        }
    }

    /**
     * The fling starts at 0 with the negated velocity and is bounded to one view width in the
     * direction of travel; computeScroll feeds the change in its x position into mDeltaX.
     */
    @Override
    public void onFling(float velocityX, float velocityY, float focusX, float focusY) {
        // 惯性事件，仅仅处理拖动
        mScroller.fling(0, 0, (int)(-velocityX), 0, velocityX < 0 ? 0 : -width, velocityX < 0 ? width : 0, 0, 0);
    }

    @Override
    public boolean onScale(float focusX, float focusY, float factor) {
        return true;
    }
}
