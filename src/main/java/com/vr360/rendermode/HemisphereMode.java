/*
 * Views a hemisphere through a perspective camera that rests in one of two states. In the first,
 * mDeltaY is 0 and the camera sits at height 4. In the second, mDeltaY is -1, the height
 * mInitHeight + mDeltaT has dropped to 0, and vertical drags tilt the view. A vertical drag with
 * positive distanceY moves mDeltaY from the first state toward the second. When the finger lifts,
 * mScrollerBetweenS1S2 animates the rest of the way. In the second state, a pinch in at scale 1
 * sets from2to1, and the lift animates mDeltaY back to 0. Each onDraw advances the scrollers, then
 * computeStatus snaps the ends and derives the camera height, the tilt limit, mTheta and the up
 * sign.
 */
package com.vr360.rendermode;

import android.content.Context;
import android.opengl.GLES30;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.vr360.VR360View;
import com.vr360.rendermode.object.Hemisphere;
import com.vr360.rendermode.utils.FisheyeParams;

public class HemisphereMode extends AbsMode {
    Hemisphere mHemisphere;
    protected float mDeltaT = 0;
    protected float mMaxTheta = 0;
    /**
     * 1.5708 is about pi/2, which puts the camera target at about (0, 0, -2), straight down the z
     * axis.
     */
    protected float mTheta = 1.5708f;
    protected float mPhi = 0;
    protected float mSign = 1;
    protected float mInitHeight = 4;
    boolean firstMode = true;
    boolean secondMode = false;
    boolean from1to2 = false;
    boolean from2to1 = false;
    Scroller mScrollerBetweenS1S2;

    public HemisphereMode(Context context) {
        super(context);
        mHemisphere = new Hemisphere(context);
        // 1-2
        mScrollerBetweenS1S2 = new Scroller(context, new LinearInterpolator());
    }

    @Override
    public void reset() {
        // Both scrollers are stopped so no running animation overwrites the restored state on the
        // next frame.
        super.reset();

        if(!mScroller.isFinished()){
            mScroller.forceFinished(true);
        }
        if(!mScrollerBetweenS1S2.isFinished()) {
            // 正在切换效果 1：0.0 -> 1.0; 2：1.0-> 0.0
                mScrollerBetweenS1S2.forceFinished(true);
        }

        mDeltaT = 0;
        mMaxTheta = 0;
        mTheta = 1.5708f;
        mPhi = 0;
        mSign = 1;
        mInitHeight = 4;
        firstMode = true;
        secondMode = false;
        from1to2 = false;
        from2to1 = false;
    }

    @Override
    public void onViewPort(int width, int height) {

    }

