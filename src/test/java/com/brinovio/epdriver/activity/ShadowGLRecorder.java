/*
 * Robolectric shadow of GLES20 that the live-view test installs, so uniform and draw calls become
 * strings in the static set seen. glGetUniformLocation hands out each uniform name's index in
 * names as its location. The glUniform and glDrawArrays overrides map that location back to the
 * name.
 */
package com.brinovio.epdriver.activity;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records by name the uniforms that frames are drawn with ("uShowMode=1"; matrices as "m0,m12"),
 * and the draw calls ("draw5:512").
 */
@Implements(GLES20.class)
public class ShadowGLRecorder extends ShadowGLES20 {
    /**
     * Index in this list is the location returned, for every program alike, so one name always
     * maps to one location.
     */
    static final List<String> names = new CopyOnWriteArrayList<>();
    static final Set<String> seen = ConcurrentHashMap.newKeySet();

    @Implementation
    protected static synchronized int glGetUniformLocation(int program, String name) {
        if (!names.contains(name)) names.add(name);
        return names.indexOf(name);
    }

    @Implementation
    protected static void glUniform1i(int location, int x) {
        seen.add(names.get(location) + "=" + x);
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        seen.add(names.get(location) + "=" + x);
    }

    @Implementation
    protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] m, int offset) {
        // In OpenGL's column-major 4x4 layout, elements 0 and 12 are the x scale and the x
        // translation.
        seen.add(names.get(location) + "=" + m[offset] + "," + m[offset + 12]);
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        seen.add("draw" + mode + ":" + count);
    }
}
