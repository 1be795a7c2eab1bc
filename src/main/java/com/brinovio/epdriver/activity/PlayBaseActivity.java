/*
 * Runs a full-screen player for the URL passed in the "url" extra, drawing frames on a VR360View
 * with overlays and color controls. onCreate builds the control panel, shows a connecting dialog
 * and registers a surface callback; once the surface exists, an H264DeCoder is built on its
 * texture and SimplePlayer starts. The player then hands compressed packets to that decoder, or
 * YUV frames straight to the view, and the first data switches the status to Connected. Clicks,
 * checkbox changes and seek bar moves all restart a 5 second timer that hides the control bar.
 * Subclasses override isRealTime, isVideo and showShare to change which controls appear.
 */
package com.brinovio.epdriver.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brinovio.epdriver.R;
import com.brinovio.epdriver.basic.BasicActivity;
import com.brinovio.epdriver.basic.MyConfiguration;
import com.brinovio.epdriver.lut.AutoSignalHelper;
import com.brinovio.epdriver.lut.FunButton;
import com.brinovio.epdriver.util.AppHelper2;
import com.brinovio.epdriver.util.FileHelper;
import com.brinovio.epdriver.util.H264DeCoder;
import com.brinovio.epdriver.util.MemoryHelper;
import com.brinovio.epdriver.util.MyLog;
import com.brinovio.epdriver.util.MyToast;
import com.zalmetro.SimplePlayer;
import com.vr360.VR360View;

import java.nio.ByteBuffer;

/**
 * 包含部分相同的属性和方法去兼容共有的行为
 */
