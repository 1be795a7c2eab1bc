package com.brinovio.epdriver.lut;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.brinovio.epdriver.R;
import com.brinovio.epdriver.activity.PlayRealTimeActivity;

import java.util.List;

/**
 * Finds the 2.4 GHz Wi-Fi channel with the fewest networks around the camera.
 */
public class AutoSignalHelper {

    /**
     * Scans off the UI thread, then shows the result and unchecks the box.
     */
    public static void asynAutoSignal(final Activity activity, final CompoundButton button) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = autoSignal(activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                        button.setChecked(false);
                    }
                });
            }
        }).start();
    }

    private static String autoSignal(Activity activity) {
        // Only the live view of the Wi-Fi camera is on the camera's network.
        if (!(activity instanceof PlayRealTimeActivity) || !((PlayRealTimeActivity) activity).isConnected()) {
            return activity.getString(R.string.autosignal_wifi);
        }
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
        List<ScanResult> results = wifiManager.getScanResults();
        if (results == null || results.isEmpty()) {
            return activity.getString(R.string.autosignal_error);
        }
        // Channels 1..13 lie at 2412..2472 MHz, 5 MHz apart.
        int[] counts = new int[14];
        for (ScanResult result : results) {
            if (result.frequency >= 2412 && result.frequency <= 2472) {
                counts[(result.frequency - 2407) / 5]++;
            }
        }
        int best = 1;
        for (int channel = 2; channel <= 13; channel++) {
            if (counts[channel] < counts[best]) {
                best = channel;
            }
        }
        return activity.getString(R.string.autosignal_ok, best);
    }
}
