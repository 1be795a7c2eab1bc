package com.tuacy.pinnedheader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

// SKELETON: to be written (issue 4)
public class PinnedHeaderRecyclerView extends RecyclerView {
    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs) { super(context, attrs); }
}
