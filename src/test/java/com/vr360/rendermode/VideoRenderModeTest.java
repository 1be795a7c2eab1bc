/*
 * Tests the flat video mode's transform and histogram. Gestures and a ShowConfig go in, onDraw
 * writes the resulting MVPMatrix into the config, and map projects a point through it to see where
 * the frame lands in GL space. Gestures act only after a first onDraw has given the view size, and
 * only while zoom_with_gesture is set. keep_ratio scales the frame to fit. An overridden histogram
 * captures what onDraw hands it.
 */
package com.vr360.rendermode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.Matrix;

import com.vr360.VR360View;
import com.vr360.rendermode.object.VideoRectDisplayHistogram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoRenderModeTest {
    /**
     * A field initialiser, so each test starts with a new mode that has drawn no frame and holds
     * no gesture state.
     */
    VideoRenderMode mode = new VideoRenderMode(RuntimeEnvironment.getApplication());

    static VR360View.ShowConfig config(int videoW, int videoH, int viewW, int viewH, boolean keepRatio) {
        VR360View.ShowConfig c = new VR360View.ShowConfig();
        c.video_width = videoW;
        c.video_height = videoH;
        c.view_width = viewW;
        c.view_height = viewH;
        c.keep_ratio = keepRatio;
        // Gestures are on by default, so the gesture tests act; the reset test turns them off
        // itself.
        c.zoom_with_gesture = true;
        return c;
    }

    /** Where the frame's MVPMatrix puts the point (x, y). */
    static float[] map(VR360View.ShowConfig c, float x, float y) {
        float[] out = new float[4];
        Matrix.multiplyMV(out, 0, c.MVPMatrix, 0, new float[]{x, y, 0, 1}, 0);
        // Dividing by w gives normalised device coordinates for any matrix, not only affine ones
        // whose w stays 1.
        return new float[]{out[0] / out[3], out[1] / out[3]};
    }

    @Test
    public void dragPinchAndDoubleTapReset() {
        // The mode has no view size before its first onDraw, so the scroll is refused.
        assertFalse(mode.onScroll(-100, 50, 0, 0)); // no frame yet
        VR360View.ShowConfig c = config(100, 100, 1000, 500, false);
        mode.onDraw(c);
        // finger 100 px right and 50 px up: a tenth of the width and of the height, in GL units 0.2
        assertTrue(mode.onScroll(-100, 50, 0, 0));
        mode.onDraw(c);
        assertArrayEquals(new float[]{0.2f, 0.2f}, map(c, 0, 0), 1e-5f);
        // pinch x2 about the pixel (750, 125), GL (0.5, 0.5): the point under it stays
        assertTrue(mode.onScale(750, 125, 2));
        mode.onDraw(c);
        // Trace: after the pan, (0.3, 0.3) sits at (0.5, 0.5), the pinch centre, so doubling keeps
        // it there. The origin, at 0.2, goes to 0.5 + 2 × (0.2 − 0.5) = −0.1.
        assertArrayEquals(new float[]{0.5f, 0.5f}, map(c, 0.3f, 0.3f), 1e-5f);
        assertArrayEquals(new float[]{-0.1f, -0.1f}, map(c, 0, 0), 1e-5f);
        assertTrue(mode.onDoubleTap(0, 0));
        mode.onDraw(c);
        // The frame is stretched to the view without keep_ratio, so after the reset the corner (1,
        // 1) maps to the view corner again.
        assertArrayEquals(new float[]{1, 1}, map(c, 1, 1), 1e-5f);
    }

    @Test
    public void turningGestureZoomOffResetsAndIgnoresGestures() {
        VR360View.ShowConfig c = config(100, 100, 1000, 500, false);
        mode.onDraw(c);
        // Scale 3 is taken while gestures are allowed. Clearing zoom_with_gesture before the next
        // draw must drop it, as the identity corner shows.
        mode.onScale(0, 0, 3);
        c.zoom_with_gesture = false;
        mode.onDraw(c);
        assertArrayEquals(new float[]{1, 1}, map(c, 1, 1), 1e-5f);
        // With gestures off, each handler reports that it did not consume the event.
        assertFalse(mode.onScroll(10, 10, 0, 0));
        assertFalse(mode.onScale(0, 0, 2));
        assertFalse(mode.onDoubleTap(0, 0));
    }

    @Test
    public void keepRatioFitsTheLongerSide() {
        // 16:9 in a square view: full width, bars above and below
        VR360View.ShowConfig c = config(1920, 1080, 1080, 1080, true);
        mode.onDraw(c);
        // The width fills the view, and the height shrinks by (1080/1920) / (1080/1080) = 0.5625.
        assertArrayEquals(new float[]{1, 0.5625f}, map(c, 1, 1), 1e-5f);
        // 9:16 in a 16:9 view: full height, a 0.3164 wide column
        c = config(1080, 1920, 1920, 1080, true);
        mode.onDraw(c);
        // Trace: the width scale is the video ratio 1080/1920 = 0.5625 over the view ratio
        // 1920/1080, so 0.5625 × 0.5625 = 0.31640625, at full height.
        assertArrayEquals(new float[]{0.31640625f, 1}, map(c, 1, 1), 1e-5f);
    }

    @Test
    public void histogramCountsLuminanceOfTestData() {
        final long[][] got = new long[2][];
        // The override records the histogram and the max it is given, then lets the real
        // setHistData run.
        mode.mPlaneDisplayHistogram = new VideoRectDisplayHistogram(RuntimeEnvironment.getApplication()) {
            @Override
            public int setHistData(long[] hist, long max) {
                got[0] = hist;
                got[1] = new long[]{max};
                return super.setHistData(hist, max);
            }
        };
        // an 8x8 video samples 2x2 pixels: white, black, red, black
        mode.testRGBData = new byte[]{-1, -1, -1, -1, 0, 0, 0, -1, -1, 0, 0, -1, 0, 0, 0, -1};
        VR360View.ShowConfig c = config(8, 8, 100, 100, false);
        c.show_histogram = true;
        mode.onDraw(c);
        long[] hist = got[0];
        // max is the largest bin count: the two black pixels.
        assertEquals(2, got[1][0]);
        // Bins are laid out as 3 × level + slot, so indices 0 to 2 are level 0 of each slot; both
        // black pixels land there.
        assertArrayEquals(new long[]{2, 2, 2}, new long[]{hist[0], hist[1], hist[2]});
        // 255 × 299 = 76245, and integer division by 1000 gives level 76, index 228.
        assertEquals(1, hist[3 * 76]); // red: 255 * 299 / 1000
        assertEquals(1, hist[3 * 255 + 2]);
        long sum = 0;
        for (long n : hist) sum += n;
        // Four sampled pixels, each counted once in each of three slots, total 12.
        assertEquals(3 * 4, sum);
    }
}
