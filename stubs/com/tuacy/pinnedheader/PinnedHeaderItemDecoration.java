package com.tuacy.pinnedheader;

import androidx.recyclerview.widget.RecyclerView;

// SKELETON: to be written (issue 4)
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {
}
