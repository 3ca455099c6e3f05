package com.prilemex.pp.customview;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps between the cells of a two-column goods grid: a gap below each cell and one between the
 * columns, split evenly between the two cells beside it. Rows that take the whole width (a header
 * or a footer) get no gap.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /** Gap in dp. */
    private static final int SPACE = 5;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)
                || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        if (lp.getSpanSize() >= spanCount) {
            return;
        }
        int space = (int) (SPACE * parent.getResources().getDisplayMetrics().density);
        int column = lp.getSpanIndex();
        // Column c of n gets c/n of the gap on its left and the rest on its right, so every cell
        // keeps the same width. With 2 columns: right half for the left cell, left half for the right.
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        outRect.bottom = space;
        if (isFirstRow(parent, view, spanCount)) {
            outRect.top = firstRowTop(space);
        }
    }

    /**
     * Extra gap above the first row of cells; none here, since a header sits above them.
     */
    protected int firstRowTop(int space) {
        return 0;
    }

    private static boolean isFirstRow(RecyclerView parent, View view, int spanCount) {
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        return position != RecyclerView.NO_POSITION
                && manager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0;
    }
}
