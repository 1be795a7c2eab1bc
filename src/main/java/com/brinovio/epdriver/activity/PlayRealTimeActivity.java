/*
 * Shows a live stream over the device's Wi-Fi link and keeps the user informed about that link. A
 * signal icon is drawn at creation and redrawn on each RSSI broadcast. A Wi-Fi network callback
 * reacts to a lost network by switching the base class status to Connecting when the current SSID
 * no longer looks like a device hotspot. Both listeners are registered in onResume and removed in
 * onPause, so they are active only while the screen is in front.
 */
package com.brinovio.epdriver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brinovio.epdriver.R;
import com.brinovio.epdriver.util.MyWifiManager;

public class PlayRealTimeActivity extends PlayBaseActivity {
    private static final String TAG = "PlayRealTimeActivity";

    public static void start(Context context, String url) {
        PlayBaseActivity.start(context, PlayRealTimeActivity.class, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws the icon at once, because RSSI broadcasts arrive only after the level changes.
        showWifiSignal(); 
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with the unregister calls in onPause; Android throws if a receiver or
        // network callback is unregistered without having been registered.
        registerReceiver(rssiReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
        startListenWifiNetwork();
    }
    
    @Override
    public void onPause() {
        unregisterReceiver(rssiReceiver);
        stopListenWifiNetwork();
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    public BroadcastReceiver rssiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            runOnUiThread(new Runnable() {
                public void run() {
                    showWifiSignal();
                }
            });
        }
    };
    
    private void showWifiSignal() {
        int signal = MyWifiManager.calculateSignalLevel(this);
        int resId= 0;
        // Maps the level to one of four icons: 0, 1 and 2 pick wifi1 to wifi3, and every other
        // value, including 3 or a negative number, falls through to wifi4.
        if(signal == 0) {
            resId = R.drawable.wifi1;
        }else if(signal == 1) {
            resId = R.drawable.wifi2;
        }else if (signal == 2) {
            resId = R.drawable.wifi3;
        }else {
            resId = R.drawable.wifi4;
        }
        
        wifiSignal.setBackgroundResource(resId);
        Log.e(TAG, "showWifiSignal:"+signal);
    }

    public boolean isConnected() {
        // The SSID is trimmed and upper-cased before the prefix test, so " wf01_cam " is accepted
        // as a device network.
        String ssid = MyWifiManager.getConnectWifiSsid(this).trim().toUpperCase();
        if (!TextUtils.isEmpty(ssid) && !ssid.contains("unknown")) {
            if (ssid.startsWith("WF01") || ssid.startsWith("XWMT")) {
                return true;
            }
        }
        return false;
    }
    
    private void startListenWifiNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build(); 
        // Registers networkCallback for networks with Wi-Fi transport; the same callback object is
        // handed to unregisterNetworkCallback in onPause.
        connectivityManager.requestNetwork(networkRequest, networkCallback);
    }

    private void stopListenWifiNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }

    ConnectivityManager.NetworkCallback networkCallback = new 
            ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            Log.e(TAG, "onAvailable(): network "+ network);
        }

        @Override
        public void onLost(Network network) {
            Log.e(TAG, "onLost(): network ");
            // Connectivity callbacks run off the main thread, so the status change is posted with
            // runOnUiThread, and only when the SSID no longer matches a device prefix.
            if(!isConnected()) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        changeConnectStatus(ConnStatus.Connecting);
                    }
                });
            }
        }
    };
}
