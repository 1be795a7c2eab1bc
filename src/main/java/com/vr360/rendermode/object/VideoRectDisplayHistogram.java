package com.vr360.rendermode.object;

import android.content.Context;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

/**
 * Draws a luminance histogram as a white area over the current viewport.
 */
public class VideoRectDisplayHistogram {
    int mProgram;
    FloatBuffer mVertexBuffer;

    public VideoRectDisplayHistogram(Context context) {
        mProgram = VideoRectangle.createMarkProgram(context);
    }

    /**
     * hist holds 3 equal slots per grey level 0..255 and max is its largest. Builds a triangle
     * strip with a bar per level, from the bottom up to hist / max of the height, and returns its
     * vertex count.
     */
    public int setHistData(long[] hist, long max) {
        float[] vertices = new float[256 * 4];
        for (int i = 0; i < 256; i++) {
            float x = -1 + 2f * i / 255;
            vertices[4 * i] = x;
            vertices[4 * i + 1] = -1;
            vertices[4 * i + 2] = x;
            vertices[4 * i + 3] = -1 + 2f * hist[3 * i] / max;
        }
        mVertexBuffer = VideoRectangle.floats(vertices);
        return vertices.length / 2;
    }

    /**
     * width x height is the window the caller set as the viewport.
     */
    public void draw(int width, int height, int vCount) {
        GLES30.glUseProgram(mProgram);
        GLES30.glUniformMatrix4fv(GLES30.glGetUniformLocation(mProgram, "uMVPMatrix"), 1, false, VideoRectangle.IDENTITY, 0);
        GLES30.glUniformMatrix4fv(GLES30.glGetUniformLocation(mProgram, "uTexMatrix"), 1, false, VideoRectangle.IDENTITY, 0);
        GLES30.glUniform1i(GLES30.glGetUniformLocation(mProgram, "uTextured"), 0);
        GLES30.glUniform4f(GLES30.glGetUniformLocation(mProgram, "uColor"), 1f, 1f, 1f, 1f);
        int position = GLES30.glGetAttribLocation(mProgram, "aPosition");
        GLES30.glVertexAttribPointer(position, 2, GLES30.GL_FLOAT, false, 2 * 4, mVertexBuffer);
        GLES30.glEnableVertexAttribArray(position);
        GLES30.glDisableVertexAttribArray(GLES30.glGetAttribLocation(mProgram, "aTexCoor"));
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, vCount);
    }
}
