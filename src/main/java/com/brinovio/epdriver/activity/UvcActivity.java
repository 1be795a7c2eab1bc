/*
 * Full-screen activity that shows a USB camera feed in a VR360View and lets the user adjust the
 * picture, take snapshots, record video and play the camera microphone. getRootView inflates the
 * layout, makes this activity the shared click, checked-change and seek-bar listener for the
 * controls, and shows the connecting state. onCameraState then picks a preview resolution and
 * registers onPreviewData, which converts each NV21 frame to planar YUV for the view. The first
 * frame switches the status to connected, and a camera error shows a disconnect or timeout dialog
 * depending on whether frames had arrived. A 5-second handler task hides the toolbar, and each
 * interaction restarts that timer.
 */
package com.brinovio.epdriver.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brinovio.epdriver.R;
import com.brinovio.epdriver.basic.MyConfiguration;
import com.brinovio.epdriver.basic.UvcBasicActivity;
import com.brinovio.epdriver.lut.AutoSignalHelper;
import com.brinovio.epdriver.lut.FunButton;
import com.brinovio.epdriver.util.AppHelper2;
import com.brinovio.epdriver.util.FileHelper;
import com.brinovio.epdriver.util.MemoryHelper;
import com.brinovio.epdriver.util.MyLog;
import com.brinovio.epdriver.util.MyToast;
import com.jiangdg.ausbc.MultiCameraClient;
import com.jiangdg.ausbc.callback.ICameraStateCallBack;
import com.jiangdg.ausbc.callback.ICaptureCallBack;
import com.jiangdg.ausbc.callback.IPlayCallBack;
import com.jiangdg.ausbc.callback.IPreviewDataCallBack;
import com.jiangdg.ausbc.camera.bean.CameraRequest;
import com.jiangdg.ausbc.camera.bean.PreviewSize;
import com.jiangdg.ausbc.widget.IAspectRatio;
import com.vr360.VR360View;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 接入UVC设备，显示图像并支持图像调整
 */
