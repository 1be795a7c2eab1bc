package com.vr360.stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stands in for the window system, which on a phone gives a GLSurfaceView its surface once the
 * view is laid out on screen (SurfaceHolder.Callback surfaceCreated, then surfaceChanged with the
 * size). Under Robolectric no window does that, so once a renderer is set this shadow watches the
 * view's layout and fires the holder's callbacks itself; ShadowEglHelper then lets the GL thread
 * run the renderer.
 */
@Implements(GLSurfaceView.class)
public class ShadowWindowSurface extends ShadowGLSurfaceView {
    @RealObject GLSurfaceView realView;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        reflector(GLSurfaceViewReflector.class, realView).setRenderer(renderer);
        realView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            boolean created;

            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (r - l <= 0 || b - t <= 0 || (created && r - l == or - ol && b - t == ob - ot)) return;
                FakeSurfaceHolder holder = getFakeSurfaceHolder();
                if (!created) {
                    created = true;
                    for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                        callback.surfaceCreated(holder);
                    }
                }
                // GLSurfaceView waits there until its GL thread has drawn a frame of the new size
                holder.emitSurfaceChanged(PixelFormat.RGBA_8888, r - l, b - t);
            }
        });
    }

    @ForType(GLSurfaceView.class)
    interface GLSurfaceViewReflector {
        @Direct
        void setRenderer(GLSurfaceView.Renderer renderer);
    }
}
