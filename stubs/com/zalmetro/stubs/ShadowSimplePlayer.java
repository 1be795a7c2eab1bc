/*
 * Runs playback of the URL given to setDataSource on a thread that nativePlay starts, and stop
 * ends it by clearing running and waiting up to ten seconds for that thread. The caller and the
 * thread share volatile fields: seekto leaves a position that the loop takes and clears before its
 * next read, which also restarts its real-time pacing, while started, getDuration and getCodecId
 * read what the thread last set. Recording state is shared under the instance lock. startRec only
 * sets the path, and the file is written from packets alone, so it grows only while
 * setOutputVideoPacketAndNotDecode is on, and only from the first key frame after that. Each on*
 * report is made from the player thread.
 */
package com.zalmetro.stubs;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avutil.*;

import android.util.Log;

import com.zalmetro.SimplePlayer;

import org.bytedeco.ffmpeg.avcodec.AVBSFContext;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avformat.AVStream;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;

/**
 * Stands in for the native media library "simpleplayer" behind com.zalmetro.SimplePlayer: a
 * Robolectric shadow of its JNI methods (registered in robolectric.properties) that does the
 * player's work with FFmpeg through JavaCV, on a thread of its own, and calls SimplePlayer's
 * private on* methods the way the native code does. Its create() also gives the host's MediaCodec
 * stand-in decoders with room for real packets, for H264DeCoder.
 */
@Implements(SimplePlayer.class)
public class ShadowSimplePlayer {
    private static final String TAG = "ShadowSimplePlayer";

    @RealObject private SimplePlayer real;
    private volatile String url;
    private volatile boolean live, outputPacket, running;
    private volatile long seekMs = -1;
    private volatile long durationMs;
    private volatile int codecId;
    private volatile int volume = 100;
    private Thread player;
    // Recording: the path set by startRec, the file opened on the next key frame. Guarded by this.
    private String recPath;
    private FFmpegFrameRecorder recorder;
    private long recStartPts;
    private volatile long recPositionMs;

