package com.vr360.rendermode;

import android.content.Context;
import android.widget.Scroller;

import com.vr360.VR360View;
import com.vr360.rendermode.utils.FisheyeParams;
import com.vr360.rendermode.utils.MatrixState;

/**
 * Base of the render modes: the matrices, the view size of the last draw, a Scroller for flings
 * and the gesture state. Every call comes on the GL thread.
 */
public abstract class AbsMode {
    protected MatrixState mMatrixState = new MatrixState();
    protected int width, height;
    protected Scroller mScroller;
    protected float mDeltaX, mDeltaY, mScale = 1;
    protected int lastScrollerX;
    protected boolean mAutoMotion;

    public AbsMode(Context context) {
        mScroller = new Scroller(context);
    }

    public abstract void onViewPort(int width, int height);

    /**
     * The flat video's draw: sizes, settings and textures all come in showConfig.
     */
    public void onDraw(VR360View.ShowConfig showConfig) {
    }

    /**
     * The fisheye modes' draw of texture id into a width x height view.
     */
    public void onDraw(boolean auto, VR360View.ShowConfig showConfig, int id, int sharpType, int width, int height, FisheyeParams fisheyeParams) {
    }

    public abstract void computeScroll();

    public abstract boolean onScroll(float distanceX, float distanceY, float firstX, float firstY);

    public abstract void onFling(float velocityX, float velocityY, float focusX, float focusY);

    public abstract boolean onScale(float focusX, float focusY, float factor);

    public boolean onDoubleTap(float x, float y) {
        return false;
    }

    public void onActionUp() {
    }

    public void reset() {
        mDeltaX = 0;
        mDeltaY = 0;
        mScale = 1;
        mMatrixState.reset();
    }
}
