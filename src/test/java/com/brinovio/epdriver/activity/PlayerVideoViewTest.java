/*
 * Drives the live playback screen under Robolectric with one synthetic frame and checks what
 * reaches the GL layer. openWithFrame builds PlayRealTimeActivity and pushes one frame through the
 * player's private onYuvData. Each check then changes a control and polls ShadowGLRecorder.seen,
 * through drawsWith and waitFor, until a later frame shows the expected uniform or draw call.
 * Other checks look at view visibility, the toast and the files written. seen is static and shared
 * by all tests, so drawsWith clears it before acting, and stale entries from earlier frames cannot
 * pass a check.
 */
package com.brinovio.epdriver.activity;

import static com.brinovio.epdriver.activity.ShadowGLRecorder.seen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.brinovio.epdriver.R;
import com.brinovio.epdriver.basic.MyConfiguration;
import com.brinovio.epdriver.lut.FunButton;
import com.brinovio.epdriver.util.AppHelper2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLRecorder.class)
public class PlayerVideoViewTest {

    /**
     * Polls up to 500 times at 10 ms, about five seconds, then asserts once more, so a condition
     * that never holds fails the test instead of hanging it.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    /** The live view, with one 16x8 frame handed over as the native player does. */
    static PlayRealTimeActivity openWithFrame() throws InterruptedException {
        AppHelper2.initDir();
        Intent intent = new Intent().putExtra("url", "/nonexistent.mp4");
        PlayRealTimeActivity a = Robolectric.buildActivity(PlayRealTimeActivity.class, intent).setup().get();
        // The frame is handed over only once mH264DeCoder is non-null; polling covers the case
        // where it is set after setup returns.
        waitFor(() -> a.mH264DeCoder != null);
        // 192 bytes is one 16x8 frame at 1.5 bytes per pixel: 128 luma bytes plus two 32-byte
        // chroma planes.
        ReflectionHelpers.callInstanceMethod(a.simplePlayer, "onYuvData", ClassParameter.from(byte[].class, new byte[192]),
                ClassParameter.from(int.class, 192), ClassParameter.from(int.class, 16), ClassParameter.from(int.class, 8));
        return a;
    }

    /** Does action, then waits until a frame is drawn with expected. */
    static void drawsWith(String expected, Runnable action) throws InterruptedException {
        // Clearing first means only frames drawn after the action can match.
        seen.clear();
        action.run();
        waitFor(() -> seen.contains(expected));
    }

