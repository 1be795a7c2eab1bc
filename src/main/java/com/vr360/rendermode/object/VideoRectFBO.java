package com.vr360.rendermode.object;

import android.content.Context;
import android.opengl.GLES30;

import com.vr360.VR360View;

import java.nio.ByteBuffer;

/**
 * Draws the video into an offscreen framebuffer of the size given to resetSize and reads it back.
 */
public class VideoRectFBO {
    VideoRectangle mRect;
    int[] mFrameBuffer = new int[1];
    int[] mTexture = new int[1];
    int mWidth, mHeight;

    public VideoRectFBO(Context context) {
        mRect = new VideoRectangle(context);
        GLES30.glGenFramebuffers(1, mFrameBuffer, 0);
        GLES30.glGenTextures(1, mTexture, 0);
    }

    public void resetSize(int width, int height) {
        if (width == mWidth && height == mHeight) {
            return;
        }
        mWidth = width;
        mHeight = height;
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mTexture[0]);
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, width, height, 0, GLES30.GL_RGBA,
                GLES30.GL_UNSIGNED_BYTE, null);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFrameBuffer[0]);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                mTexture[0], 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    /**
     * Returns the RGBA pixels, bottom row first, or null when GL reported an error on the way (an
     * error left by an earlier call counts too, and is cleared by reading it). withMarks also draws
     * the view's marks.
     */
    public byte[] drawFBO(boolean withMarks, VR360View.ShowConfig showConfig) {
        byte[] pixels = new byte[mWidth * mHeight * 4];
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFrameBuffer[0]);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        mRect.draw(showConfig, withMarks);
        GLES30.glReadPixels(0, 0, mWidth, mHeight, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, ByteBuffer.wrap(pixels));
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        return GLES30.glGetError() == GLES30.GL_NO_ERROR ? pixels : null;
    }
}