public class UvcActivity extends UvcBasicActivity implements IPreviewDataCallBack, View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG ="UvcActivity";


    /**
     * Checked one by one in requestPermissions; if any is missing, the whole array is requested
     * again, not just the missing ones.
     */
    private String[] permissions = {
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.CHANGE_NETWORK_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA",
            "android.permission.WAKE_LOCK",
            "android.permission.MODIFY_AUDIO_SETTINGS",
    };


    enum ConnStatus {
        Connecting,
        TimeOut,
        Connected,
        Disconnect
    }

    private Dialog mConnectingDialog;
    private Dialog mDisconnectDialog;
    private Dialog mTimeoutDialog;
    private View rootView;
    /**
     * Receives every converted preview frame and draws it, and also takes snapshots and applies
     * all colour, mark and zoom settings.
     */
    protected VR360View mVR360View;  //渲染View
    protected View llPlayContrlView;      //工具条
    protected TextView tvRecordTime;      //录像时间
    protected TextView tvPlayTime;
    protected TextView tvTotalTime;       //视频总时间
    protected ImageView wifiSignal;       //wifi信号，实时时显示
    protected View rlAdjustColor;         //调色面板
    SeekBar sbPlay;                       //播放进度条

    private FunButton fbPseudoColor;
    private FunButton fbSColor;
    private FunButton fbRGB;
    private FunButton fbLUT3d;
    private FunButton fbLineFrame;

    /**
     * Lookups go to the inflated layout rather than the window's content, so this must not be
     * called before getRootView has assigned rootView, or it throws a NullPointerException.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    //设置layout
    @Override
    protected View getRootView(LayoutInflater inflater) {
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏状态
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(true);

        //设置UI
        this.rootView = inflater.inflate(R.layout.activity_play, null);

        llPlayContrlView = findViewById(R.id.ll_play_control);
        tvRecordTime = findViewById(R.id.tv_record_time);
        tvPlayTime = findViewById(R.id.tv_play_time);
        tvTotalTime = findViewById(R.id.tv_total_time);
        rlAdjustColor = findViewById(R.id.rl_adjustcolor);
        wifiSignal = findViewById(R.id.iv_wifi);

        // isRealTime and isVideo return true here, so only the real-time branches of these checks
        // run unless a subclass overrides them.
        if (isRealTime()) {
            wifiSignal.setVisibility(View.VISIBLE);
        } else {
            wifiSignal.setVisibility(View.GONE);
        }
        tvRecordTime.setVisibility(View.GONE);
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

        // The second addData argument is the fraction later read back with getData and cast to
        // Float in onCheckedChanged, so it must stay a float; 0.0f belongs to the first entry
        // (index 0).
        fbLineFrame = findViewById(R.id.cb_lineframe_mark);
        fbLineFrame.setOnCheckedChangeListener(this);
        fbLineFrame.addData(R.drawable.lineframe_mark, 0.0f);
        fbLineFrame.addData(R.drawable.lineframe_mark_1, 0.618f);
        fbLineFrame.addData(R.drawable.lineframe_mark_2, 0.7f);
        fbLineFrame.addData(R.drawable.lineframe_mark_3, 0.8f);
        fbLineFrame.addData(R.drawable.lineframe_mark_4, 0.9f);

        // The pseudo-colour and single-colour buttons each get two entries, so onCheckedChanged
        // only tells index 0 from any other index.
        fbPseudoColor = findViewById(R.id.cb_pseudo_color);
        fbPseudoColor.setOnCheckedChangeListener(this);
        fbPseudoColor.addData(R.drawable.pseudo_color, 0);
        fbPseudoColor.addData(R.drawable.pseudo_color, 0);

        fbSColor = findViewById(R.id.cb_single_color);
        fbSColor.setOnCheckedChangeListener(this);
        fbSColor.addData(R.drawable.single_color, 0);
        fbSColor.addData(R.drawable.single_color, 0);

        // Four entries whose index, 0 to 3, is passed straight to SHOWMODE.getModeByIndex when the
        // button is toggled.
        fbRGB = findViewById(R.id.cb_rgb_color);
        fbRGB.setOnCheckedChangeListener(this);
        fbRGB.addData(R.drawable.rgb_all, 0);
        fbRGB.addData(R.drawable.rgb_r, 0);
        fbRGB.addData(R.drawable.rgb_g, 0);
        fbRGB.addData(R.drawable.rgb_b, 0);

        // The second addData argument here is a drawable resource ID, decoded as the 3D LUT bitmap
        // when the index is not 0; index 0 switches the LUT off.
        fbLUT3d = findViewById(R.id.cb_lut_3d);
        fbLUT3d.setOnCheckedChangeListener(this);
        fbLUT3d.addData(R.drawable.lut_3d, R.drawable.neutral_lut);
        fbLUT3d.addData(R.drawable.lut_3d_1, R.drawable.lut_1);
        fbLUT3d.addData(R.drawable.lut_3d_2, R.drawable.lut_2);
        fbLUT3d.addData(R.drawable.lut_3d_3, R.drawable.lut_3);


        ((SeekBar) findViewById(R.id.sb_luminance)).setOnSeekBarChangeListener(this);       //亮度
        ((SeekBar) findViewById(R.id.sb_contrast)).setOnSeekBarChangeListener(this);       //对比度
        ((SeekBar) findViewById(R.id.sb_exposure)).setOnSeekBarChangeListener(this);       //曝光度
        ((SeekBar) findViewById(R.id.sb_sharpen)).setOnSeekBarChangeListener(this);        //锐化

        sbPlay = findViewById(R.id.sb_play);
        sbPlay.setOnSeekBarChangeListener(this);        //播放进度条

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

        //初始化辅助数据
        this.createThreadAndHandler();
        //设置视频界面

        changeConnectStatus(PlayBaseActivity.ConnStatus.Connecting);

        mVR360View = rootView.findViewById(R.id.sv_video);
        mVR360View.setCenterMarkIcon(BitmapFactory.decodeResource(getResources(), R.drawable.center_mark));
        mVR360View.setmCallback(new VR360View.Callback() {
            @Override
            public void onSurfaceCreated(SurfaceTexture surfaceTexture) {

            }

            @Override
            public void onFrameAvailable() {
            }

            @Override
            public void onSnapshotFinish(boolean succeed, final String path) {
                // The snapshot result is posted through mMainHandler, so the dialog or toast runs
                // on that handler's thread whichever thread reports it.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!succeed) {
                            // 5 * 1024 * 1024 is 5,242,880 bytes; below that free space the
                            // failure is reported as out of space, otherwise as a general capture
                            // failure.
                            if (MemoryHelper.getAvailableExternalMemorySize() < 5 * 1024 * 1024) {
                                showMyDialog(true, R.string.capture_failed_nospace, R.drawable.icon_warnning);
                            } else {
                                showMyDialog(true, R.string.capture_failed, R.drawable.icon_warnning);
                            }
                        } else {
                            FileHelper.scanFile(MyConfiguration.PATH_CACHE_IMAGE);
                            MyToast.showToastShort(R.string.capture_succed);
                        }
                    }
                });

            }
        });
        mVR360View.setOnClickListener(this);

        mVR360View.showHistogram(false);

        // These run after the isRealTime branches above and override them, so the auto-signal box,
        // LUT button, share button and wifi icon end up hidden in every case.
        findViewById(R.id.cb_auto_signal_channel).setVisibility(View.GONE);
        findViewById(R.id.cb_lut_3d).setVisibility(View.GONE);
        findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_wifi).setVisibility(View.GONE);

        mVR360View.setKeepVideoRatio(true);

        // The view expects planar YUV input, which is why onPreviewData converts NV21 with
        // nv21ToYuv420p before calling setYUVData.
        mVR360View.setYUVInput(true);

        // 5秒后自动隐藏工具条
        mMainHandler.postDelayed(mDisplayTask, 5000);

        findViewById(R.id.btn_audio).setOnClickListener(this);
        findViewById(R.id.btn_audio).setBackgroundResource(R.mipmap.camera_voice_off);

        // The boolean result is ignored; the layout is returned whether or not the permissions are
        // already granted.
        requestPermissions();
        return rootView;
    }

    /**
     * Cancels any pending hide and schedules a new one, so the toolbar disappears 5 seconds after
     * the last interaction rather than the first.
     */
    private void restartHideTime() {
        mMainHandler.removeCallbacks(mDisplayTask);
        mMainHandler.postDelayed(mDisplayTask, 5000);
    }

    /**
     * Set by onResume and onPause to track whether the activity is in the foreground.
     */
    protected boolean mPasued = false;

    @Override
    public void onResume() {
        super.onResume();
        mPasued = false;
    }

    private boolean requestPermissions() {
        boolean haspermission = true;
        for (int i = 0; i < permissions.length; ++i) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                haspermission = false;
                break;
            }
        }
        if (!haspermission) {
            // Missing permissions are requested with request code 9527 for the whole permissions
            // array.
            ActivityCompat.requestPermissions(this, permissions, 9527);
        }
        return haspermission;
    }


    @Override
    public void onPause() {
        mPasued = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        MyLog.e("simplePlayer.stop StopRec");
        // Drops the pending toolbar-hide task so it cannot run after the activity is gone.
        mMainHandler.removeCallbacks(mDisplayTask);
        super.onDestroy();
    }

    @Override
    public void onClick(final View v) {

        restartHideTime();
        final int id = v.getId();
        switch (id) {
            case R.id.btn_audio:
                // mPlayAudio is set before startPlayMic so a second tap stops playback; onError
                // and onComplete reset the flag and the icon so the next tap starts it again.
                if(!mPlayAudio){
                    mPlayAudio= true;
                    startPlayMic(new IPlayCallBack() {
                        @Override
                        public void onBegin() {
                            v.setBackgroundResource(R.mipmap.camera_voice_on);
                        }

                        @Override
                        public void onError(@NonNull String error) {
                            mPlayAudio=false;
                            v.setBackgroundResource(R.mipmap.camera_voice_off);
                        }

                        @Override
                        public void onComplete() {
                            mPlayAudio=false;
                            v.setBackgroundResource(R.mipmap.camera_voice_off);
                        }
                    });
                    // The icon is switched on right after the call as well as in onBegin, so it
                    // shows "on" even before the callback arrives.
                    v.setBackgroundResource(R.mipmap.camera_voice_on);


                }else{
                    stopPlayMic();
                    mPlayAudio= false;
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_lock:

                toggleLock();

                break;
            case R.id.btn_record:
                // mCaptureVideo decides whether this tap starts or stops recording; onError and
                // onComplete clear it so a failed or finished recording can be restarted.
                if (!mCaptureVideo) {
                    mCaptureVideo = true;
                    captureVideoStart(new ICaptureCallBack() {
                        long positionStart = 0;

                        // Reposts itself every 1000 ms until stopRecordTime removes it, showing
                        // the time since onBegin; for example, 75,000 ms elapsed is formatted with
                        // the pattern "mm:ss".
                        final Runnable mDisplayTimeTask = new Runnable() {

                            @Override
                            public void run() {
                                //caculate time
                                long duration = System.currentTimeMillis() - positionStart;
                                String timestr = AppHelper2.convertTime2Date(duration, "mm:ss");
                                tvRecordTime.setText(timestr);
                                mMainHandler.postDelayed(mDisplayTimeTask, 1000);
                            }
                        };

                        // positionStart is set only here, in onBegin, so the displayed time counts
                        // from when capture actually began, not from the tap.
                        public void startRecordTime() {
                            positionStart = System.currentTimeMillis();
                            mMainHandler.postDelayed(mDisplayTimeTask, 1000);
                        }

                        public void stopRecordTime() {
                            mMainHandler.removeCallbacks(mDisplayTimeTask);
                        }

                        @Override
                        public void onBegin() {
                            startRecordTime();
                        }

                        @Override
                        public void onError(@NonNull String error) {
                            stopRecordTime();

                            mCaptureVideo = false;
                            //可用空间小于5M时提示空间不足
                            if (MemoryHelper.getAvailableExternalMemorySize() < 5 * 1024 * 1024) {
                                showMyDialog(true, R.string.record_failed_nospace, R.drawable.icon_warnning);
                            } else {
                                showMyDialog(true, R.string.record_failed, R.drawable.icon_warnning);
                            }

                        }

                        @Override
                        public void onComplete(@Nullable String path) {
                            stopRecordTime();

                            mCaptureVideo = false;
                            FileHelper.scanFile(MyConfiguration.PATH_CACHE_VIDEO);
                            MyToast.showToastShort(R.string.record_succed);
                        }
                    }, MyConfiguration.PATH_CACHE_VIDEO + System.currentTimeMillis(), 0);
                    ((View) tvRecordTime.getParent()).setVisibility(View.VISIBLE);
                    tvRecordTime.setVisibility(View.VISIBLE);
                    tvRecordTime.setText("00:00");
                    MyToast.showToastShort(R.string.recording);
                    mMainHandler.removeCallbacks(mDisplayTask);
                } else {
                    captureVideoStop();
                    mCaptureVideo = false;
                    tvRecordTime.setVisibility(View.GONE);
                    tvRecordTime.setText("00:00");
                }
                // Whether recording started or stopped, the toolbar-hide timer is re-armed for 5
                // seconds here.
                mMainHandler.removeCallbacks(mDisplayTask);
                mMainHandler.postDelayed(mDisplayTask, 5000);
                break;

            case R.id.btn_camera:
                // Snapshots are named by millisecond timestamp under the image cache path; success
                // or failure arrives later in onSnapshotFinish.
                String filepath = MyConfiguration.PATH_CACHE_IMAGE + System.currentTimeMillis() + ".jpg";
                mVR360View.snapshot(filepath);
                break;
            case R.id.btn_setting:
                if (rlAdjustColor.getVisibility() == View.VISIBLE) {
                    rlAdjustColor.setVisibility(View.GONE);
                } else {
                    rlAdjustColor.setVisibility(View.VISIBLE);
                }
                break;
            // Tapping the video toggles the toolbar; hiding it also closes the colour panel and
            // cancels the pending hide, while showing it leaves the hide to the timer that
            // restartHideTime armed at the top of onClick.
            case R.id.sv_video:
                if (llPlayContrlView.getVisibility() == View.VISIBLE) {
                    llPlayContrlView.setVisibility(View.GONE);
                    rlAdjustColor.setVisibility(View.GONE);
                    mMainHandler.removeCallbacks(mDisplayTask);
                } else {
                    llPlayContrlView.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btn_share:
                showShare("");
                break;
            default:
                break;
        }
    }


    /**
     * Hides only the toolbar; the colour panel and the record timer keep their visibility.
     */
    Runnable mDisplayTask = new Runnable() {

        @Override
        public void run() {
            llPlayContrlView.setVisibility(View.GONE);
            mMainHandler.removeCallbacks(mDisplayTask);
        }
    };


    protected void showShare(String shareContent) {

    }

    /**
     * The current lock state is read from btn_camera's enabled flag, so every control listed here
     * must be toggled together to keep that flag in step. btn_lock itself is never disabled, so
     * the user can always unlock.
     */
    private void toggleLock() {

        boolean enable = !findViewById(R.id.btn_camera).isEnabled();

        findViewById(R.id.btn_back).setEnabled(enable);
        findViewById(R.id.btn_lock).setBackgroundResource(enable ? R.drawable.btn_unlock : R.drawable.btn_lock);
        findViewById(R.id.btn_more).setEnabled(enable);
        findViewById(R.id.btn_record).setEnabled(enable);
        findViewById(R.id.btn_camera).setEnabled(enable);
        findViewById(R.id.btn_setting).setEnabled(enable);
        findViewById(R.id.btn_share).setEnabled(enable);
        findViewById(R.id.cb_auto_signal_channel).setEnabled(enable);
        findViewById(R.id.cb_luminance_hist).setEnabled(enable);
        findViewById(R.id.cb_center_mark).setEnabled(enable);
        findViewById(R.id.cb_gesture).setEnabled(enable);

        fbLineFrame.setEnabled(enable);
        fbPseudoColor.setEnabled(enable);
        fbSColor.setEnabled(enable);
        fbLUT3d.setEnabled(enable);
        fbRGB.setEnabled(enable);

        rlAdjustColor.setVisibility(View.GONE);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        restartHideTime();
        int id = buttonView.getId();
        switch (id) {
            case R.id.cb_auto_signal_channel:
                // Only checking starts the asynchronous auto-signal search; unchecking does
                // nothing here.
                if (isChecked) {
                    AutoSignalHelper.asynAutoSignal(UvcActivity.this, buttonView);
                }
                break;

            case R.id.cb_luminance_hist:
                //显示直方图
                mVR360View.showHistogram(isChecked);
                break;
            case R.id.cb_center_mark:
                mVR360View.enableCenterMark(isChecked);
                break;
            case R.id.cb_gesture:
                mVR360View.enableZoomWithGesture(isChecked);   //启用手势放大缩小
                break;
            case R.id.cb_lineframe_mark:

                fbLineFrame.performMyClick();
                mVR360View.setLineframeMark((Float) fbLineFrame.getData());
                break;
            case R.id.cb_lut_3d:

                fbLUT3d.performMyClick();

                // options.inScaled = false keeps the decoded LUT image at its pixel size instead
                // of scaling it for screen density, so the table layout in the bitmap is kept.
                if (fbLUT3d.getIndex() != 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled = false;  //不自动缩放
                    Bitmap lutImg = BitmapFactory.decodeResource(getResources(), (Integer) fbLUT3d.getData(), options);
                    mVR360View.set3DLUT(true, lutImg);
                } else {
                    mVR360View.set3DLUT(false, null);
                }
                break;
            case R.id.cb_pseudo_color:
                fbPseudoColor.performMyClick();
                // Index 0 maps to value 0 and any other index maps to value 2, which is passed on
                // to setPseudoColor.
                int onColor = fbPseudoColor.getIndex() == 0 ? 0 : 2;
                mVR360View.setPseudoColor(onColor);
                break;

            case R.id.cb_single_color:

                fbSColor.performMyClick();
                // Index 0 selects show mode 0 and any other index selects show mode 4.
                VR360View.SHOWMODE mode = VR360View.SHOWMODE.getModeByIndex(fbSColor.getIndex() == 0 ? 0 : 4);
                mVR360View.setShowMode(mode);
                break;
            case R.id.cb_rgb_color:

                fbRGB.performMyClick();

                mVR360View.setShowMode(VR360View.SHOWMODE.getModeByIndex(fbRGB.getIndex()));
                break;


        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        restartHideTime();
        int id = seekBar.getId();
        if (id == R.id.sb_luminance) {
            float brightness = range(progress, -0.5f, 0.5f);
            mVR360View.adjustColor(VR360View.ADJUSTMODE.BRIGHTNESS, brightness);
        } else if (id == R.id.sb_contrast) {
            float contrast = range(progress, 0.5f, 1.5f);
            mVR360View.adjustColor(VR360View.ADJUSTMODE.CONTRAST, contrast);
        } else if (id == R.id.sb_exposure) {
            float exposure = range(progress, -1, 1);
            mVR360View.adjustColor(VR360View.ADJUSTMODE.EXPOSURE, exposure);
        } else if (id == R.id.sb_sharpen) {
            float sharpen = range(progress, -1, 1);
            mVR360View.adjustColor(VR360View.ADJUSTMODE.SHARPEN, sharpen);
        }
    }

    /**
     * Linear map that turns progress 0 into begin and progress 100 into end; for example,
     * range(25, -1, 1) = 0.25 × 2 − 1 = −0.5. Values beyond 100 would extend past end.
     */
    float range(int progress, float begin, float end) {
        return progress / 100.0f * (end - begin) + begin;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {


    }


    /**
     * Returns early once the activity is finishing, so no dialog is shown on a closing window.
     */
    protected void changeConnectStatus(PlayBaseActivity.ConnStatus status) {
        if (isFinishing()) return;

        // The three dialogs are created together on the first call; cancelling any of them closes
        // the activity.
        if (mConnectingDialog == null) {
            mConnectingDialog = createMyDialog(false, R.string.connect_loading, R.drawable.amin_loading);
            mConnectingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    UvcActivity.this.finish();
                }
            });
            mTimeoutDialog = createMyDialog(false, R.string.connect_timeout, R.drawable.icon_timeout);
            mTimeoutDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    UvcActivity.this.finish();
                }
            });
            mDisconnectDialog = createMyDialog(false, R.string.connect_disconnect, R.drawable.icon_disconnt);
            mDisconnectDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    UvcActivity.this.finish();
                }
            });


        }
        // At most one dialog is visible after each call. mConnected is true only for the Connected
        // state, which closes all three.
        if (status == PlayBaseActivity.ConnStatus.Connecting) {
            mConnected =false;
            mConnectingDialog.show();
            mTimeoutDialog.dismiss();
            mDisconnectDialog.dismiss();
        } else if (status == PlayBaseActivity.ConnStatus.TimeOut) {
            mConnected =false;
            mConnectingDialog.dismiss();
            mTimeoutDialog.show();
            mDisconnectDialog.dismiss();
        } else if (status == PlayBaseActivity.ConnStatus.Disconnect) {
            mConnected =false;
            mConnectingDialog.dismiss();
            mTimeoutDialog.dismiss();
            mDisconnectDialog.show();
        } else {
            mConnected =true;
            mConnectingDialog.dismiss();
            mTimeoutDialog.dismiss();
            mDisconnectDialog.dismiss();
        }
    }


    /**
     * Tells onPreviewData whether the first-frame switch to connected is still pending, and tells
     * onCameraState whether an error means a lost connection or a timeout.
     */
    boolean mConnected = false;


    protected boolean isVideo() {
        return true;
    }

    protected boolean isRealTime() {
        return true;
    }


    private boolean mCaptureVideo = false;
    private boolean mPlayAudio = false;


    /**
     * Asks the base request for 1920x1080 MJPEG preview; onCameraState may later choose a
     * different size with updateResolution from the sizes the camera reports.
     */
    @Override
    protected CameraRequest getCameraRequest() {
        CameraRequest cameraRequest = super.getCameraRequest();
        cameraRequest.setPreviewWidth(1920);
        cameraRequest.setPreviewHeight(1080);
        cameraRequest.setPreviewFormat(CameraRequest.PreviewFormat.FORMAT_MJPEG);
        Log.e(TAG, "getCameraRequest:" + cameraRequest.getPreviewWidth() + "x" + cameraRequest.getPreviewHeight());
        return cameraRequest;
    }

    /**
     * Together with getCameraView below, returns no view to the base class, so frames reach the
     * screen only through onPreviewData and mVR360View.
     */
    @Override
    protected ViewGroup getCameraViewContainer() {
        return null;
    }

    /**
     * NV21 keeps the full Y plane followed by interleaved V,U byte pairs at quarter resolution.
     * The output is planar I420: Y, then all U bytes, then all V bytes. For width 4 and height 2,
     * frameSize is 8, qFrameSize is 2, and the result is 12 bytes.
     */
    public static byte[] nv21ToYuv420p(byte[] nv21, int width, int height) {

        // 检查输入参数
        if (nv21 == null || width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid input parameters");
        }

        // The quarter size assumes even width and height; nv21 must hold at least frameSize * 3 /
        // 2 bytes or the copy throws an index error.
        int frameSize = width * height;
        int qFrameSize = frameSize / 4;

        byte[] yuv420p = new byte[frameSize * 3 / 2];

        // 复制 Y 平面
        System.arraycopy(nv21, 0, yuv420p, 0, frameSize);

        // 复制 U 和 V 平面
        for (int i = 0; i < qFrameSize; i++) {
            // In NV21 the V byte comes first in each pair, so uvIndex + 1 goes to the U plane and
            // uvIndex to the V plane.
            int uvIndex = frameSize + i * 2;  // UV平面的索引
            yuv420p[frameSize + i] = nv21[uvIndex + 1];  // U平面
            yuv420p[frameSize + qFrameSize + i] = nv21[uvIndex];  // V平面
        }

        return yuv420p;
    }


    @Override
    protected IAspectRatio getCameraView() {
        return null;
    }

    @Override
    public void onPreviewData(@Nullable byte[] data, int w, int h, @NonNull DataFormat format) {
        if (w > 0 && h > 0) {
            mVR360View.setVideoSize(w, h);
            byte[] i420 = nv21ToYuv420p(data, w, h);
            mVR360View.setYUVData(w, h, i420);
        }

        // mConnected is set at once on the callback thread so later frames do not post again; the
        // UI change happens on the UI thread through runOnUiThread.
        if (!mConnected) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    changeConnectStatus(PlayBaseActivity.ConnStatus.Connected);
                }
            });
            mConnected = true;
        }
    }

    /**
     * Sorts in place by ascending area (width × height), so onCameraState can take the first size
     * that reaches its threshold.
     */
    public void sortSizes(List<PreviewSize> sizes) {
        Collections.sort(sizes, new Comparator<PreviewSize>() {
            @Override
            public int compare(PreviewSize size1, PreviewSize size2) {
                int area1 = size1.getWidth() * size1.getHeight();
                int area2 = size2.getWidth() * size2.getHeight();
                return Integer.compare(area1, area2);
            }
        });
    }

    @Override
    public void onCameraState(MultiCameraClient.ICamera self, ICameraStateCallBack.State state, String msg) {
        // All state handling depends on a current camera; when getCurrentCamera returns null, the
        // callback does nothing.
        MultiCameraClient.ICamera camera = getCurrentCamera();

        if (camera != null) {
            if (state == ICameraStateCallBack.State.OPENED) {
                List<PreviewSize> sizes;
                if (getCurrentCamera() != null) {
                    sizes = getCurrentCamera().getAllPreviewSizes(null);
                } else {
                    sizes = getAllPreviewSizes(null);
                }
                if (sizes != null && sizes.size() > 0) {
                    sortSizes(sizes);
                    // 选择面积不小于1920x1080的最小分辨率，没有则取最大
                    PreviewSize size = sizes.get(0);
                    // Returns the first sorted size whose area is at least 2,073,600 (1920 ×
                    // 1080). Given 640x480, 1280x720, 1920x1080 and 3840x2160 it picks 1920x1080.
                    // If none is that large, the loop ends on the last and largest entry.
                    for (int i = 0; i < sizes.size(); i++) {
                        size = sizes.get(i);
                        Log.e(TAG, "getAllPreviewSizes:" + i + "-" + size.getWidth() + "x" + size.getHeight());
                        if (size.getWidth() * size.getHeight() >= 2073600) {
                            break;
                        }
                    }
                    updateResolution(size.getWidth(), size.getHeight());
                }
                // Frames only start arriving at onPreviewData after the camera reports OPENED,
                // which is when the connecting dialog can give way to connected.
                addPreviewDataCallBack(this);
            } else if (state == ICameraStateCallBack.State.CLOSED) {
                // Closing the camera also stops microphone playback and clears mPlayAudio, so the
                // next audio tap starts playback fresh.
                if (mPlayAudio) {
                    stopPlayMic();
                    mPlayAudio = false;
                }
                camera.removePreviewDataCallBack(this);
            } else if (state == ICameraStateCallBack.State.ERROR) {
                if (mPlayAudio) {
                    stopPlayMic();
                    mPlayAudio = false;
                }
                camera.removePreviewDataCallBack(this);
                // An error after frames arrived (mConnected true) is shown as a disconnect; an
                // error before any frame is shown as a connection timeout.
                changeConnectStatus(mConnected ? PlayBaseActivity.ConnStatus.Disconnect : PlayBaseActivity.ConnStatus.TimeOut);
            }
        }

    }

}
