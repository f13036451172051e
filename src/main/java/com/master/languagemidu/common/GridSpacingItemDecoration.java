package com.master.languagemidu.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Splits spacing across columns so every item gets equal width and the gaps between items stay
 * equal.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    /**
     * A zero spanCount throws ArithmeticException on the modulo.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // With spanCount 3 and spacing 30, the columns get left/right insets of 30/10, 20/20
            // and 10/30. Adjacent insets sum to 30. Integer division truncates when spacing is not
            // a multiple of spanCount.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            // Only the first row gets a top inset here; every row gets a bottom inset.
            if (position < spanCount) { // top edge
                outRect.top = spacing / 2;
            }
            outRect.bottom = spacing / 2; // item bottom
        } else {
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Without edges, every row except the first gets a top inset.
            if (position >= spanCount) {
                outRect.top = spacing / 2; // item top
            }
        }
    }
}
