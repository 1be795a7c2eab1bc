/*
 * Keeps three 4x4 column-major matrices, all starting at identity. The projection and camera
 * setters replace their matrix outright. rotate and scale post-multiply the model matrix, so they
 * add up until resetModelMatrix or reset clears it. getMVPMatrix builds a new projection × view ×
 * model array on each call.
 */
package com.vr360.rendermode.utils;

import android.opengl.Matrix;

/**
 * Projection, camera and model matrices of a mode; getMVPMatrix gives their product.
 */
public class MatrixState {
    private final float[] mProjMatrix = new float[16];
    private final float[] mVMatrix = new float[16];
    private final float[] mMMatrix = new float[16];

    public MatrixState() {
        reset();
    }

    public void setProjectOrthoM(float left, float right, float bottom, float top, float near, float far) {
        Matrix.orthoM(mProjMatrix, 0, left, right, bottom, top, near, far);
    }

    public void setProjectFrustum(float left, float right, float bottom, float top, float near, float far) {
        Matrix.frustumM(mProjMatrix, 0, left, right, bottom, top, near, far);
    }

    public void setCamera(float cx, float cy, float cz, float tx, float ty, float tz, float upx, float upy, float upz) {
        Matrix.setLookAtM(mVMatrix, 0, cx, cy, cz, tx, ty, tz, upx, upy, upz);
    }

    /**
     * Copies the first 16 values of m, so m needs at least 16 entries. Later changes to m do not
     * reach mMMatrix.
     */
    public void setmMMatrix(float[] m) {
        System.arraycopy(m, 0, mMMatrix, 0, 16);
    }

    public void resetModelMatrix() {
        Matrix.setIdentityM(mMMatrix, 0);
    }

    /**
     * Post-multiplying means the last call acts on the vertices first. Rotate then scale therefore
     * scales the model before rotating it.
     */
    public void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(mMMatrix, 0, angle, x, y, z);
    }

    public void scale(float x, float y, float z) {
        Matrix.scaleM(mMMatrix, 0, x, y, z);
    }

    public void reset() {
        Matrix.setIdentityM(mProjMatrix, 0);
        Matrix.setIdentityM(mVMatrix, 0);
        Matrix.setIdentityM(mMMatrix, 0);
    }

    /**
     * Computed as P × (V × M), so a vertex goes through the model, then the camera, then the
     * projection. Fresh arrays mean a caller can keep the result across later changes.
     */
    public float[] getMVPMatrix() {
        float[] mv = new float[16];
        float[] mvp = new float[16];
        Matrix.multiplyMM(mv, 0, mVMatrix, 0, mMMatrix, 0);
        Matrix.multiplyMM(mvp, 0, mProjMatrix, 0, mv, 0);
        return mvp;
    }
}
