/*
 * Plays a locally stored file, not a live stream, through the player and 360-degree view set up by
 * PlayBaseActivity. onCreate switches the player to software decoding with decoded output and
 * tells the view to expect YUV frames. Playback starts only once the view reports its surface.
 */
package com.brinovio.epdriver.activity;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;

import com.vr360.VR360View;

public class PlayLocalActivity extends PlayBaseActivity {
    private static final String TAG = "PlayLocalActivity";

    public static void start(Context context, String path) {
        PlayBaseActivity.start(context, PlayLocalActivity.class, path);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        simplePlayer.enableHWCodec(false);
        simplePlayer.setForceLiveMode(false);
        simplePlayer.setOutputVideoPacketAndNotDecode(false);
        mVR360View.setYUVInput(true);
        // Playback waits for this callback so that decoded frames have a surface to render into.
        mVR360View.setmCallback(new VR360View.Callback() {
            @Override
            public void onSurfaceCreated(SurfaceTexture surface) {
                simplePlayer.play();
            }

            @Override
            public void onFrameAvailable() {

            }

            @Override
            public void onSnapshotFinish(boolean isSucceed, String snapshotPath) {

            }
        });
    }

    @Override
    protected void showShare(String snapshotPath) {

    }

    @Override
    protected boolean isVideo() {
        // The suffix check ignores case, so "clip.MP4" counts as video, while a null url or
        // "photo.jpg" does not.
        return url != null && url.toLowerCase().endsWith(".mp4");
    }

    @Override
    protected boolean isRealTime() {
        return false;
    }
}
