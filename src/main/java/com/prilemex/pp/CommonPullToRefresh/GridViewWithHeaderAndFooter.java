/*
 * Wraps the list adapter in FooterAdapter so that the grid shows the inner items, then empty cells
 * to complete the last item row, then one full row of cells per footer view. addFooterView and
 * removeFooterView change the shared footer list and notify the wrapper, which reads that list on
 * every count and view lookup. FullWidthCell stretches a footer to the grid's content width, and
 * EmptyCell copies the height of the child before it so a footer row keeps one height. columns()
 * falls back to the requested column count, then to 1, whenever getNumColumns is not positive.
 */
package com.prilemex.pp.CommonPullToRefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that can show footer rows across its full width, below the items (the load-more footer
 * of PtrFrameLayout). The items keep their positions; the last item row is filled up with empty
 * cells, and each footer takes a row of its own: its first cell holds the footer at the grid's
 * width and the other cells stay empty at the same height.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * Footer views in display order; a view is held at most once.
     */
    private final List<View> mFooters = new ArrayList<>();
    /**
     * Wrapper around the adapter last set, or null when there is none.
     */
    private FooterAdapter mAdapter;
    /** The column count asked for (set from XML during construction, so no initializer here). */
    private int mRequestedColumns;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setNumColumns(int numColumns) {
        // Kept for columns(), which uses it whenever getNumColumns reports no positive count.
        mRequestedColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    public void addFooterView(View v) {
        // Adding a view that is already a footer does nothing.
        if (!mFooters.contains(v)) {
            mFooters.add(v);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void removeFooterView(View v) {
        if (mFooters.remove(v)) {
            // The footer may still sit inside a FullWidthCell; detaching it lets it be added to
            // another parent later.
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Stops the old wrapper from following its inner adapter's changes.
            mAdapter.release();
        }
        mAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(mAdapter);
    }

    private int columns() {
        int n = getNumColumns();
        if (n > 0) {
            return n;
        }
        return mRequestedColumns > 0 ? mRequestedColumns : 1;
    }

    private class FooterAdapter extends BaseAdapter {
        private final ListAdapter inner;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        FooterAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(observer);
        }

        void release() {
            inner.unregisterDataSetObserver(observer);
        }

        /** Items rounded up to whole rows, e.g. 5 items in 2 columns take 6 cells. */
        private int itemCells() {
            // No inner items give zero item cells, so footers start at position 0.
            int c = columns();
            return (inner.getCount() + c - 1) / c * c;
        }

        @Override
        public int getCount() {
            // Example: 5 items, 2 columns, one footer give 6 + 2 = 8 positions; position 5 is a
            // filler, 6 the footer cell and 7 an empty cell.
            return itemCells() + mFooters.size() * columns();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Filler and footer cells are disabled, so not every position is enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < inner.getCount() && inner.isEnabled(position);
        }

        @Override
        public Object getItem(int position) {
            return position < inner.getCount() ? inner.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < inner.getCount() ? inner.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // Two types after the inner ones: the inner count for empty cells and the inner count
            // + 1 for footer cells, so recycled views are never mixed with the inner adapter's
            // views.
            return inner.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < inner.getCount()) {
                return inner.getItemViewType(position);
            }
            // A footer cell is the first column of a footer row: with 6 item cells and 2 columns,
            // positions 6 and 8 are footer cells while 7 and 9 are empty.
            if (position >= itemCells() && (position - itemCells()) % columns() == 0) {
                return inner.getViewTypeCount() + 1;
            }
            return inner.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < inner.getCount()) {
                return inner.getView(position, convertView, parent);
            }
            // Empty cells carry no data, so a recycled one is returned as it is.
            if (getItemViewType(position) == inner.getViewTypeCount()) {
                return convertView != null ? convertView : new EmptyCell(getContext());
            }
            FullWidthCell cell = convertView != null ? (FullWidthCell) convertView : new FullWidthCell(getContext());
            // The footer row index picks the footer: position 8 in the example above gives (8 - 6)
            // / 2 = 1, the second footer.
            View footer = mFooters.get((position - itemCells()) / columns());
            // The footer is moved only when the recycled cell holds another footer or none, since
            // a view can have just one parent.
            if (footer.getParent() != cell) {
                cell.removeAllViews();
                if (footer.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                cell.addView(footer);
            }
            return cell;
        }
    }

    /** First cell of a footer row: as wide as the grid's content. */
    private class FullWidthCell extends FrameLayout {
        FullWidthCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            GridView grid = GridViewWithHeaderAndFooter.this;
            // The cell ignores the column width and takes the grid's measured width less its
            // padding, clamped at 0, so the footer spans the whole row.
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** A blank cell as tall as the cell to its left, so the row keeps one height. */
    private static class EmptyCell extends View {
        EmptyCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A first child gets height 0; any other copies the measured height of the child
            // before it.
            int height = 0;
            if (getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                int index = parent.indexOfChild(this);
                if (index > 0) {
                    height = parent.getChildAt(index - 1).getMeasuredHeight();
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }
}
