package com.vr360.rendermode;

import android.content.Context;
import android.widget.Scroller;

import com.vr360.VR360View;
import com.vr360.rendermode.utils.FisheyeParams;
import com.vr360.rendermode.utils.MatrixState;

// SKELETON: to be written (issue 5)
public abstract class AbsMode {
    protected MatrixState mMatrixState = new MatrixState();
    protected int width, height;
    protected Scroller mScroller;
    protected float mDeltaX, mDeltaY, mScale = 1;
    protected int lastScrollerX;
    protected boolean mAutoMotion;

    public AbsMode(Context context) { mScroller = new Scroller(context); }
    public abstract void onViewPort(int width, int height);
    public void onDraw(VR360View.ShowConfig showConfig) { }
    public void onDraw(boolean auto, VR360View.ShowConfig showConfig, int id, int sharpType, int width, int height, FisheyeParams fisheyeParams) { }
    public abstract void computeScroll();
    public abstract boolean onScroll(float distanceX, float distanceY, float firstX, float firstY);
    public abstract void onFling(float velocityX, float velocityY, float focusX, float focusY);
    public abstract boolean onScale(float focusX, float focusY, float factor);
    public boolean onDoubleTap(float x, float y) { return false; }
    public void onActionUp() { }
    public void reset() { }
}
