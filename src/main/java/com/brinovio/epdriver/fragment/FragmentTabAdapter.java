package com.brinovio.epdriver.fragment;

import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Shows one fragment of the list in the content container at a time: the one whose RadioButton
 * (same position in the group) is checked. Fragments are added once and then hidden or shown, so
 * each keeps its state; they learn of it through setUserVisibleHint.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
    private List<Fragment> fragments;
    private RadioGroup rgs;
    private FragmentActivity fragmentActivity;
    private int fragmentContentId;
    private int currentTab = 0;

    public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, int radioGroupId) {
        this.fragments = fragments;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;
        this.rgs = fragmentActivity.findViewById(radioGroupId);

        // The first fragment is shown at once.
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        ft.add(fragmentContentId, fragments.get(0));
        ft.commit();
        fragments.get(0).setUserVisibleHint(true);
        rgs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        for (int i = 0; i < rgs.getChildCount(); i++) {
            if (rgs.getChildAt(i).getId() == checkedId) {
                showTab(i);
                break;
            }
        }
    }

    private void showTab(int idx) {
        if (idx == currentTab) {
            return;
        }
        Fragment current = fragments.get(currentTab);
        Fragment fragment = fragments.get(idx);
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        ft.hide(current);
        if (!fragment.isAdded()) {
            ft.add(fragmentContentId, fragment);
        }
        ft.show(fragment);
        ft.commit();
        current.setUserVisibleHint(false);
        fragment.setUserVisibleHint(true);
        currentTab = idx;
    }
}
