/*
 * Robolectric tests of the main screen's device tab: clicking its views must start the right
 * activity with the right extras. The agreement page, built from one of those intents, must show
 * its title, load its local page and finish on back. startedBy clicks a view, then drops started
 * intents that name no component until it reaches one that names an activity.
 */
package com.brinovio.epdriver.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinovio.epdriver.R;
import com.brinovio.epdriver.activity.MainActivity;
import com.brinovio.epdriver.activity.PlayRealTimeActivity;
import com.brinovio.epdriver.activity.UserAgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {

    private static Intent startedBy(MainActivity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // the tab's own permission request may come first
        while (intent.getComponent() == null) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void connectWithoutUsbOpensLiveViewOnTheIpSetting() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("ip", "127.0.0.1").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = startedBy(activity, R.id.btn_goto);
        assertEquals(PlayRealTimeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("rtsp://127.0.0.1:554/stream_audio/h264", intent.getStringExtra("url"));
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The two intents come back in click order, because the shadow hands out started
        // activities first in, first out.
        Intent agreement = startedBy(activity, R.id.iv_agreement);
        Intent privacy = startedBy(activity, R.id.iv_agreement2);
        assertEquals("https://www.privacy.example/yinsizhengce", privacy.getStringExtra("url"));

        // The first link's intent is fed to a real UserAgreementActivity to check what the page
        // does with it: its title, the asset it loads and its back button.
        UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, agreement).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("file:///android_asset/privacy_agreement.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        page.findViewById(R.id.tv_back).performClick();
        // Back only finishes the page, and isFinishing shows that finish was called.
        assertEquals(true, page.isFinishing());
    }
}
