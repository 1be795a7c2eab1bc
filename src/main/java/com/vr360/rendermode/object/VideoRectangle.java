/*
 * Draws the flat video on a full-viewport quad and can lay marks over it. There are three
 * programs: two video programs share one vertex shader and one colour-adjustment fragment part,
 * which is appended after either the three-plane YUV sampling code or the external OES sampling
 * code. The third program draws the marks. Each draw picks the video program from cfg.yuv_input,
 * binds its textures to units 0 to 3, sets the picture uniforms and draws the quad. Then, unless
 * marks is false, it switches to the mark program for the line frame and the centre icon.
 * IDENTITY, floats and createMarkProgram are package-level so the histogram and FBO classes in
 * this package reuse them.
 */
package com.vr360.rendermode.object;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLES11Ext;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.vr360.VR360View;
import com.vr360.rendermode.utils.ShaderUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The flat video on a -1..1 quad, drawn with the picture settings of ShowConfig, then the view's
 * marks (line frame, centre mark) over the whole viewport. A null MVPMatrix draws the quad over the
 * whole viewport.
 */
public class VideoRectangle {
    /**
     * Column-major identity, set in the static block below. It is shared across the package and
     * handed straight to GL, so it must stay unchanged; scaled works on a clone for that reason.
     */
    static final float[] IDENTITY = new float[16];
    // flips the texture's y: I420 planes and bitmaps are uploaded top row first
    static final float[] FLIP = {1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1};

    static {
        Matrix.setIdentityM(IDENTITY, 0);
    }

    /**
     * Program handles from ShaderUtil.createProgram, which gives 0 when a shader fails to build or
     * link.
     */
    int mOesProgram, mYuvProgram, mMarkProgram;
    /**
     * The quad's corners counter-clockwise from bottom left. The same four points make two
     * triangles under GL_TRIANGLE_FAN and the frame outline under GL_LINE_LOOP.
     */
    FloatBuffer mVertexBuffer = floats(-1, -1, 1, -1, 1, 1, -1, 1);
    /**
     * Texture coordinates matching each corner above, with (0, 0) at bottom left. The tex matrix
     * passed to drawQuad transforms them in the shader.
     */
    FloatBuffer mTexCoorBuffer = floats(0, 0, 1, 0, 1, 1, 0, 1);

    /**
     * Builds GL programs, so it has to run on a thread with a current GL context, like every draw.
     */
    public VideoRectangle(Context context) {
        Resources res = context.getResources();
        String vertex = ShaderUtil.loadFromAssetsFile("video_vertex.sh", res);
        String color = ShaderUtil.loadFromAssetsFile("video_color.sh", res);
        // The sampling part comes first and the shared colour part is appended after it, so the
        // two video programs differ only in how they read the source.
        mOesProgram = ShaderUtil.createProgram(vertex, ShaderUtil.loadFromAssetsFile("video_oes.sh", res) + color);
        mYuvProgram = ShaderUtil.createProgram(vertex, ShaderUtil.loadFromAssetsFile("video_yuv.sh", res) + color);
        mMarkProgram = createMarkProgram(context);
    }

    /**
     * Each call links a new program. VideoRectDisplayHistogram calls this to get the same mark
     * shader.
     */
    static int createMarkProgram(Context context) {
        Resources res = context.getResources();
        return ShaderUtil.createProgram(ShaderUtil.loadFromAssetsFile("video_vertex.sh", res),
                ShaderUtil.loadFromAssetsFile("mark.sh", res));
    }

