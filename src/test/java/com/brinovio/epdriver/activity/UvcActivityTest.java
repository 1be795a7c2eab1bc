/*
 * Robolectric tests for the USB camera screen, UvcActivity, and the way in from MainActivity. A
 * fake UsbDevice is registered with the shadow UsbManager, with or without permission, before the
 * activity is built. The tests then watch the loading dialog, toasts, button icons and the files
 * written. ShadowTexUpload records each texture plane the video view uploads, and awaitI420 uses
 * these to prove which preview size was chosen and that frames arrive as I420. tearDown closes the
 * activity and restores the shared static preview-size list and plane set, because both outlive a
 * single test.
 */
package com.brinovio.epdriver.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.opengl.GLES20;
import android.view.View;
import android.widget.TextView;

import com.brinovio.epdriver.R;
import com.brinovio.epdriver.basic.MyConfiguration;
import com.brinovio.epdriver.util.AppHelper2;
import com.jiangdg.ausbc.MultiCameraClient;
import com.jiangdg.ausbc.camera.bean.PreviewSize;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UvcActivityTest.ShadowTexUpload.class)
public class UvcActivityTest {

    /** Keeps the planes the video view uploads: "width x height @ offset / frame length". */
    @Implements(GLES20.class)
    public static class ShadowTexUpload extends ShadowGLES20 {
        static final Set<String> planes = ConcurrentHashMap.newKeySet();

        @Implementation
        protected static void glTexImage2D(int target, int level, int internalformat, int width, int height,
                                           int border, int format, int type, Buffer pixels) {
            if (pixels instanceof ByteBuffer && pixels.hasArray()) {
                // Entries read as width x height @ the buffer position where the plane starts /
                // the whole frame length; only array-backed ByteBuffers are kept, since the length
                // comes from the backing array.
                planes.add(width + "x" + height + "@" + pixels.position() + "/" + ((ByteBuffer) pixels).array().length);
            }
        }
    }

