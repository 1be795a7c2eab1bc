package com.brinovio.epdriver.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class MyWifiManager {

    private static WifiInfo getConnectionInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    /**
     * Signal level 0..3 of the connected Wi-Fi, from its RSSI.
     */
    public static int calculateSignalLevel(Context context) {
        return WifiManager.calculateSignalLevel(getConnectionInfo(context).getRssi(), 4);
    }

    /**
     * SSID of the connected Wi-Fi without the quotes that WifiInfo puts around it.
     */
    public static String getConnectWifiSsid(Context context) {
        String ssid = getConnectionInfo(context).getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
