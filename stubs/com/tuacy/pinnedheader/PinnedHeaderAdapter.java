/*
 * Stand-in for the outside pinned-header list library (com.tuacy.pinnedheader): what an adapter
 * tells PinnedHeaderItemDecoration, which of its items are headers.
 */
package com.tuacy.pinnedheader;

public interface PinnedHeaderAdapter {

    boolean isPinnedPosition(int position);
}
