/*
 * Imitates the library's camera client by sending a generated moving NV21 picture instead of a
 * real UVC stream, so its code proves nothing about how the library opens, streams, records or
 * plays sound.
 */
package com.jiangdg.ausbc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import com.jiangdg.ausbc.callback.ICameraStateCallBack;
import com.jiangdg.ausbc.callback.ICaptureCallBack;
import com.jiangdg.ausbc.callback.IPlayCallBack;
import com.jiangdg.ausbc.callback.IPreviewDataCallBack;
import com.jiangdg.ausbc.camera.bean.CameraRequest;
import com.jiangdg.ausbc.camera.bean.PreviewSize;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Stand-in for the USB camera library's camera client. ICamera stands in for the UVC camera
// itself, a device: it opens the first device UsbManager lists, sends NV21 frames of a moving
// test picture from a thread of its own, records them to .mp4 with FFmpeg (JavaCV), plays its
// microphone, and reports ERROR when its device is detached.
public class MultiCameraClient {

    public static class ICamera implements Runnable {
        /**
         * The preview sizes the camera offers.
         */
        public static final List<PreviewSize> PREVIEW_SIZES = new ArrayList<PreviewSize>(Arrays.asList(
                new PreviewSize(640, 480), new PreviewSize(1280, 720),
                new PreviewSize(1920, 1080), new PreviewSize(2592, 1944)));
        private static final int FRAME_RATE = 15;

        private final Context mContext;
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());
        private final List<IPreviewDataCallBack> mPreviewCallBacks = new CopyOnWriteArrayList<IPreviewDataCallBack>();
        private ICameraStateCallBack mStateCallBack;
        private UsbDevice mDevice;
        private Thread mThread;
        private volatile boolean mRunning;
        private volatile PreviewSize mSize;
        private IPlayCallBack mPlayCallBack;
        private volatile ICaptureCallBack mCaptureCallBack;
        private volatile String mCapturePath;
        private volatile boolean mCaptureStop;
        private FFmpegFrameRecorder mRecorder;   // used on the camera thread only

        private final BroadcastReceiver mDetachReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mDevice.equals(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE))) {
                    stop(ICameraStateCallBack.State.ERROR, "device detached");
                }
            }
        };

        public ICamera(Context context) {
            mContext = context;
        }

        /**
         * States are posted to the main thread; frames start right after OPENED.
         */
        public void openCamera(ICameraStateCallBack callBack, CameraRequest request) {
            mStateCallBack = callBack;
            UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
            Iterator<UsbDevice> devices = manager.getDeviceList().values().iterator();
            mDevice = devices.hasNext() ? devices.next() : null;
            if (mDevice == null || !manager.hasPermission(mDevice)) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mStateCallBack.onCameraState(ICamera.this, ICameraStateCallBack.State.ERROR, "no usb camera");
                    }
                });
                return;
            }
            mSize = new PreviewSize(request.getPreviewWidth(), request.getPreviewHeight());
            mContext.registerReceiver(mDetachReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED));
            mRunning = true;
            mThread = new Thread(this, "uvc-camera");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStateCallBack.onCameraState(ICamera.this, ICameraStateCallBack.State.OPENED, null);
                    mThread.start();
                }
            });
        }

        public void closeCamera() {
            if (mRunning) {
                stop(ICameraStateCallBack.State.CLOSED, null);
            }
        }

        // on the main thread: no frame is sent once this returns
        private void stop(ICameraStateCallBack.State state, String msg) {
            mRunning = false;
            mContext.unregisterReceiver(mDetachReceiver);
            try {
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mStateCallBack.onCameraState(this, state, msg);
        }

        /**
         * Every size the camera offers; the screens ask with no ratio.
         */
        public List<PreviewSize> getAllPreviewSizes(Double aspectRatio) {
            // The ratio argument is ignored here and the fixed list is always returned. The
            // library's camera instead keeps only the sizes read from the device that match the
            // ratio when one is given.
            return new ArrayList<PreviewSize>(PREVIEW_SIZES);
        }

        public void updateResolution(int width, int height) {
            mSize = new PreviewSize(width, height);
        }

        public void addPreviewDataCallBack(IPreviewDataCallBack callBack) {
            mPreviewCallBacks.add(callBack);
        }

        public void removePreviewDataCallBack(IPreviewDataCallBack callBack) {
            mPreviewCallBacks.remove(callBack);
        }

        public void startPlayMic(final IPlayCallBack callBack) {
            mPlayCallBack = callBack;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onBegin();
                }
            });
        }

        public void stopPlayMic() {
            final IPlayCallBack callBack = mPlayCallBack;
            if (callBack == null) {
                return;
            }
            mPlayCallBack = null;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onComplete();
                }
            });
        }

        /**
         * Recording starts with the next frame; a path with no extension gets ".mp4".
         */
        public void captureVideoStart(ICaptureCallBack callBack, String path) {
            mCapturePath = new File(path).getName().contains(".") ? path : path + ".mp4";
            mCaptureStop = false;
            mCaptureCallBack = callBack;
        }

        public void captureVideoStop() {
            mCaptureStop = true;
        }

        @Override
        public void run() {
            for (int n = 0; mRunning; n++) {
                PreviewSize size = mSize;
                int w = size.getWidth(), h = size.getHeight();
                // test picture: diagonal grey bands moving right over a colour ramp
                byte[] nv21 = new byte[w * h * 3 / 2];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        nv21[y * w + x] = (byte) (x + y - 8 * n);
                    }
                }
                for (int i = 0; i < w * h / 2; i += 2) {
                    nv21[w * h + i] = (byte) (i / w);            // V grows downwards
                    nv21[w * h + i + 1] = (byte) (i % w / 8);    // U grows rightwards
                }
                for (IPreviewDataCallBack callBack : mPreviewCallBacks) {
                    callBack.onPreviewData(nv21, w, h, IPreviewDataCallBack.DataFormat.NV21);
                }
                record(nv21, w, h);
                try {
                    Thread.sleep(1000 / FRAME_RATE);
                } catch (InterruptedException e) {
                    break;
                }
            }
            // a recording still running ends with the camera
            record(null, 0, 0);
        }

        // on the camera thread, for each frame, and with no frame when the camera stops
        private void record(byte[] nv21, int w, int h) {
            final ICaptureCallBack callBack = mCaptureCallBack;
            if (callBack == null) {
                return;
            }
            final String path = mCapturePath;
            try {
                if (mRecorder == null) {
                    mRecorder = new FFmpegFrameRecorder(path, w, h);
                    mRecorder.setFormat("mp4");
                    mRecorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
                    mRecorder.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
                    mRecorder.setFrameRate(FRAME_RATE);
                    mRecorder.start();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onBegin();
                        }
                    });
                }
                if (nv21 != null) {
                    mRecorder.recordImage(w, h, Frame.DEPTH_UBYTE, 1, w, avutil.AV_PIX_FMT_NV21, ByteBuffer.wrap(nv21));
                    if (!mCaptureStop) {
                        return;
                    }
                }
                mRecorder.close();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onComplete(path);
                    }
                });
            } catch (final Exception e) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(String.valueOf(e.getMessage()));
                    }
                });
            }
            mRecorder = null;
            mCaptureCallBack = null;
        }
    }
}
