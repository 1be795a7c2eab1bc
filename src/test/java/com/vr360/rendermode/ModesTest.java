package com.vr360.rendermode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.vr360.rendermode.object.Plane;
import com.vr360.rendermode.utils.FisheyeParams;
import com.vr360.rendermode.utils.GestureParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ModesTest {
    Context context = RuntimeEnvironment.getApplication();

    static void draw(AbsMode mode) {
        mode.onDraw(false, null, 1, 0, 1000, 500, new FisheyeParams());
    }

    static void later() {
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
    }

    @Test
    public void binaryDragAndFlingMoveHalfAUnitPerWidth() {
        BinaryScreenMode mode = new BinaryScreenMode(context);
        mode.onScroll(500, 0, 0, 0); // no size before the first draw
        assertEquals(0, mode.mDeltaX, 0);
        draw(mode);
        mode.onScroll(500, 0, 0, 0);
        assertEquals(0.25f, mode.mDeltaX, 1e-6f);
        // a fling travels at most one width
        mode.onFling(-100000, 0, 0, 0);
        later();
        draw(mode);
        assertEquals(0.75f, mode.mDeltaX, 1e-6f);
    }

    @Test
    public void cylinderScrollsOrMorphsByTheLongerAxisAndResets() throws Exception {
        CylinderMode mode = new CylinderMode(context);
        // built whole before any draw: the first vertex sits at -90 degrees, z = -0.75
        Field vertices = Plane.class.getDeclaredField("mVertexBuffer");
        vertices.setAccessible(true);
        assertEquals(-0.75f, ((FloatBuffer) vertices.get(mode.mCylinder)).get(2), 1e-6f);
        draw(mode);
        mode.onScroll(100, 50, 0, 0);
        assertEquals(0.05f, mode.mDeltaX, 1e-6f);
        assertEquals(0, mode.mDeltaY, 0);
        // half the height morphs all the way, and no further
        mode.onScroll(0, 125, 0, 0);
        assertEquals(0.5f, mode.mDeltaY, 1e-6f);
        assertEquals(0.5f, mode.mCylinder.ratio, 1e-6f);
        mode.onScroll(0, 1000, 0, 0);
        assertEquals(1, mode.mDeltaY, 0);
        mode.onScroll(0, -2000, 0, 0);
        assertEquals(0, mode.mDeltaY, 0);
        mode.onScroll(0, 1000, 0, 0);
        mode.reset();
        assertArrayEquals(new float[]{0, 0, 1}, new float[]{mode.mDeltaX, mode.mDeltaY, mode.mScale}, 0);
        assertEquals(1, mode.mCylinder.ratio, 0);
        Field scroll = Plane.class.getDeclaredField("mDeltaX");
        scroll.setAccessible(true);
        assertEquals(0, scroll.getFloat(mode.mCylinder), 0);
    }

    @Test
    public void fourScreenGesturesActOnTheTouchedQuadrantWithinLimits() {
        FourScreenMode mode = new FourScreenMode(context);
        draw(mode);
        GestureParams topRight = mode.mGestureParams[1];
        mode.onScroll(10, 50, 800, 100);
        assertArrayEquals(new float[]{2, 0}, new float[]{topRight.mDeltaX, topRight.mDeltaY}, 1e-5f);
        mode.onScroll(0, -400, 800, 100);
        assertEquals(-65, topRight.mDeltaY, 0);
        mode.onScale(800, 100, 2);
        assertEquals(5.5f, topRight.mScale, 0);
        mode.onScale(800, 100, 10);
        assertEquals(20, topRight.mScale, 0);
        assertEquals(0, mode.mGestureParams[0].mDeltaX, 0);

        mode.reset();
        float[] spins = new float[4];
        for (int i = 0; i < 4; i++) {
            spins[i] = mode.mGestureParams[i].mDeltaX;
            assertArrayEquals(new float[]{-65, 5.5f}, new float[]{mode.mGestureParams[i].mDeltaY, mode.mGestureParams[i].mScale}, 0);
        }
        assertArrayEquals(new float[]{0, 270, 90, 180}, spins, 0);
        // a fling from the bottom left turns that quadrant by at most a quarter width (250 px, 50°)
        mode.onFling(-100000, 0, 100, 400);
        later();
        draw(mode);
        assertEquals(140, mode.mGestureParams[2].mDeltaX, 1e-4f);
    }

    @Test
    public void hemisphereDragsDownIntoSecondModeZoomsThereAndPinchesBack() {
        HemisphereMode mode = new HemisphereMode(context);
        draw(mode);
        mode.onScroll(100, 0, 0, 0);
        assertEquals(-0.314f, mode.mPhi, 1e-5f);
        mode.onScroll(0, -100, 0, 0); // upward drags do nothing in the first mode
        assertEquals(0, mode.mDeltaY, 0);
        mode.onScale(0, 0, 2); // no zoom outside the second mode
        assertEquals(1, mode.mScale, 0);
        // a drag of 100 px of a 250 px half height, then release: it runs on to the second mode
        mode.onScroll(0, 100, 0, 0);
        assertEquals(-0.4f, mode.mDeltaY, 1e-6f);
        assertTrue(mode.from1to2);
        mode.onActionUp();
        later();
        draw(mode);
        assertTrue(mode.secondMode);
        assertEquals(-1, mode.mDeltaY, 0);
        mode.onScale(0, 0, 1.5f);
        assertEquals(1.5f, mode.mScale, 1e-6f);
        mode.onScale(0, 0, 2);
        assertEquals(2, mode.mScale, 0);
        mode.onScale(0, 0, 0.1f);
        assertEquals(1, mode.mScale, 0);
        // pinching in at scale 1 leaves the second mode and animates back to the first
        mode.onScale(0, 0, 0.9f);
        assertTrue(mode.from2to1);
        assertEquals(-0.98f, mode.mDeltaY, 0);
        mode.onActionUp();
        later();
        draw(mode);
        assertTrue(mode.firstMode);
        assertEquals(0, mode.mDeltaY, 0);

        mode.onScroll(0, 50, 0, 0);
        mode.reset();
        assertFalse(mode.from1to2);
        assertArrayEquals(new float[]{0, 1.5708f, 0, 1}, new float[]{mode.mDeltaY, mode.mTheta, mode.mPhi, mode.mScale}, 0);
    }

    @Test
    public void hemisphereFlingUnderAutoMotionStartsFromItsOwnStart() {
        HemisphereMode mode = new HemisphereMode(context);
        mode.mAutoMotion = true;
        draw(mode);
        mode.onFling(-100000, 0, 0, 0);
        later();
        draw(mode); // the fling ends a full width on
        draw(mode); // one auto step
        float phi = mode.mPhi;
        mode.onFling(-100000, 0, 0, 0);
        draw(mode); // no time has passed: the new fling has not moved yet
        assertEquals(phi, mode.mPhi, 1e-6f);
    }
}
