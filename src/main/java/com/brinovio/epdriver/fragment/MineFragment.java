/*
 * The Mine tab shows the installed package's versionName through the app_version format string.
 * The label is hidden if the package lookup fails.
 */
package com.brinovio.epdriver.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinovio.epdriver.R;
import com.brinovio.epdriver.basic.BasicFragment;

/**
 * Mine tab: shows the app's version.
 */
public class MineFragment extends BasicFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_mine);
        TextView tvVersion = findViewById(R.id.tv_version);
        try {
            String version = getFragmentActivity().getPackageManager().getPackageInfo(getFragmentActivity().getPackageName(), 0).versionName;
            tvVersion.setText(getString(R.string.app_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // With no version to show, the label is hidden rather than left empty.
            tvVersion.setVisibility(View.GONE);
        }
        return mRootView;
    }
}