    /**
     * A copy taken before any test edits the static list, so tearDown can put it back.
     */
    private static final List<PreviewSize> SIZES = new ArrayList<>(MultiCameraClient.ICamera.PREVIEW_SIZES);
    private final Context context = RuntimeEnvironment.getApplication();
    private final UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    private final UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 239, 2, 1,
            "maker", "camera", "1.0", new UsbConfiguration[0], "1", false, true, false, false, true)
            .build(new IUsbSerialReader.Default());
    private ActivityController<UvcActivity> controller;

    @After
    public void tearDown() {
        // Tests also call tearDown directly mid-test; setting controller to null makes a later
        // call skip the activity steps.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
        // Runs what closing the activity posted before the shared state is reset.
        ShadowLooper.idleMainLooper();
        ShadowTexUpload.planes.clear();
        setSizes(SIZES);
    }

    private static void setSizes(List<PreviewSize> sizes) {
        MultiCameraClient.ICamera.PREVIEW_SIZES.clear();
        MultiCameraClient.ICamera.PREVIEW_SIZES.addAll(sizes);
    }

    private UvcActivity start(boolean permission) {
        shadowOf(usbManager).addOrUpdateUsbDevice(device, permission);
        // setup() runs create, start and resume; idling afterwards lets posted connection work
        // run.
        controller = Robolectric.buildActivity(UvcActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 600 rounds of 20 ms, about twelve seconds, idling the main looper each round
        // because results are delivered there.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText() {
        return ((TextView) dialog().findViewById(R.id.tv_loading)).getText().toString();
    }

    private static void awaitConnected(UvcActivity activity) throws InterruptedException {
        // The loading text must be showing first, so a connection that is reported before this
        // point fails here.
        assertEquals(activity.getString(R.string.connect_loading), dialogText());
        await(() -> !dialog().isShowing());
    }

    /** Waits until the view draws frames of w x h as I420: the Y plane, then U and V at a quarter each. */
    private static void awaitI420(int w, int h) throws InterruptedException {
        // For 1920x1080: n = 3110400, the Y plane is 1920x1080@0, U is 960x540@2073600 and V is
        // 960x540@2592000, all ending /3110400.
        int n = w * h * 3 / 2;
        Set<String> i420 = new HashSet<>(Arrays.asList(w + "x" + h + "@0/" + n,
                w / 2 + "x" + h / 2 + "@" + w * h + "/" + n, w / 2 + "x" + h / 2 + "@" + w * h * 5 / 4 + "/" + n));
        await(() -> ShadowTexUpload.planes.containsAll(i420));
    }

    private static int icon(View v) {
        // The button's state shows in the drawable resource its background was created from.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void connectOpensCameraAndShowsFrames() throws Exception {
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_goto).performClick();
        // Robolectric only records the started intent, so the screen is then built directly with
        // start(true).
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UvcActivity.class.getName(), next.getComponent().getClassName());

        awaitConnected(start(true));
        // the smallest size of at least 1920x1080 among 640x480 .. 2592x1944
        awaitI420(1920, 1080);
    }

    @Test
    public void picksSmallestSizeWhenItReachesFullHdAndLargestWhenNoneDoes() throws Exception {
        setSizes(Arrays.asList(new PreviewSize(2592, 1944), new PreviewSize(1920, 1080)));
        awaitConnected(start(true));
        awaitI420(1920, 1080);
        // Closes the first screen and restores the default sizes, which the next line replaces
        // again.
        tearDown();
        setSizes(Arrays.asList(new PreviewSize(1280, 720), new PreviewSize(640, 480)));
        awaitConnected(start(true));
        // Neither 1280x720 nor 640x480 reaches 1920x1080, so the larger one is used.
        awaitI420(1280, 720);
    }

    @Test
    public void nv21ToYuv420pSplitsUAndVPlanes() {
        // NV21 is the Y plane followed by interleaved V,U pairs; with 4x2 that is 8 Y bytes then
        // two pairs. The result keeps Y and puts all U bytes before all V bytes.
        byte[] nv21 = {1, 2, 3, 4, 5, 6, 7, 8, 'v', 'u', 'V', 'U'};
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 'u', 'U', 'v', 'V'}, UvcActivity.nv21ToYuv420p(nv21, 4, 2));
    }

    @Test
    public void recordRunsTimeAndWritesPlayableMp4() throws Exception {
        AppHelper2.initDir();
        File dir = new File(MyConfiguration.PATH_CACHE_VIDEO);
        // Names present before recording, so the new file can be found by difference.
        List<String> before = Arrays.asList(dir.list());
        UvcActivity activity = start(true);
        awaitConnected(activity);
        TextView time = activity.findViewById(R.id.tv_record_time);
        activity.findViewById(R.id.btn_record).performClick();
        assertEquals(activity.getString(R.string.recording), ShadowToast.getTextOfLatestToast());
        assertEquals("00:00", time.getText().toString());
        await(() -> {
            // Each round advances the main clock one second, so the timer moves past 00:00.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return !"00:00".equals(time.getText().toString());
        });
        activity.findViewById(R.id.btn_record).performClick();
        assertEquals(View.GONE, time.getVisibility());
        await(() -> activity.getString(R.string.record_succed).equals(ShadowToast.getTextOfLatestToast()));

        List<String> after = new ArrayList<>(Arrays.asList(dir.list()));
        after.removeAll(before);
        assertEquals(1, after.size());
        assertTrue(after.get(0).endsWith(".mp4"));
        // Opening the file with FFmpeg shows it is a real video: 1920 wide, matching the size the
        // camera picks by default, with at least one decodable frame.
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(new File(dir, after.get(0)))) {
            grabber.start();
            assertEquals(1920, grabber.getImageWidth());
            assertNotNull(grabber.grabImage());
        }
    }

    @Test
    public void audioButtonPlaysMicUntilCameraCloses() {
        UvcActivity activity = start(true);
        View audio = activity.findViewById(R.id.btn_audio);
        // Each click flips the microphone, seen as the voice icon going on, off and on again.
        audio.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.mipmap.camera_voice_on, icon(audio));
        audio.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.mipmap.camera_voice_off, icon(audio));
        audio.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.mipmap.camera_voice_on, icon(audio));
        // leaving the screen closes the camera: CLOSED stops the microphone
        tearDown();
        assertEquals(R.mipmap.camera_voice_off, icon(audio));
    }

    @Test
    public void errorBeforeFramesShowsTimeout() {
        // the camera is listed but may not be opened
        UvcActivity activity = start(false);
        assertTrue(dialog().isShowing());
        // The timeout text is already showing once start returns.
        assertEquals(activity.getString(R.string.connect_timeout), dialogText());
    }

    @Test
    public void photoThenRecordingFailWithOwnTextAndDetachShowsDisconnect() throws Exception {
        UvcActivity activity = start(true);
        awaitConnected(activity);
        // with the app's folders gone, neither a photo nor a recording can be written
        File cache = new File(MyConfiguration.PATH_CACHE), away = new File(cache.getPath() + "-away");
        // The rename is undone in finally so later tests still find the folders.
        cache.renameTo(away);
        try {
            activity.findViewById(R.id.btn_camera).performClick();
            await(() -> dialog().isShowing() && activity.getString(R.string.capture_failed).equals(dialogText()));
            // Clicks the capture-failed dialog's iv_delete view before trying to record.
            dialog().findViewById(R.id.iv_delete).performClick();
            activity.findViewById(R.id.btn_record).performClick();
            await(() -> dialog().isShowing() && activity.getString(R.string.record_failed).equals(dialogText()));
        } finally {
            away.renameTo(cache);
        }
        shadowOf(usbManager).removeUsbDevice(device);
        // The device is removed from the manager and the detach broadcast is sent; idling lets the
        // screen's receiver react.
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        ShadowLooper.idleMainLooper();
        assertTrue(dialog().isShowing());
        assertEquals(activity.getString(R.string.connect_disconnect), dialogText());
    }
}
