/*
 * Grid spacing for a RecyclerView. From an item's adapter position it finds the item's column,
 * then splits the spacing across that item's left and right insets. With includeEdge the outer
 * edges get a full gap and every row gets bottom spacing. Without it only the gaps between items
 * are spaced.
 */
package com.ralrivio.valdenia.v2.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public SpacesItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right insets of 30/10,
            // 20/20 and 10/30. Each gap between items is then 30, and so is each outer edge.
            // Integer division truncates when spacing is not a multiple of spanCount.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            // Only items in the first row (positions 0 to spanCount-1) get top spacing.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // With spanCount 3 and spacing 30, the left/right insets are 0/20, 10/10 and 20/0.
            // Each inner gap is 30 and the outer edges get nothing.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Top spacing goes on every row except the first, so the space between rows is spacing
            // and there is none above the grid.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
