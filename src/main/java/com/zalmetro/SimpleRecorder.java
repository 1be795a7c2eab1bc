/*
 * Wraps a native recorder from the same "simpleplayer" library that SimplePlayer loads. The
 * constructor creates the native object and keeps its handle in nativeObj, and finalize releases
 * it. Callers set a destination and metadata and add video and audio streams. They then start the
 * recorder, push encoded frames with timestamps and keep a key-frame flag, and stop it. Two static
 * helpers convert NV21 to I420 and I420 to ARGB without an instance.
 */
package com.zalmetro;

import android.util.Log;

public class SimpleRecorder {
    private static String TAG = "SimpleRecorder";
    static {
        // Loading the same library from both classes is harmless, because a repeated
        // System.loadLibrary in one class loader does nothing.
        String libs[] = new String[] {"simpleplayer"};
        for (String lib : libs) {
            try {
                System.loadLibrary(lib);
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "Couldn't load lib: " + lib + " - " + e.getMessage());
            }
        }
    }

    public enum VideoType {
        kAV_VIDEO_NONE,
        kAV_DATA_H264,
        kAV_DATA_H265,
        kAV_DATA_YUV420,
        kAV_DATA_RGB24,
        kAV_DATA_NV12,
    }

    public enum AudioType {
        kAV_AUDIO_NONE,
        kAV_DATA_AAC,
        kAV_DATA_ALAW,
        kAV_DATA_MULAW,
        kAV_DATA_G722,
        kAV_DATA_G726,
        kAV_DATA_PCM,
    }

    /**
     * Static conversions that write into caller-supplied buffers and report success as a boolean.
     */
    public static native boolean NV21ToI420(int width, int height, byte[] yuv, byte[] dstBuffer, int mirrorFlip, boolean nv21Tonv12);

    public static native boolean I420ToARGB(int width, int height, byte[] i420, byte[] argb);

    public interface SimpleRecorderCallback {
        void onRecorderError();
    }

    /**
     * Handle returned by create(). It is set to zero after release() in finalize.
     */
    private long nativeObj;
    public SimpleRecorder() {
        nativeObj = create();
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        nativeObj = 0;
        super.finalize();
    }

    private native long create();

    private native void release();

    /**
     * Unlike SimplePlayer, the callback object goes straight to native code with no Java-side
     * forwarding or thread posting.
     */
    public native void registerCallback(SimpleRecorderCallback callback);

    public native void setDataDestination(String url);

    public native void addMetaInfo(String key, String value);

    public native void removeMetaInfo(String key);

    public native boolean addVieoStream(int codecid, int width, int height, int fps, int bitrate);

    public native boolean addAudioStream(int codecid, int sampleRate, int nChannlCount);

    public native boolean pushAVData(boolean isVideo, byte[] data, int length, long timestamp, boolean isKeyFrame);

    public native boolean start();

    public native boolean started();

    public native boolean stop();

    public native long getPosition();
}
