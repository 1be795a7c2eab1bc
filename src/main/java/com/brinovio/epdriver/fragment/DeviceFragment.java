/*
 * Entry screen for connecting to the camera device. The connect button opens the USB camera
 * activity when any USB device is attached; otherwise it starts live playback over RTSP at an
 * address built from a stored IP. The fragment also builds a prompt dialog offering to open Wi-Fi
 * settings, opens the agreement and privacy pages, and keeps an agreement checkbox backed by
 * SPHelper whose row is hidden. The INTERNET permission is requested when the view is created.
 */
package com.brinovio.epdriver.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brinovio.epdriver.R;
import com.brinovio.epdriver.activity.PlayRealTimeActivity;
import com.brinovio.epdriver.activity.UserAgreementActivity;
import com.brinovio.epdriver.activity.UvcActivity;
import com.brinovio.epdriver.basic.BasicFragment;
import com.brinovio.epdriver.util.SPHelper;

public class DeviceFragment extends BasicFragment {

    private static final String TAG = "DeviceFragment";
    private String[] permissions = new String[]{//应用所需权限
            Manifest.permission.INTERNET,
    };
    private Button btnGoto;
    private Dialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_device);
        // The dialog is built only once per fragment instance, so it is reused when the view is
        // recreated.
        if (mDialog == null) {
            mDialog = new Dialog(getFragmentActivity(), R.style.Dialog);
            mDialog.setContentView(LayoutInflater.from(getFragmentActivity()).inflate(R.layout.dialog_loading_custom, null));
            mDialog.setCancelable(true);

            TextView loadingtext = mDialog.findViewById(R.id.tv_loading);
            ProgressBar loadingPb = mDialog.findViewById(R.id.pb_loading);
            ImageView ivDel = mDialog.findViewById(R.id.iv_delete);
            LinearLayout llBtns = mDialog.findViewById(R.id.ll_btns);
            Button btnCacel = mDialog.findViewById(R.id.btn_cancel);
            Button btnConfirm = mDialog.findViewById(R.id.btn_confirm);
            loadingtext.setText(R.string.goto_wifi_setting);
            // The label is hidden when the resolved string is empty.
            if (loadingtext.length() > 0) {
                loadingtext.setVisibility(View.VISIBLE);
            } else {
                loadingtext.setVisibility(View.GONE);
            }
            // Hiding the spinner and showing the button row turns the loading layout into a
            // confirm prompt.
            loadingPb.setVisibility(View.GONE);
            llBtns.setVisibility(View.VISIBLE);
            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.cancel();
                }
            });
            btnCacel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.cancel();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Wi-Fi settings screen is launched first and the dialog is cancelled
                    // afterwards, so the prompt is gone when the user comes back.
                    getFragmentActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    mDialog.cancel();
                }
            });
        }
        btnGoto = findViewById(R.id.btn_goto);
        btnGoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any attached USB device selects the USB path; the device type is not checked.
                UsbManager manager = (UsbManager) getContext().getSystemService(Context.USB_SERVICE);
                if (manager.getDeviceList().size() > 0) {
                    startActivity(new Intent(getFragmentActivity(), UvcActivity.class));
                } else {
                    // The host comes from the SPHelper key "ip", with a built-in default when none
                    // is stored. The port and stream path are fixed.
                    PlayRealTimeActivity.start(getFragmentActivity(), "rtsp://" + SPHelper.getStringValue2("ip", "192.168.100.1") + ":554/stream_audio/h264");
                }
            }
        });
        findViewById(R.id.iv_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens a bundled asset page, passing a title string along with it.
                UserAgreementActivity.start(getFragmentActivity(), "用户协议", "file:///android_asset/privacy_agreement.html");
            }
        });
        findViewById(R.id.iv_agreement2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens a remote privacy-policy page, passing its title string.
                UserAgreementActivity.start(getFragmentActivity(), "隐私政策", "https://www.privacy.example/yinsizhengce");
            }
        });
        CheckBox checkBox = findViewById(R.id.iv_agreement_check);
        // The checked state is restored from "agreement" (default false) before the listener is
        // attached, so restoring it does not write back. After that, every change is persisted.
        checkBox.setChecked(SPHelper.getBooleanValue("agreement", false));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPHelper.putBooleanValue("agreement", buttonView.isChecked());
            }
        });

        // Together with the next line, this hides the checkbox's parent row. The stored value is
        // still loaded and its listener stays attached.
        btnGoto.setBackgroundResource(R.drawable.connect_btn);
        ((ViewGroup) checkBox.getParent()).setVisibility(View.GONE);

        requestPermissions();
        return mRootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Checking stops at the first permission not granted, and the whole array is requested at
     * once. The method returns true only when every permission was already granted.
     */
    private boolean requestPermissions() {
        boolean hasPer = true;
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(getFragmentActivity(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                hasPer = false;
                break;
            }
        }
        if (!hasPer) {
            ActivityCompat.requestPermissions(getFragmentActivity(), permissions, 9527);
        }
        return hasPer;
    }

    private boolean mConnected = false;
    private boolean mShowDialogOnce = false;

    @Override
    public void onDestroy() {
        // The Wi-Fi prompt is cancelled before teardown, so it is not left attached to the
        // activity's window.
        mDialog.cancel();
        super.onDestroy();
    }
}