    /**
     * GL reads client arrays from a direct buffer in native byte order; eight floats take 32 bytes
     * here. The position goes back to 0 so GL reads from the first value, not from the end the put
     * left it at.
     */
    static FloatBuffer floats(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void draw(VR360View.ShowConfig showConfig) {
        draw(showConfig, true);
    }

    /**
     * VideoRectFBO passes its withMarks flag here to read back the picture with or without
     * overlays.
     */
    void draw(VR360View.ShowConfig cfg, boolean marks) {
        int program = cfg.yuv_input ? mYuvProgram : mOesProgram;
        GLES30.glUseProgram(program);
        if (cfg.yuv_input) {
            // The three planes go to units 0, 1 and 2, and the LUT goes to unit 3, so no two
            // samplers share a unit.
            bindTexture(program, "sTextureY", 0, GLES30.GL_TEXTURE_2D, cfg.yuv_textures[0]);
            bindTexture(program, "sTextureU", 1, GLES30.GL_TEXTURE_2D, cfg.yuv_textures[1]);
            bindTexture(program, "sTextureV", 2, GLES30.GL_TEXTURE_2D, cfg.yuv_textures[2]);
        } else {
            bindTexture(program, "sTexture", 0, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cfg.oes_texture);
        }
        // The LUT is bound even when lut_enabled is false; only the uLut flag tells the shader
        // whether to use it.
        bindTexture(program, "sLut", 3, GLES30.GL_TEXTURE_2D, cfg.lut_texture);
        GLES30.glUniform1f(GLES30.glGetUniformLocation(program, "uBrightness"), cfg.brightness);
        GLES30.glUniform1f(GLES30.glGetUniformLocation(program, "uContrast"), cfg.contrast);
        GLES30.glUniform1f(GLES30.glGetUniformLocation(program, "uExposure"), cfg.exposure);
        GLES30.glUniform1f(GLES30.glGetUniformLocation(program, "uSharpen"), cfg.sharpen);
        // One texel step in texture units. For example, 1920 x 1080 gives (1/1920, 1/1080). It
        // depends on video_width and video_height being the source size, not the view size.
        GLES30.glUniform2f(GLES30.glGetUniformLocation(program, "uTexelSize"), 1f / cfg.video_width, 1f / cfg.video_height);
        GLES30.glUniform1i(GLES30.glGetUniformLocation(program, "uShowMode"), cfg.show_mode);
        GLES30.glUniform1i(GLES30.glGetUniformLocation(program, "uPseudoColor"), cfg.pseudo_color);
        GLES30.glUniform1i(GLES30.glGetUniformLocation(program, "uLut"), cfg.lut_enabled ? 1 : 0);
        // YUV input always uses FLIP and ignores cfg.tex_matrix. OES input uses the caller's
        // tex_matrix as given.
        drawQuad(program, cfg.MVPMatrix == null ? IDENTITY : cfg.MVPMatrix, cfg.yuv_input ? FLIP : cfg.tex_matrix,
                GLES30.GL_TRIANGLE_FAN);
        // Returning here leaves the video program and its textures bound.
        if (!marks) {
            return;
        }
        GLES30.glUseProgram(mMarkProgram);
        if (cfg.lineframe_ratio > 0) {
            // a green frame of ratio times the view around its centre
            GLES30.glUniform1i(GLES30.glGetUniformLocation(mMarkProgram, "uTextured"), 0);
            GLES30.glUniform4f(GLES30.glGetUniformLocation(mMarkProgram, "uColor"), 0f, 1f, 0f, 1f);
            // The frame is drawn in the same framebuffer over the video. For example, ratio 0.8
            // scales the corners to ±0.8, giving an outline at 80% of the view's width and height.
            drawQuad(mMarkProgram, scaled(cfg.lineframe_ratio, cfg.lineframe_ratio), IDENTITY, GLES30.GL_LINE_LOOP);
        }
        if (cfg.center_mark) {
            // the icon at its own pixel size in the middle of the view
            GLES30.glEnable(GLES30.GL_BLEND);
            // Standard alpha blending lets the video show through the icon's transparent pixels.
            // Blending is turned off again below so the next frame's video draw is opaque.
            GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);
            GLES30.glUniform1i(GLES30.glGetUniformLocation(mMarkProgram, "uTextured"), 1);
            // Unit 0 is reused for the icon; the video draw has already finished with it.
            bindTexture(mMarkProgram, "sTexture", 0, GLES30.GL_TEXTURE_2D, cfg.center_mark_texture);
            // The cast avoids integer division, which would give 0. For example, a 64 px icon in a
            // 1280 px wide view gives 0.05; the quad then spans 0.1 GL units, or 64 px. Drawn like
            // this, the icon keeps its own pixel size whatever the view size.
            drawQuad(mMarkProgram, scaled((float) cfg.center_mark_width / cfg.view_width,
                    (float) cfg.center_mark_height / cfg.view_height), FLIP, GLES30.GL_TRIANGLE_FAN);
            GLES30.glDisable(GLES30.GL_BLEND);
        }
    }

    /**
     * Post-multiplying a scale onto identity scales x and y and leaves z alone.
     */
    private static float[] scaled(float x, float y) {
        float[] m = IDENTITY.clone();
        Matrix.scaleM(m, 0, x, y, 1);
        return m;
    }

    /**
     * The unit is made active before the bind, so the texture lands on that unit. glUniform1i
     * writes to the program in use, so the caller must have called glUseProgram on program first.
     */
    private static void bindTexture(int program, String name, int unit, int target, int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0 + unit);
        GLES30.glBindTexture(target, texture);
        GLES30.glUniform1i(GLES30.glGetUniformLocation(program, name), unit);
    }

    /**
     * The caller must already have program in use. Uniform and attribute locations are looked up
     * on every call, not cached.
     */
    private void drawQuad(int program, float[] mvpMatrix, float[] texMatrix, int mode) {
        GLES30.glUniformMatrix4fv(GLES30.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES30.glUniformMatrix4fv(GLES30.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        int position = GLES30.glGetAttribLocation(program, "aPosition");
        int texCoor = GLES30.glGetAttribLocation(program, "aTexCoor");
        GLES30.glVertexAttribPointer(position, 2, GLES30.GL_FLOAT, false, 2 * 4, mVertexBuffer);
        GLES30.glVertexAttribPointer(texCoor, 2, GLES30.GL_FLOAT, false, 2 * 4, mTexCoorBuffer);
        GLES30.glEnableVertexAttribArray(position);
        GLES30.glEnableVertexAttribArray(texCoor);
        // Four vertices: the two triangles of the fan, or the closed outline of the loop.
        GLES30.glDrawArrays(mode, 0, 4);
    }
}
