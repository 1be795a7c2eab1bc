package com.brinovio.epdriver.util;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Hardware decoder of the camera's H.264/H.265 packets. Decoded frames are rendered straight into
 * the video view's SurfaceTexture.
 */
public class H264DeCoder {
    private static final String TAG = "H264DeCoder";
    private final SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private MediaCodec mCodec;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    public H264DeCoder(Context context, SurfaceTexture surfaceTexture) {
        mSurfaceTexture = surfaceTexture;
    }

    public boolean inited() {
        return mCodec != null;
    }

    /**
     * The size is only a hint; the decoder takes the real one from the stream's parameter sets.
     */
    public void init(boolean h265) {
        String mime = h265 ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
        try {
            MediaCodec codec = MediaCodec.createDecoderByType(mime);
            mSurface = new Surface(mSurfaceTexture);
            codec.configure(MediaFormat.createVideoFormat(mime, 1920, 1080), mSurface, null, 0);
            codec.start();
            mCodec = codec;
        } catch (IOException e) {
            Log.e(TAG, "init " + mime, e);
        }
    }

    /**
     * Queues one packet and renders every frame the decoder has ready. A packet that finds no free
     * input buffer within 10 ms is dropped.
     */
    public void pushBuffer(ByteBuffer buffer, long timestamp, boolean keyFrame) {
        int index = mCodec.dequeueInputBuffer(10 * 1000);
        if (index >= 0) {
            ByteBuffer input = mCodec.getInputBuffer(index);
            input.clear();
            int size = buffer.remaining();
            input.put(buffer);
            mCodec.queueInputBuffer(index, 0, size, timestamp, keyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        }
        int out;
        while ((out = mCodec.dequeueOutputBuffer(mBufferInfo, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (out >= 0) {
                mCodec.releaseOutputBuffer(out, true);
            }
        }
    }

    public void dispose() {
        if (mCodec != null) {
            mCodec.stop();
            mCodec.release();
            mCodec = null;
        }
        if (mSurface != null) {
            mSurface.release();
        }
    }
}