    static void touch(View v, long down, long at, int action, float x) {
        // Every event uses y = 100 and no meta state, so only x and the timing vary between
        // gestures.
        v.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, 100, 0));
    }

    @Test
    public void pictureToolsReachTheNextFrame() throws Exception {
        PlayRealTimeActivity a = openWithFrame();
        // Each expected string is the uniform value that must follow from the control; for
        // example, luminance progress 75 must arrive as uBrightness=0.25, written in
        // Float.toString form.
        drawsWith("uBrightness=0.25", () -> ((SeekBar) a.findViewById(R.id.sb_luminance)).setProgress(75));
        drawsWith("uContrast=1.25", () -> ((SeekBar) a.findViewById(R.id.sb_contrast)).setProgress(75));
        drawsWith("uExposure=0.5", () -> ((SeekBar) a.findViewById(R.id.sb_exposure)).setProgress(75));
        drawsWith("uSharpen=-0.5", () -> ((SeekBar) a.findViewById(R.id.sb_sharpen)).setProgress(25));
        drawsWith("uPseudoColor=2", () -> a.findViewById(R.id.cb_pseudo_color).performClick());
        drawsWith("uShowMode=4", () -> a.findViewById(R.id.cb_single_color).performClick());
        drawsWith("uLut=1", () -> a.findViewById(R.id.cb_lut_3d).performClick());
        // the line frame: the unit square scaled to 0.618 of the view
        drawsWith("uMVPMatrix=0.618,0.0", () -> a.findViewById(R.id.cb_lineframe_mark).performClick());
        drawsWith("uTextured=1", () -> ((CheckBox) a.findViewById(R.id.cb_center_mark)).setChecked(true));
        // 256 levels, two vertices each
        drawsWith("draw5:512", () -> ((CheckBox) a.findViewById(R.id.cb_luminance_hist)).setChecked(true));
    }

    @Test
    public void rgbButtonCyclesChannelViews() throws Exception {
        PlayRealTimeActivity a = openWithFrame();
        FunButton rgb = a.findViewById(R.id.cb_rgb_color);
        int[] icons = {R.drawable.rgb_r, R.drawable.rgb_g, R.drawable.rgb_b, R.drawable.rgb_all};
        for (int i = 0; i < 4; i++) {
            // Click i leads to mode and index (i + 1) % 4 and icon icons[i]: the first click gives
            // 1 with rgb_r, and the fourth wraps to 0 with rgb_all.
            drawsWith("uShowMode=" + (i + 1) % 4, rgb::performClick);
            assertEquals((i + 1) % 4, rgb.getIndex());
            assertEquals(icons[i], shadowOf(rgb.getButtonDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void tapTogglesControlsAndGesturesMoveThePicture() throws Exception {
        PlayRealTimeActivity a = openWithFrame();
        View video = a.findViewById(R.id.sv_video);
        View controls = a.findViewById(R.id.ll_play_control);
        long t = SystemClock.uptimeMillis();
        touch(video, t, t, MotionEvent.ACTION_DOWN, 50);
        touch(video, t, t + 10, MotionEvent.ACTION_UP, 50);
        // Idling 400 ms of main-looper time runs the delayed tap handling before visibility is
        // read.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, controls.getVisibility());

        // with gesture zoom on, a drag of 100 px to the right moves the picture right
        ((CheckBox) a.findViewById(R.id.cb_gesture)).setChecked(true);
        // The expected x translation treats the view width as 2 units, as in device coordinates;
        // for a 400 px view, 100 px would be 0.5.
        float moved = 2f * 100 / video.getWidth();
        t = SystemClock.uptimeMillis();
        seen.clear();
        touch(video, t, t, MotionEvent.ACTION_DOWN, 50);
        touch(video, t, t + 500, MotionEvent.ACTION_MOVE, 150);
        touch(video, t, t + 1000, MotionEvent.ACTION_UP, 150);
        waitFor(() -> seen.contains("uMVPMatrix=1.0," + moved));
        // a double tap puts it back, and is no click
        t = SystemClock.uptimeMillis();
        touch(video, t, t, MotionEvent.ACTION_DOWN, 50);
        touch(video, t, t + 10, MotionEvent.ACTION_UP, 50);
        drawsWith("uMVPMatrix=1.0,0.0", () -> {
            // The second tap starts 100 ms after the first, which makes the pair a double tap.
            long t2 = SystemClock.uptimeMillis() + 100;
            touch(video, t2, t2, MotionEvent.ACTION_DOWN, 50);
            touch(video, t2, t2 + 10, MotionEvent.ACTION_UP, 50);
        });
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // Controls are still GONE here, so the double tap did not toggle them the way the single
        // tap did.
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    public void snapshotWritesJpegAndReportsSuccess() throws Exception {
        PlayRealTimeActivity a = openWithFrame();
        File dir = new File(MyConfiguration.PATH_CACHE_IMAGE);
        // The count is taken before the click, so only the new snapshot adds to it.
        int before = dir.list().length;
        a.findViewById(R.id.btn_camera).performClick();
        waitFor(() -> {
            // The toast is posted to the main looper, so each poll idles it before reading the
            // latest toast.
            ShadowLooper.idleMainLooper();
            return a.getString(R.string.capture_succed).equals(ShadowToast.getTextOfLatestToast());
        });
        File[] files = dir.listFiles((d, name) -> name.endsWith(".jpg"));
        assertEquals(before + 1, files.length);
        for (File f : files) assertTrue(f.length() > 0);
    }
}
