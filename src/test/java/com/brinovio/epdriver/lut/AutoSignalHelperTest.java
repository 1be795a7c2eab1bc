/*
 * Checks the automatic channel choice behind the live-view screen's checkbox. Without the camera's
 * Wi-Fi it warns, and with it but no scan results it reports an error. With results it names the
 * free 2.4 GHz channel. autoSignal checks the box, waits until the work unchecks it, and returns
 * the latest toast as the outcome.
 */
package com.brinovio.epdriver.lut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.CheckBox;

import com.brinovio.epdriver.R;
import com.brinovio.epdriver.activity.PlayRealTimeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoSignalHelperTest {

    private static ScanResult network(int frequency) {
        ScanResult result = new ScanResult();
        // Only the frequency is set, because the channel in use is derived from it.
        result.frequency = frequency;
        return result;
    }

    private static String autoSignal(PlayRealTimeActivity activity) throws InterruptedException {
        CheckBox box = activity.findViewById(R.id.cb_auto_signal_channel);
        // Toasts are cleared first, so a message from an earlier run cannot pass as this run's
        // result.
        ShadowToast.reset();
        box.setChecked(true);
        // Polls up to 200 times at 10 ms each, about two seconds. Each pass sleeps to let
        // background work go on, then runs the tasks posted to the main looper. The box unchecking
        // itself marks the end.
        for (int i = 0; i < 200 && box.isChecked(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(box.isChecked());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void reportsTheLeastUsedChannelOnTheCameraWifiOnly() throws Exception {
        PlayRealTimeActivity activity = Robolectric.buildActivity(PlayRealTimeActivity.class,
                new Intent().putExtra("url", "none")).setup().get();
        WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        assertEquals(activity.getString(R.string.autosignal_wifi), autoSignal(activity));

        WifiInfo info = ShadowWifiInfo.newInstance();
        // With this SSID the connection counts as the camera's Wi-Fi, which was refused just
        // before. Scan results are still empty, so the expected answer is an error.
        shadowOf(info).setSSID("WF01-1234");
        shadowOf(wm).setConnectionInfo(info);
        assertEquals(activity.getString(R.string.autosignal_error), autoSignal(activity));

        // every channel of 1..13 is taken but 6; 5 GHz networks don't count
        List<ScanResult> results = new ArrayList<>();
        for (int channel = 1; channel <= 13; channel++) {
            if (channel != 6) {
                // A 2.4 GHz channel c is centred at 2407 + 5c MHz, so channel 1 is 2412 and
                // channel 13 is 2472. Channel 6 (2437) is the one left free.
                results.add(network(2407 + 5 * channel));
            }
        }
        // 5180 MHz is 5 GHz channel 36, which must not make any 2.4 GHz channel look taken.
        results.add(network(5180));
        shadowOf(wm).setScanResults(results);
        assertEquals(activity.getString(R.string.autosignal_ok, 6), autoSignal(activity));
    }
}