public class PlayBaseActivity extends BasicActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Launches playClass with the URL stored under the "url" key, which onCreate reads back, so
     * any subclass of this activity can be opened the same way.
     */
    public static void start(Context context, Class playClass, String url) {
        Intent intent = new Intent(context, playClass);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private static final String TAG = "PlayBaseActivity";
    /**
     * Color adjustment panel: hidden at start, toggled by the settings button, and closed by the
     * delete icon, by toggleLock and by tapping the video while the controls show.
     */
    protected View rlAdjustColor;
    /**
     * Control bar that mDisplayTask hides 5 seconds after the last interaction.
     */
    protected View llPlayContrlView;
    private FunButton fbSColor;
    private FunButton fbLineFrame;
    private FunButton fbRGB;
    private FunButton fbLUT3d;
    private FunButton fbPseudoColor;
    protected VR360View mVR360View;
    /**
     * The three connection dialogs are created together on the first changeConnectStatus call;
     * each status shows at most one of them.
     */
    private Dialog mConnectingDialog;
    private Dialog mTimeoutDialog;
    private Dialog mDisconnectDialog;
    protected TextView tvRecordTime;
    protected TextView tvPlayTime;
    protected TextView tvTotalTime;
    /**
     * Set once in onCreate, then used as the player's data source and passed to showShare.
     */
    protected String url;
    protected ImageView wifiSignal;
    /**
     * Playback seek bar whose progress is a percentage of the duration (max 100).
     */
    SeekBar sbPlay;
    /**
     * Assigned in onCreate after the surface callback is registered; that callback's
     * onSurfaceCreated calls play on it.
     */
    protected SimplePlayer simplePlayer;
    /**
     * Checked one by one; a single missing entry causes the whole array to be requested.
     */
    private String[] permissions = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WAKE_LOCK, Manifest.permission.MODIFY_AUDIO_SETTINGS};
    /**
     * True between onPause and onResume.
     */
    protected boolean mPasued = false;
    private static final int REQUEST_CODE = 9527;
    /**
     * Stays null until the VR360View reports its surface texture; onDestroy checks for null before
     * disposing it.
     */
    H264DeCoder mH264DeCoder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Read before setDataSource uses it further down.
        url = getIntent().getStringExtra("url");

        setContentView(R.layout.activity_play);

        llPlayContrlView = findViewById(R.id.ll_play_control);
        wifiSignal = findViewById(R.id.iv_wifi);
        // The Wi-Fi indicator shows only for real-time playback.
        wifiSignal.setVisibility(isRealTime() ? View.VISIBLE : View.GONE);
        tvRecordTime = findViewById(R.id.tv_record_time);
        tvRecordTime.setVisibility(View.GONE);
        tvPlayTime = findViewById(R.id.tv_play_time);
        tvTotalTime = findViewById(R.id.tv_total_time);
        rlAdjustColor = findViewById(R.id.rl_adjustcolor);
        rlAdjustColor.setVisibility(View.GONE);
        findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlAdjustColor.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_lock).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
        findViewById(R.id.btn_record).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

        if (isRealTime()) {
            ((CheckBox) findViewById(R.id.cb_auto_signal_channel)).setOnCheckedChangeListener(this);
        } else {
            findViewById(R.id.cb_auto_signal_channel).setVisibility(View.GONE);
        }
        ((CheckBox) findViewById(R.id.cb_luminance_hist)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.cb_center_mark)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.cb_gesture)).setOnCheckedChangeListener(this);

        // Each addData pairs an icon with a value; onCheckedChanged casts getData() to Float, so
        // these values must be floats, with 0F for the unmarked state.
        fbLineFrame = findViewById(R.id.cb_lineframe_mark);
        fbLineFrame.setOnCheckedChangeListener(this);
        fbLineFrame.addData(R.drawable.lineframe_mark, 0F);
        fbLineFrame.addData(R.drawable.lineframe_mark_1, 0.618F);
        fbLineFrame.addData(R.drawable.lineframe_mark_2, 0.7F);
        fbLineFrame.addData(R.drawable.lineframe_mark_3, 0.8F);
        fbLineFrame.addData(R.drawable.lineframe_mark_4, 0.9F);
        fbPseudoColor = findViewById(R.id.cb_pseudo_color);
        fbPseudoColor.setOnCheckedChangeListener(this);
        // Two identical entries make a two-state toggle; in onCheckedChanged index 0 maps to
        // pseudo color 0 and index 1 to 2.
        fbPseudoColor.addData(R.drawable.pseudo_color, 0);
        fbPseudoColor.addData(R.drawable.pseudo_color, 0);

        fbSColor = findViewById(R.id.cb_single_color);
        fbSColor.setOnCheckedChangeListener(this);
        // Same two-state pattern; index 1 selects show mode 4 and index 0 selects mode 0.
        fbSColor.addData(R.drawable.single_color, 0);
        fbSColor.addData(R.drawable.single_color, 0);


        fbRGB = findViewById(R.id.cb_rgb_color);
        fbRGB.setOnCheckedChangeListener(this);
        // Four entries whose index is passed unchanged to SHOWMODE.getModeByIndex, so their order
        // fixes which mode each icon selects (index 0 to 3).
        fbRGB.addData(R.drawable.rgb_all, 0);
        fbRGB.addData(R.drawable.rgb_r, 0);
        fbRGB.addData(R.drawable.rgb_g, 0);
        fbRGB.addData(R.drawable.rgb_b, 0);

        fbLUT3d = findViewById(R.id.cb_lut_3d);
        fbLUT3d.setOnCheckedChangeListener(this);
        // The second value is the drawable resource of the LUT image, decoded when it is selected;
        // index 0 turns the LUT off rather than decoding the neutral image.
        fbLUT3d.addData(R.drawable.lut_3d, R.drawable.neutral_lut);
        fbLUT3d.addData(R.drawable.lut_3d_1, R.drawable.lut_1);
        fbLUT3d.addData(R.drawable.lut_3d_2, R.drawable.lut_2);
        fbLUT3d.addData(R.drawable.lut_3d_3, R.drawable.lut_3);

        ((SeekBar) findViewById(R.id.sb_luminance)).setOnSeekBarChangeListener(this);
        ((SeekBar) findViewById(R.id.sb_contrast)).setOnSeekBarChangeListener(this);
        ((SeekBar) findViewById(R.id.sb_exposure)).setOnSeekBarChangeListener(this);
        ((SeekBar) findViewById(R.id.sb_sharpen)).setOnSeekBarChangeListener(this);
        sbPlay = findViewById(R.id.sb_play);
        sbPlay.setOnSeekBarChangeListener(this);
        // Live mode offers snapshot and recording and hides the seek bar row; file mode hides both
        // buttons and shows the seek bar only when isVideo is true.
        if (isRealTime()) {
            findViewById(R.id.btn_camera).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_record).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
            findViewById(R.id.ll_play_sb).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_camera).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_record).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_share).setVisibility(isVideo() ? View.INVISIBLE : View.VISIBLE);
            findViewById(R.id.ll_play_sb).setVisibility(isVideo() ? View.VISIBLE : View.GONE);

        }
        // Called before the status change and the mMainHandler posts that follow.
        createThreadAndHandler();
        // The connecting dialog stays up until the first packet or YUV frame, or until onError
        // switches to TimeOut or Disconnect.
        changeConnectStatus(ConnStatus.Connecting);
        mVR360View = findViewById(R.id.sv_video);
        mVR360View.setCenterMarkIcon(BitmapFactory.decodeResource(getResources(), R.drawable.center_mark));
        mVR360View.setmCallback(new VR360View.Callback() {
            @Override
            public void onSurfaceCreated(SurfaceTexture surfaceTexture) {
                // The decoder renders into the view's surface texture, so playback starts only
                // here; by the time this callback fires, simplePlayer must already have been
                // assigned further down in onCreate.
                mH264DeCoder = new H264DeCoder(PlayBaseActivity.this, surfaceTexture);
                simplePlayer.play();
            }

            @Override
            public void onFrameAvailable() {

            }

            @Override
            public void onSnapshotFinish(boolean isSucceed, String path) {
                // The snapshot result is handled through mMainHandler because it shows dialogs and
                // toasts.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isSucceed) {
                            long memory = MemoryHelper.getAvailableExternalMemorySize();
                            // 1024 * 1024 * 5 = 5,242,880 bytes; with less free external space
                            // than that, the failure is reported as lack of space rather than as a
                            // general capture failure.
                            if (memory < 1024 * 1024 * 5) {//小于5M
                                showMyDialog(true, R.string.capture_failed_nospace, R.drawable.icon_warnning);
                            } else {
                                showMyDialog(true, R.string.capture_failed, R.drawable.icon_warnning);
                            }
                        } else {
                            // Rescans the image cache directory after a successful capture.
                            FileHelper.scanFile(MyConfiguration.PATH_CACHE_IMAGE);
                            MyToast.showToastShort(R.string.capture_succed);
                        }
                    }
                });
            }
        });
        mVR360View.setOnClickListener(this);
        mVR360View.showHistogram(false);
        mVR360View.setKeepVideoRatio(true);
        simplePlayer = new SimplePlayer(this);
        simplePlayer.enableHWCodec(true);
        simplePlayer.setForceLiveMode(true);
        // With packet output on, compressed frames arrive in onVideoPacketData and are decoded by
        // mH264DeCoder instead of by the player.
        simplePlayer.setOutputVideoPacketAndNotDecode(true);
        simplePlayer.setDataSource(url);
        simplePlayer.registerCallback(new SimplePlayer.SimplePlayerSimpleCallback() {
            @Override
            public void onVideoPacketData(byte[] videoPacket, int len, int width, int height, boolean isKeyFrame, long timestamp) {
                // Initializes the decoder once, on the first packet, in H.265 mode when the
                // player's codec id equals 2.
                if (!mH264DeCoder.inited()) {
                    boolean useH265 = simplePlayer.getCodecId() == 2;
                    mH264DeCoder.init(useH265);
                }
                // Non-positive sizes are ignored, so the view keeps the last valid size.
                if (width > 0 && height > 0) {
                    mVR360View.setVideoSize(width, height);
                }
                // mConnected is set here right away so later packets skip this block, while the
                // dialog change itself is posted to the UI thread.
                if (!mConnected) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            changeConnectStatus(ConnStatus.Connected);
                        }
                    });
                    mConnected = true;
                }
                mH264DeCoder.pushBuffer(ByteBuffer.wrap(videoPacket), timestamp, isKeyFrame);
            }

            @Override
            public void onYuvData(byte[] videoPacket, int len, int width, int height) {
                if (width > 0 && height > 0) {
                    mVR360View.setVideoSize(width, height);
                }
                if (!mConnected) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            changeConnectStatus(ConnStatus.Connected);
                        }
                    });
                    mConnected = true;
                }
                Log.e(TAG, "onYuvData");
                mVR360View.setYUVData(width, height, videoPacket);
            }

            @Override
            public void onRecPositionChanged(long position) {
                tvRecordTime.setText(AppHelper2.convertTime2Date(position, "mm:ss"));
            }

            @Override
            public void onError(int err) {
                // An error before any data counts as a timeout; after data has arrived it counts
                // as a disconnect.
                changeConnectStatus(mConnected ? ConnStatus.Disconnect : ConnStatus.TimeOut);
            }

            @Override
            public void onGotFirstYUV() {
                // Also marks the connection as up and routes audio to the speakerphone.
                mConnected = true;
                changeConnectStatus(ConnStatus.Connected);
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                am.setSpeakerphoneOn(true);
            }

            @Override
            public void onPositionChanged(long position) {
                // mCanUpdateTime is false for 500 ms after a user seek, so the player's position
                // updates don't move the bar during the drag; e.g. position 30000 of duration
                // 120000 sets progress 25.
                if (mCanUpdateTime && !isRealTime() && isVideo()) {
                    tvPlayTime.setText(AppHelper2.convertTime2Date(position, "HH:mm:ss"));
                    sbPlay.setProgress((int) ((position * 100d) / simplePlayer.getDuration()));
                }
            }

            @Override
            public void onDurationChanged(long duration) {
                if (!isRealTime() && isVideo()) {
                    tvTotalTime.setText(AppHelper2.convertTime2Date(duration, "HH:mm:ss"));
                    // Max is fixed at 100 because progress holds a percentage, not milliseconds.
                    sbPlay.setMax(100);
                }
            }
        });
        // Starts the first auto-hide countdown for the control bar.
        mMainHandler.postDelayed(mDisplayTask, 5 * 1000);
        // These three controls end up hidden here whatever mode the branches above chose.
        findViewById(R.id.cb_auto_signal_channel).setVisibility(View.GONE);
        findViewById(R.id.cb_lut_3d).setVisibility(View.GONE);
        findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);

        findViewById(R.id.btn_audio).setOnClickListener(this);

        requestPermissions();
    }

    /**
     * Cancels any pending hide and schedules a new one 5 seconds out; every click, check change
     * and seek bar change calls this, so the bar stays while the user interacts.
     */
    private void restartHideTime() {
        mMainHandler.removeCallbacks(mDisplayTask);
        mMainHandler.postDelayed(mDisplayTask, 5 * 1000);
    }
    public void onResume() {
        super.onResume();
        mPasued = false;
    }
    /**
     * Returns true only if every permission is already granted; it stops at the first missing one
     * and then asks for the full array.
     */
    private boolean requestPermissions() {
        boolean has = true;
        for (int i = 0; i < permissions.length; i++) {
            int permission = ContextCompat.checkSelfPermission(this, permissions[i]);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                has = false;
                break;
            }
        }
        if (!has) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
        return has;
    }

    @Override
    public void onPause() {
        mPasued = true;
        super.onPause();
    }

    /**
     * Recording is stopped before the player itself, the decoder is released, and the hide task is
     * removed so it doesn't run after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        MyLog.e("simplePlayer.stop StopRec");
        if (simplePlayer.isRecording()) {
            simplePlayer.stopRec();
        }
        if (simplePlayer.started()) {
            simplePlayer.stop();
        }
        if (mH264DeCoder != null) {
            mH264DeCoder.dispose();
        }
        mMainHandler.removeCallbacks(mDisplayTask);
        super.onDestroy();
    }

    /**
     * 播放控制条隐藏
     */
    Runnable mDisplayTask = new Runnable() {
        @Override
        public void run() {
            llPlayContrlView.setVisibility(View.GONE);
            mMainHandler.removeCallbacks(mDisplayTask);
        }
    };

    @Override
    public void onClick(View v) {
        restartHideTime();
        switch (v.getId()) {
            case R.id.btn_audio: {
                // Mute toggles the volume between 0 and 100 and swaps the icon; mPlayAudio tracks
                // the current state.
                if (mPlayAudio) {
                    simplePlayer.setVolume(0);
                    v.setBackgroundResource(R.mipmap.camera_voice_off);

                    mPlayAudio = false;
                } else {
                    simplePlayer.setVolume(100);
                    v.setBackgroundResource(R.mipmap.camera_voice_on);

                    mPlayAudio = true;
                }
            }
            break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_lock:
                toggleLock();
                break;
            case R.id.btn_record:
                // The recording is named by the current time in milliseconds; the record time text
                // starts at 00:00 and onRecPositionChanged advances it.
                if (!simplePlayer.isRecording()) {
                    String recName = MyConfiguration.PATH_CACHE_VIDEO + System.currentTimeMillis() + ".mp4";
                    simplePlayer.startRec(recName, 0);
                    ((View) tvRecordTime.getParent()).setVisibility(View.VISIBLE);
                    tvRecordTime.setVisibility(View.VISIBLE);
                    tvRecordTime.setText("00:00");
                    MyToast.showToastShort(R.string.recording);
                    mMainHandler.removeCallbacks(mDisplayTask);
                } else {
                    // Stopping runs on a new thread; the recorded position is read before stopRec,
                    // and a position of 0 or less is reported as a failed recording.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long position = simplePlayer.getRecPosition();
                            simplePlayer.stopRec();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvRecordTime.setVisibility(View.GONE);
                                    tvRecordTime.setText("00:00");
                                    if (position <= 0) {
                                        long memory = MemoryHelper.getAvailableExternalMemorySize();
                                        // Same 5,242,880 byte threshold as the snapshot path for
                                        // choosing the out-of-space message.
                                        if (memory < 1024 * 1024 * 5) {//小于5M
                                            showMyDialog(true, R.string.record_failed_nospace, R.drawable.icon_warnning);
                                        } else {
                                            showMyDialog(true, R.string.record_failed, R.drawable.icon_warnning);
                                        }
                                    } else {
                                        FileHelper.scanFile(MyConfiguration.PATH_CACHE_VIDEO);
                                        MyToast.showToastShort(R.string.record_succed);
                                    }
                                }
                            });
                        }
                    }).start();
                }
                // Both branches end by rescheduling the 5 second hide.
                mMainHandler.removeCallbacks(mDisplayTask);
                mMainHandler.postDelayed(mDisplayTask, 5 * 1000);
                break;
            case R.id.btn_camera:
                // The file is named by the current time; success or failure comes back through
                // onSnapshotFinish.
                String cacheImage = MyConfiguration.PATH_CACHE_IMAGE + System.currentTimeMillis() + ".jpg";
                mVR360View.snapshot(cacheImage);
                break;
            case R.id.btn_setting:
                if (rlAdjustColor.getVisibility() == View.VISIBLE) {
                    rlAdjustColor.setVisibility(View.GONE);
                } else {
                    rlAdjustColor.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_share:
                showShare(url);
                break;
            // Tapping the video toggles the control bar; hiding it also closes the color panel and
            // cancels the pending hide.
            case R.id.sv_video:
                if (llPlayContrlView.getVisibility() == View.VISIBLE) {
                    llPlayContrlView.setVisibility(View.GONE);
                    rlAdjustColor.setVisibility(View.GONE);
                    mMainHandler.removeCallbacks(mDisplayTask);
                } else {
                    llPlayContrlView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * The lock state isn't stored in a field: the camera button's enabled flag serves as the flag,
     * so enabled means unlocked and the call locks. Locking disables every listed control except
     * the lock button, which stays usable to unlock.
     */
    private void toggleLock() {
        boolean lock = findViewById(R.id.btn_camera).isEnabled();
        if (lock) {
            findViewById(R.id.btn_back).setEnabled(false);
            findViewById(R.id.btn_lock).setBackgroundResource(R.drawable.btn_lock);
            findViewById(R.id.btn_more).setEnabled(false);
            findViewById(R.id.btn_record).setEnabled(false);
            findViewById(R.id.btn_camera).setEnabled(false);
            findViewById(R.id.btn_setting).setEnabled(false);
            findViewById(R.id.btn_share).setEnabled(false);

            findViewById(R.id.cb_auto_signal_channel).setEnabled(false);
            findViewById(R.id.cb_luminance_hist).setEnabled(false);
            findViewById(R.id.cb_center_mark).setEnabled(false);
            findViewById(R.id.cb_gesture).setEnabled(false);
            fbLineFrame.setEnabled(false);
            fbPseudoColor.setEnabled(false);
            fbSColor.setEnabled(false);
            fbLUT3d.setEnabled(false);
            fbRGB.setEnabled(false);
            rlAdjustColor.setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_back).setEnabled(true);
            findViewById(R.id.btn_lock).setBackgroundResource(R.drawable.btn_unlock);
            findViewById(R.id.btn_more).setEnabled(true);
            findViewById(R.id.btn_record).setEnabled(true);
            findViewById(R.id.btn_camera).setEnabled(true);
            findViewById(R.id.btn_setting).setEnabled(true);
            findViewById(R.id.btn_share).setEnabled(true);

            findViewById(R.id.cb_auto_signal_channel).setEnabled(true);
            findViewById(R.id.cb_luminance_hist).setEnabled(true);
            findViewById(R.id.cb_center_mark).setEnabled(true);
            findViewById(R.id.cb_gesture).setEnabled(true);
            fbLineFrame.setEnabled(true);
            fbPseudoColor.setEnabled(true);
            fbSColor.setEnabled(true);
            fbLUT3d.setEnabled(true);
            fbRGB.setEnabled(true);
            rlAdjustColor.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {


    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Each FunButton case calls performMyClick first and only then reads getIndex or getData, so
     * the view is set from the button's state after that call.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        restartHideTime();
        switch (buttonView.getId()) {
            case R.id.cb_gesture:
                mVR360View.enableZoomWithGesture(isChecked);
                break;
            case R.id.cb_auto_signal_channel:
                if (isChecked) {
                    AutoSignalHelper.asynAutoSignal(PlayBaseActivity.this, buttonView);
                }
                break;
            case R.id.cb_center_mark:
                mVR360View.enableCenterMark(isChecked);
                break;
            case R.id.cb_lineframe_mark:
                fbLineFrame.performMyClick();
                // The Float stored by addData in onCreate becomes the line frame value, e.g. 0.618
                // for the second icon.
                mVR360View.setLineframeMark((Float) fbLineFrame.getData());
                break;
            case R.id.cb_pseudo_color:
                fbPseudoColor.performMyClick();
                mVR360View.setPseudoColor(fbPseudoColor.getIndex() == 0 ? 0 : 2);
                break;
            case R.id.cb_single_color:
                fbSColor.performMyClick();
                // Index 0 maps to mode 0 and any other index to mode 4.
                mVR360View.setShowMode(VR360View.SHOWMODE.getModeByIndex(fbSColor.getIndex() == 0 ? 0 : 4));
                break;
            case R.id.cb_rgb_color:
                fbRGB.performMyClick();
                mVR360View.setShowMode(VR360View.SHOWMODE.getModeByIndex(fbRGB.getIndex()));
                break;
            case R.id.cb_lut_3d:
                fbLUT3d.performMyClick();
                if (fbLUT3d.getIndex() != 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inScaled false keeps the LUT bitmap at its stored pixel size instead of
                    // scaling it for screen density.
                    options.inScaled = false;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer) fbLUT3d.getData(), options);
                    mVR360View.set3DLUT(true, bitmap);
                } else {
                    mVR360View.set3DLUT(false, null);
                }
                break;
            case R.id.cb_luminance_hist:
                mVR360View.showHistogram(isChecked);
                break;
        }
    }


    /**
     * All seek bars share this listener; the four color bars map progress 0..100 through range,
     * and the play bar seeks.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        restartHideTime();
        {
            if (seekBar.getId() == R.id.sb_luminance) {
                // Brightness spans -0.5..0.5, so progress 50 gives -0.5 + 1.0 * 50 / 100 = 0.
                float value = range(progress, -0.5f, 0.5f);
                mVR360View.adjustColor(VR360View.ADJUSTMODE.BRIGHTNESS, value);
            } else if (seekBar.getId() == R.id.sb_contrast) {
                // Contrast spans 0.5..1.5; progress 25 gives 0.5 + 1.0 * 25 / 100 = 0.75.
                float value = range(progress, 0.5f, 1.5f);
                mVR360View.adjustColor(VR360View.ADJUSTMODE.CONTRAST, value);
            } else if (seekBar.getId() == R.id.sb_exposure) {
                float value = range(progress, -1f, 1f);
                mVR360View.adjustColor(VR360View.ADJUSTMODE.EXPOSURE, value);
            } else if (seekBar.getId() == R.id.sb_sharpen) {
                float value = range(progress, -1f, 1f);
                mVR360View.adjustColor(VR360View.ADJUSTMODE.SHARPEN, value);
            } else if (seekBar.getId() == R.id.sb_play) {
                // Only user drags seek; onPositionChanged also sets this bar's progress, and
                // without the check every such update would trigger a seek.
                if (fromUser) {
                    mCanUpdateTime = false;
                    // Converts the percentage back to a position; e.g. progress 40 with duration
                    // 200000 seeks to 80000.
                    long position = (long) ((seekBar.getProgress() / 100d) * simplePlayer.getDuration());
                    simplePlayer.seekto(position);
                    // Position updates resume 500 ms after the seek so the bar doesn't jump back
                    // to the old position.
                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCanUpdateTime = true;
                        }
                    }, 500);
                }
            }
        }
    }

    /**
     * Cleared during a user seek and checked by onPositionChanged.
     */
    private boolean mCanUpdateTime = true;

    private boolean mPlayAudio = true;
    /**
     * Maps progress 0..100 linearly onto min..max and assumes the seek bar's max is 100; e.g.
     * exposure progress 75 gives -1 + 2 * 75 / 100 = 0.5.
     */
    float range(int val, float min, float max) {
        /* seekbar的最大值和最小值差值求出 */
        float changeRange = max - min;
        /* 差值乘以当前进度 */
        float currChangeValue = changeRange * val;
        /* (currChangeValue / maxProgress)求出比例，然后加上可用的最小值就是实际值 */
        return min + currChangeValue / 100f;
    }

    /**
     * The base class treats playback as live; subclasses override this to choose file-mode
     * controls.
     */
    protected boolean isRealTime() {
        return true;
    }

    /**
     * In file mode, this decides whether the seek bar and time labels are used.
     */
    protected boolean isVideo() {
        return true;
    }

    enum ConnStatus {
        Connecting,
        TimeOut,
        Connected,
        Disconnect
    }

    /**
     * Ignored once the activity is finishing. Each status sets mConnected and shows only its own
     * dialog, while Connected dismisses all three; cancelling any of them finishes the activity.
     */
    protected void changeConnectStatus(ConnStatus status) {
        if (isFinishing()) {
            return;
        }
        if (mConnectingDialog == null) {
            mConnectingDialog = createMyDialog(false, R.string.connect_loading, R.drawable.amin_loading);
            mConnectingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            mTimeoutDialog = createMyDialog(false, R.string.connect_timeout, R.drawable.icon_timeout);
            mTimeoutDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            mDisconnectDialog = createMyDialog(false, R.string.connect_disconnect, R.drawable.icon_disconnt);
            mDisconnectDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
        if (status == ConnStatus.Connecting) {
            mConnected = false;
            mConnectingDialog.show();
            mTimeoutDialog.dismiss();
            mDisconnectDialog.dismiss();
        } else if (status == ConnStatus.TimeOut) {
            mConnected = false;
            mConnectingDialog.dismiss();
            mTimeoutDialog.show();
            mDisconnectDialog.dismiss();
        } else if (status == ConnStatus.Disconnect) {
            mConnected = false;
            mConnectingDialog.dismiss();
            mTimeoutDialog.dismiss();
            mDisconnectDialog.show();
        } else {
            mConnected = true;
            mConnectingDialog.dismiss();
            mTimeoutDialog.dismiss();
            mDisconnectDialog.dismiss();
        }
    }
    /**
     * Written both from player callbacks and from the UI thread through changeConnectStatus.
     */
    boolean mConnected = false;

    /**
     * Empty here; subclasses override it to share the URL.
     */
    protected void showShare(String url) {

    }
}
