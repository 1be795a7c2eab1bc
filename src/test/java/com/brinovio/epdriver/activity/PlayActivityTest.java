/*
 * Robolectric tests of the local-file player and the live player. Each test fires the player's
 * static start method from a blank caller activity, then builds the activity from the intent that
 * start queued. Sources are generated H.264 clips or a path that does not exist. Decoding happens
 * off the main thread, so waitFor sleeps in real time and also advances the main looper.
 * dialogShown looks for a shown dialog by its loading text, and tearDown destroys whichever
 * activity was started last.
 */
package com.brinovio.epdriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinovio.epdriver.R;
import com.brinovio.epdriver.basic.MyConfiguration;
import com.brinovio.epdriver.util.AppHelper2;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A plain activity used only as the starter; its shadow captures the intents the player start
     * methods fire.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Set by start, so tearDown always destroys the latest player. Every test must start one, or
     * tearDown fails on null.
     */
    private ActivityController<? extends PlayBaseActivity> controller;

    @After
    public void tearDown() {
        // In the recording test the live player is destroyed by hand and this field then points to
        // the local player, so each activity is destroyed once.
        controller.pause().stop().destroy();
    }

    @Test
    public void playsRecordingWithTimesAndDragSeeks() throws Exception {
        // 40 frames at 10 fps is a 4 s clip, which is why the total reads 00:00:04.
        PlayLocalActivity a = local(mp4(40).getPath());
        TextView total = a.findViewById(R.id.tv_total_time);
        TextView played = a.findViewById(R.id.tv_play_time);
        SeekBar bar = a.findViewById(R.id.sb_play);
        waitFor(() -> bar.getProgress() >= 30);
        assertEquals("00:00:04", total.getText().toString());
        assertEquals("00:00:01", played.getText().toString());
        assertFalse(dialogShown(R.string.connect_loading));
        // a drag back to the start seeks there: playing on never moves the bar back
        touch(bar, MotionEvent.ACTION_DOWN);
        touch(bar, MotionEvent.ACTION_UP);
        waitFor(() -> bar.getProgress() < 20 && played.getText().toString().equals("00:00:00"));
    }

    @Test
    public void showsSnapshotWithoutPlayBar() throws Exception {
        File jpg = tmp.newFile("shot.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_3BYTE_BGR), "jpg", jpg);
        PlayLocalActivity a = local(jpg.getPath());
        waitFor(() -> a.mConnected && !dialogShown(R.string.connect_loading));
        assertEquals(View.GONE, a.findViewById(R.id.ll_play_sb).getVisibility());
    }

    @Test
    public void liveViewConnectsFeedsDecoderThenDisconnects() throws Exception {
        // 20 frames give a 2 s clip.
        PlayRealTimeActivity a = live(mp4(20).getPath());
        waitFor(() -> a.mConnected && !dialogShown(R.string.connect_loading) && a.mH264DeCoder.inited());
        // the local source ends after 2 s, as a broken stream would
        waitFor(() -> dialogShown(R.string.connect_disconnect));
    }

    @Test
    public void unopenableSourceTimesOutAndPhotoThenRecordingFail() throws Exception {
        // A path inside the temporary folder that is never created.
        PlayRealTimeActivity a = live(new File(tmp.getRoot(), "missing.mp4").getPath());
        waitFor(() -> dialogShown(R.string.connect_timeout));
        a.findViewById(R.id.btn_camera).performClick();
        waitFor(() -> dialogShown(R.string.capture_failed));
        // Closes the capture-failure dialog before the recording attempts.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_delete).performClick();
        // the next failure shows its own text
        a.findViewById(R.id.btn_record).performClick();
        a.findViewById(R.id.btn_record).performClick();
        waitFor(() -> dialogShown(R.string.record_failed));
    }

    @Test
    public void recordWritesMp4ThatLocalPlayerOpens() throws Exception {
        // Called before recording; the recording is later looked for in PATH_CACHE_VIDEO.
        AppHelper2.initDir();
        PlayRealTimeActivity a = live(mp4(40).getPath());
        waitFor(() -> a.mConnected);
        TextView recordTime = a.findViewById(R.id.tv_record_time);
        a.findViewById(R.id.btn_record).performClick();
        assertEquals(app.getString(R.string.recording), ShadowToast.getTextOfLatestToast());
        assertTrue(recordTime.isShown());
        // The record timer shows mm:ss, so 00:01 means one second has been recorded.
        waitFor(() -> recordTime.getText().toString().equals("00:01"));
        a.findViewById(R.id.btn_record).performClick();
        waitFor(() -> app.getString(R.string.record_succed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recordTime.isShown());
        controller.pause().stop().destroy();

        // listFiles gives null if the directory does not exist. The last name in sorted order is
        // the one opened.
        File[] videos = new File(MyConfiguration.PATH_CACHE_VIDEO).listFiles();
        Arrays.sort(videos);
        PlayLocalActivity local = local(videos[videos.length - 1].getPath());
        TextView total = local.findViewById(R.id.tv_total_time);
        // Allows a recorded length of 1 to 3 s, depending on when the stop click landed.
        waitFor(() -> total.getText().toString().matches("00:00:0[123]") && local.mConnected);
    }

    @Test
    public void soundTogglesVolumeAndIcon() throws Exception {
        // A url these tests never wait to connect; only the controls are checked.
        PlayRealTimeActivity a = live("none");
        View audio = a.findViewById(R.id.btn_audio);
        // The player's shadow keeps the volume it was last given, read here by reflection.
        Object player = Shadow.extract(a.simplePlayer);
        audio.performClick();
        assertEquals(0, (int) ReflectionHelpers.getField(player, "volume"));
        assertEquals(R.mipmap.camera_voice_off, shadowOf(audio.getBackground()).getCreatedFromResId());
        audio.performClick();
        assertEquals(100, (int) ReflectionHelpers.getField(player, "volume"));
        assertEquals(R.mipmap.camera_voice_on, shadowOf(audio.getBackground()).getCreatedFromResId());
    }

    @Test
    public void lockDisablesControlsAndUnlockRestores() throws Exception {
        PlayRealTimeActivity a = live("none");
        // Every control that the lock must disable. The lock button itself stays enabled so it can
        // unlock.
        int[] ids = {R.id.btn_back, R.id.btn_more, R.id.btn_record, R.id.btn_camera, R.id.btn_setting,
                R.id.cb_luminance_hist, R.id.cb_center_mark, R.id.cb_gesture, R.id.cb_lineframe_mark, R.id.cb_rgb_color};
        a.findViewById(R.id.btn_lock).performClick();
        for (int id : ids) {
            assertFalse(a.findViewById(id).isEnabled());
        }
        assertTrue(a.findViewById(R.id.btn_lock).isEnabled());
        a.findViewById(R.id.btn_lock).performClick();
        for (int id : ids) {
            assertTrue(a.findViewById(id).isEnabled());
        }
    }

    @Test
    public void controlBarHidesAfterFiveSecondsAndBackLeaves() throws Exception {
        PlayRealTimeActivity a = live("none");
        View controls = a.findViewById(R.id.ll_play_control);
        // The looper clock is virtual: after 4 s the bar still shows, and one more second hides
        // it. So it hides at 5 s.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(controls.isShown());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(controls.isShown());
        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void lostNetworkOffCameraWifiShowsConnecting() throws Exception {
        PlayRealTimeActivity a = live(new File(tmp.getRoot(), "missing.mp4").getPath());
        waitFor(() -> dialogShown(R.string.connect_timeout));
        WifiInfo info = ShadowWifiInfo.newInstance();
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The first network callback registered on the ConnectivityManager, which the test calls
        // directly.
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();
        // still on the camera's Wi-Fi: the status stays
        shadowOf(info).setSSID("wf01abc");
        shadowOf(wm).setConnectionInfo(info);
        callback.onLost(ShadowNetwork.newInstance(1));
        assertTrue(dialogShown(R.string.connect_timeout));
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wm).setConnectionInfo(info);
        // With a different SSID the same loss event replaces the timeout dialog with the loading
        // one.
        callback.onLost(ShadowNetwork.newInstance(1));
        assertTrue(dialogShown(R.string.connect_loading));
        assertFalse(dialogShown(R.string.connect_timeout));
    }

    private PlayLocalActivity local(String path) {
        PlayLocalActivity.start(caller, path);
        return start(PlayLocalActivity.class);
    }

    private PlayRealTimeActivity live(String url) {
        PlayRealTimeActivity.start(caller, url);
        return start(PlayRealTimeActivity.class);
    }

    private <T extends PlayBaseActivity> T start(Class<T> type) {
        // getNextStartedActivity takes the intent that the start method fired and removes it from
        // the caller's queue.
        ActivityController<T> c = Robolectric.buildActivity(type, shadowOf(caller).getNextStartedActivity()).setup();
        controller = c;
        return c.get();
    }

    /** An H.264 .mp4 of the given frames of noise at 10 fps, a key frame every second. */
    private File mp4(int frames) throws Exception {
        File file = tmp.newFile("clip.mp4");
        try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, 160, 120, 0)) {
            recorder.setFormat("mp4");
            recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
            recorder.setFrameRate(10);
            recorder.setGopSize(10);
            recorder.start();
            Frame frame = new Frame(160, 120, Frame.DEPTH_UBYTE, 3);
            // The fixed seed gives the same clip on every run.
            Random noise = new Random(1);
            byte[] pixels = new byte[160 * 120 * 3];
            for (int i = 0; i < frames; i++) {
                // noise: packets bigger than a default MediaCodec buffer
                noise.nextBytes(pixels);
                ((ByteBuffer) frame.image[0]).put(pixels).rewind();
                recorder.record(frame);
            }
        }
        return file;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // One pointer at x = 1 and half the height, with the down time equal to the event time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, view.getHeight() / 2f, 0));
    }

    private static boolean dialogShown(int text) {
        // A dialog matches only while it is still showing, not just because it was shown once.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView tv = d.findViewById(R.id.tv_loading);
            if (d.isShowing() && tv.getText().toString().equals(RuntimeEnvironment.getApplication().getString(text))) {
                return true;
            }
        }
        return false;
    }

    /** Polls for up to 15 s, letting the main looper's clock run along. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // 300 rounds of 50 ms make the 15 s. The real sleep gives the decoder threads time to run,
        // and idling the looper runs the UI updates they posted.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // Checks once more so a timeout fails as an assertion.
        assertTrue(condition.call());
    }
}