    @Implementation
    protected long create() {
        av_log_set_level(AV_LOG_ERROR);
        // Decoders that take packets of up to 1 MiB and give nothing back but the rendered frame.
        ShadowMediaCodec.CodecConfig config = new ShadowMediaCodec.CodecConfig(1024 * 1024, 16,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        in.position(in.limit());
                    }
                });
        ShadowMediaCodec.addDecoder("video/avc", config);
        ShadowMediaCodec.addDecoder("video/hevc", config);
        return 1L;
    }

    @Implementation
    protected void release() {
        stop();
    }

    @Implementation
    protected void setDataSource(String url) {
        this.url = url;
    }

    @Implementation
    protected void nativeRegisterCallback(Object callback) {
    }

    @Implementation
    protected void enableHWCodec(boolean enable) {
    }

    @Implementation
    protected void setForceLiveMode(boolean enable) {
        live = enable;
    }

    @Implementation
    protected void setOutputVideoPacketAndNotDecode(boolean enableOutput) {
        outputPacket = enableOutput;
    }

    @Implementation
    protected void setVolume(int percent) {
        volume = percent;
    }

    @Implementation
    protected boolean started() {
        return running;
    }

    @Implementation
    protected long getDuration() {
        return durationMs;
    }

    @Implementation
    protected int getCodecId() {
        return codecId;
    }

    @Implementation
    protected boolean seekto(long posMs) {
        seekMs = posMs;
        return true;
    }

    @Implementation
    protected boolean nativePlay() {
        // Already playing: the surface came again, the stream goes on.
        if (running) {
            return true;
        }
        running = true;
        player = new Thread(new Runnable() {
            @Override
            public void run() {
                play();
            }
        }, "simpleplayer");
        player.start();
        return true;
    }

    @Implementation
    protected boolean stop() {
        running = false;
        try {
            if (player != null && player != Thread.currentThread()) {
                player.join(10 * 1000);
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "stop", e);
        }
        return true;
    }

    @Implementation
    protected synchronized boolean startRec(String path, int recAudio) {
        recPath = path;
        recPositionMs = 0;
        return true;
    }

    @Implementation
    protected synchronized boolean stopRec() {
        recPath = null;
        if (recorder != null) {
            try {
                recorder.close();
            } catch (Exception e) {
                Log.e(TAG, "stopRec", e);
            }
            recorder = null;
        }
        return true;
    }

    @Implementation
    protected synchronized boolean isRecording() {
        return recPath != null;
    }

    @Implementation
    protected long getRecPosition() {
        return recPositionMs;
    }

    /**
     * The player thread: opens the source, then hands over packets or decoded pictures until
     * stop(). A file plays in real time and reports its position; its end completes, while the
     * end of a live source is an error, like a broken one.
     */
    private void play() {
        boolean opened = false;
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(url)) {
            grabber.setOption("rtsp_transport", "tcp");
            grabber.setOption("timeout", "5000000");
            grabber.setPixelFormat(AV_PIX_FMT_YUV420P);
            grabber.start();
            opened = true;
            AVStream stream = grabber.getFormatContext().streams(grabber.getVideoStream());
            codecId = grabber.getVideoCodec() == AV_CODEC_ID_HEVC ? 2 : 1;
            durationMs = grabber.getLengthInTime() / 1000;
            if (durationMs > 0) {
                call("onDurationChanged", ClassParameter.from(long.class, durationMs));
            }
            AVBSFContext annexB = outputPacket ? openAnnexB(stream) : null;
            boolean gotYuv = false;
            long startUs = -1, startMs = 0;
            while (running) {
                long seek = seekMs;
                if (seek >= 0) {
                    seekMs = -1;
                    grabber.setTimestamp(seek * 1000);
                    startUs = -1;
                }
                AVPacket packet = null;
                Frame frame = null;
                long us;
                if (outputPacket) {
                    if ((packet = grabber.grabPacket()) == null) {
                        break;
                    }
                    if (packet.stream_index() != grabber.getVideoStream()) {
                        continue;
                    }
                    us = packet.pts() == AV_NOPTS_VALUE ? 0 : av_rescale_q(packet.pts(), stream.time_base(), av_make_q(1, 1000000));
                } else {
                    if ((frame = grabber.grabImage()) == null) {
                        break;
                    }
                    us = frame.timestamp;
                }
                // A file is paced by its timestamps; a live source comes at its own pace.
                if (durationMs > 0) {
                    if (startUs < 0) {
                        startUs = us;
                        startMs = System.currentTimeMillis();
                    }
                    long wait = (us - startUs) / 1000 - (System.currentTimeMillis() - startMs);
                    if (wait > 0) {
                        Thread.sleep(wait);
                    }
                }
                if (packet != null) {
                    record(grabber, packet);
                    handOver(annexB, packet, grabber.getImageWidth(), grabber.getImageHeight(), us);
                } else {
                    AVFrame picture = (AVFrame) frame.opaque;
                    int size = av_image_get_buffer_size(picture.format(), picture.width(), picture.height(), 1);
                    byte[] yuv = new byte[size];
                    try (BytePointer buffer = new BytePointer(size)) {
                        av_image_copy_to_buffer(buffer, size, picture.data(), picture.linesize(), picture.format(),
                                picture.width(), picture.height(), 1);
                        buffer.get(yuv);
                    }
                    call("onYuvData", ClassParameter.from(byte[].class, yuv), ClassParameter.from(int.class, size),
                            ClassParameter.from(int.class, picture.width()), ClassParameter.from(int.class, picture.height()));
                    if (!gotYuv) {
                        gotYuv = true;
                        call("onGotFirstYUV");
                    }
                }
                if (durationMs > 0) {
                    call("onPositionChanged", ClassParameter.from(long.class, us / 1000));
                }
            }
            if (annexB != null) {
                av_bsf_free(annexB);
            }
            if (running) {
                if (live) {
                    call("onError", ClassParameter.from(int.class, SimplePlayer.ErrorCode.UNKNOWN.ordinal()));
                } else {
                    call("onComplete");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "play " + url, e);
            call("onError", ClassParameter.from(int.class,
                    (opened ? SimplePlayer.ErrorCode.UNKNOWN : SimplePlayer.ErrorCode.OPEN_STREAM_FAILED).ordinal()));
        }
        running = false;
    }

    /** A filter that gives packets with start codes and parameter sets, as MediaCodec takes them. */
    private AVBSFContext openAnnexB(AVStream stream) {
        AVBSFContext bsf = new AVBSFContext(null);
        av_bsf_alloc(av_bsf_get_by_name(codecId == 2 ? "hevc_mp4toannexb" : "h264_mp4toannexb"), bsf);
        avcodec_parameters_copy(bsf.par_in(), stream.codecpar());
        bsf.time_base_in(stream.time_base());
        av_bsf_init(bsf);
        return bsf;
    }

    private void handOver(AVBSFContext annexB, AVPacket packet, int width, int height, long us) {
        boolean keyFrame = (packet.flags() & AV_PKT_FLAG_KEY) != 0;
        AVPacket out = av_packet_clone(packet);
        av_bsf_send_packet(annexB, out);
        while (av_bsf_receive_packet(annexB, out) == 0) {
            byte[] data = new byte[out.size()];
            out.data().get(data);
            av_packet_unref(out);
            call("onVideoPacketData", ClassParameter.from(byte[].class, data), ClassParameter.from(int.class, data.length),
                    ClassParameter.from(int.class, width), ClassParameter.from(int.class, height),
                    ClassParameter.from(boolean.class, keyFrame), ClassParameter.from(long.class, us));
        }
        av_packet_free(out);
    }

    /** Remuxes the packet into the recording, which starts on a key frame at time 0. */
    private synchronized void record(FFmpegFrameGrabber grabber, AVPacket packet) {
        if (recPath == null || packet.pts() == AV_NOPTS_VALUE
                || (recorder == null && (packet.flags() & AV_PKT_FLAG_KEY) == 0)) {
            return;
        }
        try {
            if (recorder == null) {
                FFmpegFrameRecorder r = new FFmpegFrameRecorder(recPath, grabber.getImageWidth(), grabber.getImageHeight(), 0);
                r.setFormat("mp4");
                r.start(grabber.getFormatContext());
                recorder = r;
                recStartPts = packet.pts();
            }
            AVPacket copy = av_packet_clone(packet);
            copy.pts(packet.pts() - recStartPts);
            if (packet.dts() != AV_NOPTS_VALUE) {
                copy.dts(packet.dts() - recStartPts);
            }
            recorder.recordPacket(copy);
            av_packet_free(copy);
            AVStream stream = grabber.getFormatContext().streams(packet.stream_index());
            recPositionMs = av_rescale_q(packet.pts() - recStartPts, stream.time_base(), av_make_q(1, 1000));
            call("onRecPositionChanged", ClassParameter.from(long.class, recPositionMs));
        } catch (Exception e) {
            Log.e(TAG, "record " + recPath, e);
        }
    }

    private void call(String method, ClassParameter<?>... args) {
        ReflectionHelpers.callInstanceMethod(real, method, args);
    }
}
