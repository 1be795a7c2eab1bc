/*
 * Reads shader source from the app's assets and compiles and links it into GLES 3.0 programs.
 * Failures are logged and reported as null or 0 instead of throwing, so the callers' handles can
 * silently be 0. The GL calls need a current GL context on the calling thread.
 */
package com.vr360.rendermode.utils;

import android.content.res.Resources;
import android.opengl.GLES30;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ShaderUtil {
    private static final String TAG = "ShaderUtil";

    /**
     * The text of an asset, or null when it can't be read.
     */
    public static String loadFromAssetsFile(String name, Resources resources) {
        try (InputStream in = resources.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // read gives -1 at the end of the stream, which ends the loop; the try-with-resources
            // then closes the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Decoded as UTF-8, with Windows line endings turned into plain newlines.
            return out.toString("UTF-8").replaceAll("\\r\\n", "\n");
        } catch (Exception e) {
            Log.e(TAG, "loadFromAssetsFile " + name, e);
            return null;
        }
    }

    /**
     * Gives 0 on a compile error and deletes the failed shader object, so nothing is left behind.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES30.glCreateShader(type);
        GLES30.glShaderSource(shader, source);
        GLES30.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "compile: " + GLES30.glGetShaderInfoLog(shader));
            GLES30.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Returns the linked program, or 0 when a shader does not build or the program does not link.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES30.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES30.GL_FRAGMENT_SHADER, fragmentSource);
        // Both shaders must build before any program object is created.
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES30.glCreateProgram();
        GLES30.glAttachShader(program, vertex);
        GLES30.glAttachShader(program, fragment);
        GLES30.glLinkProgram(program);
        int[] linked = new int[1];
        GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, linked, 0);
        // A link error deletes the program and reports 0, the same value as a shader failure.
        if (linked[0] == 0) {
            Log.e(TAG, "link: " + GLES30.glGetProgramInfoLog(program));
            GLES30.glDeleteProgram(program);
            return 0;
        }
        return program;
    }
}
