/*
 * Presents a wrapped RecyclerView adapter's items followed by any number of footer views. Each
 * footer gets its own view type, so its holder is built from that exact view. Positions below the
 * wrapped count go straight to the wrapped adapter and the rest index the footer list, so wrapped
 * positions need no shifting and their change notices are forwarded as they come. Footers are
 * added and removed by view identity, with insert and remove notices at their computed positions.
 */
package com.prilemex.pp.CommonPullToRefresh;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps a RecyclerView adapter and adds footer views after its items. The wrapped adapter's
 * positions stay as they are, and its change notices are passed on.
 */
public class RecyclerAdapterWithHF extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Footer view types count up from here, one per footer view, far below any adapter's own. */
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE;

    /**
     * Creates and binds every holder whose view type is not one of the footer types.
     */
    private final RecyclerView.Adapter mAdapter;
    /**
     * List order is display order: footer i sits at position wrapped count + i.
     */
    private final List<View> mFooters = new ArrayList<>();
    /**
     * Each footer's view type is assigned once when it is added; a footer removed and added again
     * gets a fresh type.
     */
    private final Map<View, Integer> mFooterTypes = new HashMap<>();
    /**
     * The first footer gets Integer.MIN_VALUE, the second MIN_VALUE + 1, and so on, one per add.
     */
    private int mNextFooterType = TYPE_FOOTER_BASE;

    public RecyclerAdapterWithHF(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        // Wrapped positions are the same in this adapter, so range notices pass through unchanged.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is reported as a full change rather than as a moved range.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Adds a footer after the items. With type "grid" and a GridLayoutManager the footer takes a
     * whole row; a span size lookup set later by the screen replaces that.
     */
    public void addFooter(View view, RecyclerView.LayoutManager layoutManager, String type) {
        // A view already shown as a footer is ignored, so it never takes two positions.
        if (mFooters.contains(view)) {
            return;
        }
        mFooters.add(view);
        mFooterTypes.put(view, mNextFooterType++);
        // This runs after the add, so getItemCount() - 1 is the new footer's position: 10 items
        // and one earlier footer give 12 - 1 = 11.
        notifyItemInserted(getItemCount() - 1);
        if ("grid".equals(type) && layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            // The current lookup is kept so wrapped positions still get their earlier span sizes.
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Any position at or past the wrapped count is a footer and spans every
                    // column.
                    return position >= mAdapter.getItemCount() ? grid.getSpanCount() : lookup.getSpanSize(position);
                }
            });
        }
    }

    public void removeFooter(View view) {
        // The footer's adapter position is the wrapped count plus this index; with 10 items, the
        // second footer is at 11.
        int index = mFooters.indexOf(view);
        if (index < 0) {
            return;
        }
        mFooters.remove(index);
        mFooterTypes.remove(view);
        notifyItemRemoved(mAdapter.getItemCount() + index);
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        int count = mAdapter.getItemCount();
        if (position < count) {
            return mAdapter.getItemViewType(position);
        }
        // Past the wrapped items, position - count picks the footer; with 10 items, position 11
        // maps to footer 1.
        return mFooterTypes.get(mFooters.get(position - count));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A footer type maps back to its view here; any other type goes to the wrapped adapter.
        for (View footer : mFooters) {
            if (mFooterTypes.get(footer) == viewType) {
                // A View can have only one parent, so it is detached from any earlier parent
                // before a holder takes it.
                if (footer.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                // RecyclerView needs its own LayoutParams on item views; any other params are
                // replaced with full width and wrap-content height.
                if (!(footer.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                    footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new FooterHolder(footer);
            }
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer views are shown as given, so they are never bound.
        if (!(holder instanceof FooterHolder)) {
            mAdapter.onBindViewHolder(holder, position);
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