    @Override
    public void onDraw(boolean auto, VR360View.ShowConfig showConfig, int id, int sharpType, int width, int height, FisheyeParams fisheyeParams) {
        this.width = width;
        this.height = height;
        GLES30.glViewport(0, 0, width, height);
        computeScroll();
        computeStatus();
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
            // Halving the bounds and dividing them by mScale narrows the frustum as mScale goes
            // from 1 to 2. At 2 it shows half the extent at the near plane of 1.
            mMatrixState.setProjectFrustum(-ratio / 2 / mScale, ratio / 2 / mScale, -1f / 2 / mScale, 1f / 2 / mScale, 1, 10);
        } else {
            mMatrixState.setProjectFrustum(-1f / 2 / mScale, 1f / 2 / mScale, -ratio / 2 / mScale, ratio / 2 / mScale, 1, 10);
        }
        // The camera sits on the z axis at height mInitHeight + mDeltaT and looks at a point 2
        // units away, at polar angle mTheta and heading mPhi. The up vector is (0, 0, mSign).
        mMatrixState.setCamera(0,0,mInitHeight + mDeltaT,
                (float) (2 * Math.cos(mTheta) * Math.cos(mPhi)),
                (float) (2 * Math.cos(mTheta) * Math.sin(mPhi)),
                (float)(-2 * Math.sin(mTheta)),
                0f,0f,mSign);
        mHemisphere.draw(id, mMatrixState.getMVPMatrix(), fisheyeParams, false);
    }


    @Override
    public boolean onScroll(float distanceX, float distanceY, float firstDownX, float firstDownY) {
        // While the animation between states runs, drags are ignored so it can finish.
        if(!mScrollerBetweenS1S2.isFinished()){
            return true;
        }

        if(!mScroller.isFinished()){
            mScroller.forceFinished(true);
        }

        if(Math.abs(distanceX) >= Math.abs(distanceY)) {
            // A drag across the full width turns mPhi by 3.14 radians.
            mPhi = (float) (mPhi - distanceX / width * 3.14);
        } else {
            if(firstMode || from1to2)  {
                // In the first state only a positive distanceY counts, and it moves mDeltaY toward
                // -1; dragging half the height (integer height / 2) subtracts 1 before the clamp.
                if (distanceY <= 0) return true;
                mDeltaY += -distanceY / (height / 2);
                mDeltaY = Math.max(-1f, Math.min(0.f, mDeltaY));
                from1to2 = true;
                firstMode = false;
                // Crossing -0.99 during the drag snaps to the second state at once, without
                // waiting for the lift animation.
                if(mDeltaY < -0.99f) {
                    mDeltaY = -1f;
                    firstMode = false;
                    secondMode = true;
                    from1to2 = false;
                }
            } else if (from2to1) {
                // Vertical drags are ignored while returning to the first state.
                return true;
            } else {

                // In the second state, vertical drags tilt mTheta within mMaxTheta of 1.5708.
                mTheta += distanceY / (height / 2);
                mTheta = Math.max(1.5708f - mMaxTheta, Math.min(mMaxTheta + 1.5708f, mTheta));
            }
        }
        return true;
    }

    @Override
    public boolean onScale(float focusX, float focusY, float factor) {
        if(!mScrollerBetweenS1S2.isFinished()){
            return true;
        }
        if(!mScroller.isFinished()){
            mScroller.forceFinished(true);
        }
        // Outside the second state, pinching only holds mScale at 1.
        if(!secondMode) {
            mScale = 1;
            return true;
        }
        if(mScale <= 1.01f && factor <= 0.999f ) {
            mScale =1;  // 回到1的效果
            // -0.98 lies between computeStatus's snap limits of -0.01 and -0.99, so no snap
            // happens; onActionUp then animates from the matching -980.
            mDeltaY = -0.98f; // 认为是 1-1.5
            from2to1 = true;
            secondMode = false;
            return true;
        }
        mScale *= factor;
        mScale = Math.max(1f, Math.min(2, mScale));
        mMaxTheta = (float) (Math.atan(2f / (mInitHeight + mDeltaT)) - Math.atan(2f / mInitHeight));
        return true;
    }



    @Override
    public void computeScroll() {
        if(!mScrollerBetweenS1S2.isFinished() && mScrollerBetweenS1S2.computeScrollOffset()) {
            // The animation runs in thousandths, so y -980 maps to mDeltaY -0.98.
            mDeltaY = mScrollerBetweenS1S2.getCurrY() / 1000f;
            mDeltaY = Math.max(-1f, Math.min(0.f, mDeltaY));
        } else if(!mScroller.isFinished() && mScroller.computeScrollOffset()) {
            float dx = mScroller.getCurrX() - lastScrollerX;
            mPhi = (float) (mPhi - dx / width * 3.14);
            lastScrollerX = mScroller.getCurrX();
        } else {
            // 恢复
            lastScrollerX = 0;
            if(mAutoMotion) {
                // x,y 自动移动
                double drawWidth = -width / 4.0;
                double distance = drawWidth / 50 / 4;
                mPhi = (float) (mPhi - distance / width * 3.14);
            }
        }
    }

    public void computeStatus() {
        // 计算
        if(mDeltaY > - 0.01f) {
            mDeltaY  = 0f;
            firstMode = true;
            secondMode = false;
            from2to1 = false;
        }

        if(mDeltaY < - 0.99f) {
            mDeltaY = -1f;
            firstMode = false;
            secondMode = true;
            from1to2 = false;
            from2to1 = false;
        }
        // mDeltaY -1 gives mDeltaT -4 and a camera height of 0; -0.5 gives a height of 2.
        mDeltaT = mInitHeight * mDeltaY;
        // First guess: the angle from the axis to radius 2 seen from height t, less the same angle
        // seen from height 4. At t = 4 this is 0; at t = 0 it is about 1.107.
        mMaxTheta = (float) (Math.atan(2f / (mInitHeight + mDeltaT)) - Math.atan(2f / mInitHeight));
        float r = 2;
        float t = mInitHeight + mDeltaT;
        float T = (float) Math.tan(mMaxTheta);
        float T2 = T * T;
        float a = T2 + 1;
        float b = 2 * T2 * t;
        float c = T2 * t * t - 4;
        // yp is the positive root of (T²+1)y² + 2T²ty + T²t² - 4 = 0. That is the y of the point
        // where a line through (0, -t) with slope T meets the circle of radius 2. The limit
        // becomes that point's angle from the circle's centre. At t = 4, T = 0, yp = 2 and the
        // limit is 0. At t = 0, T = 2, yp ≈ 0.894 and the limit stays about 1.107.
        float yp = (-b + (float) Math.sqrt(b * b - 4 * a * c)) / (2 * a);
        mMaxTheta = (float) Math.atan((float) Math.sqrt(r * r - yp * yp) / yp);
        // During a transition the view is pinned to the tilt limit, so it follows the moving
        // camera.
        if(from2to1 || from1to2) mTheta = mMaxTheta + 1.5708f;
        // The up sign flips when mTheta crosses about pi/2.
        if(mTheta > 1.5707) {
            mSign = 1;
        } else {
            mSign = -1;
        }
    }

    @Override
    public void onFling(float velocityX, float velocityY, float focusX, float focusY) {
        if(!mScrollerBetweenS1S2.isFinished()){
            return;
        }
        if(!mScroller.isFinished()){
            mScroller.forceFinished(true);
        }
        // 惯性事件，仅仅处理拖动
        mScroller.fling(0, 0, (int)(-velocityX), 0, velocityX < 0 ? 0 : -width, velocityX < 0 ? width : 0, 0, 0);
    }

    @Override
    public void onActionUp() {
        // A lift during an animation already running does not restart it.
        if(!mScrollerBetweenS1S2.isFinished()){
            return;
        }

        if(from1to2) {
            // Values are in thousandths, and the duration is 2 ms per unit. For example, mDeltaY
            // -0.4 starts at -400 and moves -600 over 1200 ms to reach -1.
            int startY = (int) (mDeltaY * 1000f);
            int disY = (int) ((-1 - mDeltaY) * 1000f);
            int duration =  (int) (Math.abs(disY) *  2000f / 1000f);
            mScrollerBetweenS1S2.startScroll(0, startY, 0, disY, duration);
        } else if(from2to1) {
            // Returns from -980 to 0 over 1960 ms, after which computeStatus snaps to the first
            // state.
            int startY = -980; // -0.98
            int duration = (int) (Math.abs(startY) *  2000f / 1000f);
            mScrollerBetweenS1S2.startScroll(0, startY, 0, -startY, duration);
        }
    }
}
