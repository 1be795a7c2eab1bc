/*
 * Wraps a native media player from the "simpleplayer" library. The constructor creates the native
 * object, whose handle is kept in nativeObj, and finalize releases it. Most control and query
 * methods are native. After registerCallback, native code calls the private on* methods, which
 * forward events to the user's callback. The video packet, YUV and encoded audio events run
 * directly on the calling thread. All other events are posted to the main looper through a
 * Handler.
 */
package com.zalmetro;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

import org.webrtc.ContextUtils;

public class SimplePlayer {
    private static String TAG = "SimplePlayer";
    static {
        String libs[] = new String[] {"simpleplayer"};
        for (String lib : libs) {
            try {
                System.loadLibrary(lib);
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "Couldn't load lib: " + lib + " - " + e.getMessage());
            }
        }
    }

    /**
     * getStatus and onPlayStateChanged use plain int values, not this enum.
     */
    public enum PlayStatus {
        STOPED,
        PLAYING,
        PAUSED
    }

    public enum ErrorCode {
        UNKNOWN,
        OPEN_STREAM_FAILED,
        VIDEO_DECODE_ERROR,
        AUDIO_DECODE_ERROR,
        VIDEO_DEVICE_ERROR,
        AUDIO_DEVICE_ERROR,
        VIDEO_ENCODE_ERROR,
        AUDIO_ENCODE_ERROR,
    }

    /**
     * Supplies empty bodies for every callback except onYuvData and onError, which a concrete
     * subclass must still implement.
     */
    public abstract static class SimplePlayerSimpleCallback implements SimplePlayerCallback {
        @Override
        public void onVideoPacketData(byte[] data, int length, int width, int height, boolean isKeyFrame, long timestamp) {}
        @Override
        public void onPlayStateChanged(int status) {}
        @Override
        public void onDurationChanged(long ms) {}
        @Override
        public void onSeekableChanged(boolean seekable) {}
        @Override
        public void onPositionChanged(long ms) {}
        @Override
        public void onGotFirstYUV() {}
        @Override
        public void onRecPositionChanged(long ms) {}
        @Override
        public void onComplete() {}
        @Override
        public void onConnectStateChanged(boolean connected) {}
        @Override
        public void onAudioEncodedData(byte[] data, int length, int codecId) {}
        @Override
        public void onSnapshot(boolean success, String path) {}
    }
    
    /**
     * onVideoPacketData, onYuvData and onAudioEncodedData run on whatever thread native code calls
     * from. Every other method is delivered on the main thread.
     */
    public interface SimplePlayerCallback {
        void onVideoPacketData(byte[] data, int length, int width, int height, boolean isKeyFrame, long timestamp);
        void onYuvData(byte[] data, int length, int width, int height);
        void onPlayStateChanged(int status);
        void onDurationChanged(long ms);
        void onSeekableChanged(boolean seekable);
        void onPositionChanged(long ms);
        void onGotFirstYUV();
        void onRecPositionChanged(long ms);
        void onError(int error);
        void onComplete();
        void onConnectStateChanged(boolean connected);
        void onAudioEncodedData(byte[] data, int length, int codecId);
        void onSnapshot(boolean success, String path);
    }

    /**
     * Handle returned by create(). It is set to zero after release() in finalize.
     */
    private long nativeObj;

    /**
     * Static, so ContextUtils.initialize runs only for the first player constructed in the
     * process.
     */
    private static boolean contextUtilsInited = false;

    private Context mContext;
    private SimplePlayerCallback mCallback;
    private Handler mMainThreadHandler;

    /**
     * Only the application context is kept, so the player does not hold a reference to an
     * Activity. The Handler is bound to the main looper so that event callbacks can be posted
     * there.
     */
    public SimplePlayer(Context context) {
        if (!contextUtilsInited) {
            contextUtilsInited = true;
            ContextUtils.initialize(context.getApplicationContext());
        }
        nativeObj = create();
        mContext = context.getApplicationContext();
        mMainThreadHandler = new Handler(mContext.getMainLooper());
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        nativeObj = 0;
        super.finalize();
    }

    private native long create();

    private native void release();

    public native void setDataSource(String url);

    public native boolean started();

    /**
     * Sets whether the current file is played in a loop.
     *
     * @param play_loop loop play current file if true.
     * @return true on success.
     */
    public native boolean setPlayLoop(boolean play_loop);

    public native boolean playLoop();

    public native boolean isAudioCapture();

    public native boolean startAudioCapture(int samplerate, int channels, int bitsPerSample);

    public native void stopAudioCapture();

    /**
     * Native code receives this player, not the callback, and calls the private on* methods below.
     * mCallback is assigned after native registration, so any event arriving in between fails the
     * null check and is dropped.
     */
    public void registerCallback(SimplePlayerCallback callback) {
        nativeRegisterCallback(this);
        mCallback = callback;
    }

    /* The private on* methods below are called from native code. */
    private native void nativeRegisterCallback(Object callback);

    /**
     * Forwarded on the native thread with no thread hop, unlike the state events.
     */
    private void onVideoPacketData(byte[] data, int length, int width, int height, boolean isKeyFrame, long timestamp) {
        if (null != mCallback) {
            mCallback.onVideoPacketData(data, length, width, height, isKeyFrame, timestamp);
        }
    }

    private void onYuvData(byte[] data, int length, int width, int height) {
        if (null != mCallback) {
            mCallback.onYuvData(data, length, width, height);
        }
    }

    /**
     * Posted to the main thread. mCallback is read when the Runnable runs, so a callback
     * registered in the meantime receives the event.
     */
    private void onPlayStateChanged(final int status) {
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mCallback) {
                    mCallback.onPlayStateChanged(status);
                }
            }
        });
    }
    /**
     * A synchronous native query, separate from the asynchronous onPlayStateChanged event.
     */
    public native int getStatus();

    private void onDurationChanged(final long duration) {
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mCallback) {
                    mCallback.onDurationChanged(duration);
                }
            }
        });
    }
    /**
     * A synchronous counterpart to the posted onDurationChanged event.
     */
    public native long getDuration();

    private void onSeekableChanged(final boolean seekable) {
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mCallback) {
                    mCallback.onSeekableChanged(seekable);
                }
            }
        });
    }
    public native boolean seekable();

    /**
     * Only the position value is captured, so each posted Runnable delivers the position from the
     * moment native code reported it.
     */
    private void onPositionChanged(final long position) {
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mCallback) {
                    mCallback.onPositionChanged(position);
                }
            }
        });
    }
    public native long getPostion();
    public native boolean seekto(long pos_ms);

    private void onGotFirstYUV() {
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mCallback) {
                    mCallback.onGotFirstYUV();
                }
            }
        });
    }

    private void onComplete() {
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mCallback) {
                    mCallback.onComplete();
                }
            }
        });
    }

    private void onConnectStateChanged(final boolean connected) {
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mCallback) {
                    mCallback.onConnectStateChanged(connected);
                }
            }
        });
    }

    private void onError(final int error) {
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mCallback) {
                    mCallback.onError(error);
                }
            }
        });
    }

    private void onRecPositionChanged(final long position) {
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mCallback) {
                    mCallback.onRecPositionChanged(position);
                }
            }
        });
    }

    /**
     * Called directly on the native thread, like the video data callbacks.
     */
    private void onAudioEncodedData(byte[] data, int length, int codecId) {
        if (null != mCallback) {
            mCallback.onAudioEncodedData(data, length, codecId);
        }
    }

    /**
     * Both values are captured as finals, so the main thread sees the pair reported together.
     */
    private void onSnapshot(final boolean success, final String path) {
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mCallback) {
                    mCallback.onSnapshot(success, path);
                }
            }
        });
    }

    public native boolean playing();
    
    /**
     * The speakerphone is switched on after the native call whatever its result, and the native
     * result is returned unchanged.
     */
    public boolean play() {
        boolean result = nativePlay();
        // Route audio output to the speaker
        ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(true);
        return result;
    }

    private native boolean nativePlay();
    
    public native boolean pause();
    
    public native boolean resume();

    public native boolean stop();

    public native boolean snapshot(String path);

    public native boolean startRec(String path, int rec_audio);

    public native boolean stopRec();

    public native boolean isRecording();

    public native long getRecPosition();

    /**
     * Enable or disable the hardware decoder codec.
     *
     * @param enable true to enable.
     */
    public native void enableHWCodec(boolean enable);

    public native boolean isHWCodecEnable();

    public native void setForceLiveMode(boolean enable);

    public native boolean isForceLiveMode();

    public native int getCodecId();

    public native void pushLangTaoAVData(boolean bAudio, byte[] data, int length, int timestamp, boolean last, boolean key);

    /**
     * Static, so no player instance or native object is needed to call it.
     */
    public static native String readTemplate(String path);

    public native void setVolume(int percent);

    public native void setOutputVideoPacketAndNotDecode(boolean enableOutput);
}
