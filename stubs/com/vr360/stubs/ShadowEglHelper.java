package com.vr360.stubs;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the GPU's EGL, which the JVM lacks: replaces GLSurfaceView's private EglHelper so
 * its GL thread runs the Renderer without EGL (GL calls are then no-ops).
 * GL is loaded inside Robolectric's sandbox but GL10 comes from the app class loader, so the
 * returned object implements both.
 */
@Implements(className = "android.opengl.GLSurfaceView$EglHelper")
public class ShadowEglHelper {
    @Implementation protected void start() { }
    @Implementation protected boolean createSurface() { return true; }
    @Implementation protected GL createGL() {
        return (GL) Proxy.newProxyInstance(ShadowEglHelper.class.getClassLoader(), new Class<?>[] {GL10.class, GL.class},
                (p, m, a) -> m.getReturnType() == boolean.class ? Boolean.FALSE
                        : m.getReturnType() == int.class ? 0
                        : "toString".equals(m.getName()) ? "FakeGL10" : null);
    }
    @Implementation protected int swap() { return 0x3000; /* EGL_SUCCESS */ }
    @Implementation protected void destroySurface() { }
    @Implementation protected void finish() { }
}
