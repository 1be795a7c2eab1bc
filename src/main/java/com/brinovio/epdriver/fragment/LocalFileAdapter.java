package com.brinovio.epdriver.fragment;

import android.content.Context;

import com.tuacy.pinnedheader.PinnedHeaderRecyclerView;

// SKELETON: to be written (issue 4)
public class LocalFileAdapter {
    public LocalFileAdapter(Context context, PinnedHeaderRecyclerView recyclerView) { }
    public void downloadData() { }
    public void setEidtMode(boolean editMode) { }
    public void delete() { }
}
