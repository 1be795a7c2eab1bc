/*
 * Stand-in for the outside pinned-header list library (com.tuacy.pinnedheader), which no registry
 * here serves: the list view of the album, a plain RecyclerView. Its day headers stay drawn at the
 * top through PinnedHeaderItemDecoration.
 */
package com.tuacy.pinnedheader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class PinnedHeaderRecyclerView extends RecyclerView {

    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
