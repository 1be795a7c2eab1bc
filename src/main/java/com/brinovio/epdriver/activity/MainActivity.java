/*
 * Hosts the three main tab fragments and handles leaving the app. onCreate builds the device,
 * album and mine fragments in that order and hands them, with the content container id and the tab
 * group id, to a FragmentTabAdapter. onResume calls AppHelper2.initDir every time the screen comes
 * back, and onKeyDown makes the user press back twice to exit.
 */
package com.brinovio.epdriver.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brinovio.epdriver.R;
import com.brinovio.epdriver.basic.BasicFragmentActivity;
import com.brinovio.epdriver.fragment.AlbumFragment;
import com.brinovio.epdriver.fragment.DeviceFragment;
import com.brinovio.epdriver.fragment.FragmentTabAdapter;
import com.brinovio.epdriver.fragment.MineFragment;
import com.brinovio.epdriver.util.AppHelper2;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BasicFragmentActivity {

    public List<Fragment> mFragments = new ArrayList<>();
    private boolean firstBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFragments.add(new DeviceFragment());
        mFragments.add(new AlbumFragment());
        mFragments.add(new MineFragment());

        new FragmentTabAdapter(this, mFragments, R.id.fl_content, R.id.rg_tabs);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper2.initDir();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //按下的如果是BACK，第二次按下时退出
            // The first back press only shows a hint and returns true so the event is consumed; a
            // second consecutive back press kills the whole process instead of just finishing this
            // activity.
            if (!firstBack) {
                firstBack = true;
                Toast.makeText(this, R.string.press_again_exit, Toast.LENGTH_SHORT).show();
                return true;
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
        // Any other key clears the flag, so back, volume, back shows the hint twice instead of
        // exiting.
        firstBack = false;
        return super.onKeyDown(keyCode, event);

    }
}
