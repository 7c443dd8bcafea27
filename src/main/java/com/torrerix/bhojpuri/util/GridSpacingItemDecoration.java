/*
 * Gives each grid item left and right offsets so that the gap between columns equals the gap at
 * the outer edges, with a top gap on the first row only and a bottom gap under every row.
 */
package com.torrerix.bhojpuri.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

// the same gap around every item of a grid of spanCount columns
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;

    public GridSpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // With spanCount 2 and spacing 20, column 0 gets left 20 and right 10, and column 1 gets
        // left 10 and right 20, so the 10 + 10 between them matches the 20 at each edge.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        // Only the first row gets a top gap; the bottom gap of every row spaces the rows below it.
        if (position < spanCount) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
