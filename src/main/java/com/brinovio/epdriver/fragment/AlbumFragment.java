/*
 * Shows local album files in a pinned-header grid through LocalFileAdapter. A header button
 * toggles selection mode, and a delete button removes the selected items through the adapter.
 * Storage permissions are requested when the view is created, and the adapter reloads its data on
 * every resume.
 */
package com.brinovio.epdriver.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brinovio.epdriver.R;
import com.brinovio.epdriver.basic.BasicFragment;
import com.tuacy.pinnedheader.PinnedHeaderItemDecoration;
import com.tuacy.pinnedheader.PinnedHeaderRecyclerView;

public class AlbumFragment extends BasicFragment implements View.OnClickListener {

    private TextView tvSelectOrCancel;
    private LocalFileAdapter adapter;
    private PinnedHeaderRecyclerView mRecyclerView;
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_album);
        tvSelectOrCancel = findViewById(R.id.tv_select);
        tvSelectOrCancel.setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recycler_grid_0);
        // The adapter is given the recycler view at construction. This fragment only adds the
        // pinned-header decoration itself.
        adapter = new LocalFileAdapter(getFragmentActivity(), mRecyclerView);
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        // The result is ignored: data loading in onResume goes ahead whether or not the
        // permissions were granted.
        requestPermissions();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means files added while the fragment was hidden appear when
        // the user returns.
        adapter.downloadData();
    }

    /**
     * Checking stops at the first permission that is not granted, then the whole array is
     * requested at once. The method returns true only when every permission was already granted.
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

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                adapter.delete();
                break;
            case R.id.tv_select:
                // The delete bar's visibility serves as the edit-mode flag. When it is hidden, a
                // tap enters selection mode; when it is visible, a tap leaves it. The adapter
                // mode, the button label and the bar are updated together.
                if (findViewById(R.id.rl_delete).getVisibility() != View.VISIBLE) {
                    adapter.setEidtMode(true);
                    tvSelectOrCancel.setText(R.string.cancel);
                    findViewById(R.id.rl_delete).setVisibility(View.VISIBLE);
                } else {
                    adapter.setEidtMode(false);
                    tvSelectOrCancel.setText(R.string.select);
                    findViewById(R.id.rl_delete).setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
