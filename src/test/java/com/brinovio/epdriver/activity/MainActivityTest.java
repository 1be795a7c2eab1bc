/*
 * Robolectric tests of the main activity. One checks that the three radio buttons each show their
 * own fragment and hide the others. The other checks that a first back press only shows a toast.
 */
package com.brinovio.epdriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.RadioButton;

import com.brinovio.epdriver.R;
import com.brinovio.epdriver.fragment.AlbumFragment;
import com.brinovio.epdriver.fragment.DeviceFragment;
import com.brinovio.epdriver.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnDeviceTabAndSwitchesTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // mFragments is read by index: 0 is the device fragment, 1 the album fragment and 2 the
        // mine fragment.
        DeviceFragment device = (DeviceFragment) activity.mFragments.get(0);
        assertTrue(device.isAdded() && device.isVisible());
        assertTrue(activity.findViewById(R.id.btn_goto).isShown());

        ((RadioButton) activity.findViewById(R.id.rb_album)).setChecked(true);
        // Running the main looper lets any queued fragment work finish before visibility is
        // checked.
        ShadowLooper.idleMainLooper();
        AlbumFragment album = (AlbumFragment) activity.mFragments.get(1);
        assertTrue(album.isVisible());
        assertTrue(device.isHidden());
        assertTrue(activity.findViewById(R.id.tv_select).isShown());

        ((RadioButton) activity.findViewById(R.id.rb_mine)).setChecked(true);
        ShadowLooper.idleMainLooper();
        MineFragment mine = (MineFragment) activity.mFragments.get(2);
        assertTrue(mine.isVisible());
        // Two switches later, the first two fragments are both hidden rather than removed.
        assertTrue(album.isHidden() && device.isHidden());
        assertTrue(activity.findViewById(R.id.tv_version).isShown());
    }

    @Test
    public void firstBackShowsToastAndStays() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // true means the activity consumed the key.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(activity.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        // Only the toast appears; the activity is not finishing after a single press.
        assertFalse(activity.isFinishing());
    }
}
