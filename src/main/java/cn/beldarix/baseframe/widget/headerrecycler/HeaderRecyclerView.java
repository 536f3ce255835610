/*
 * Lets a RecyclerView show arbitrary views before and after the rows of the adapter the caller
 * supplies. setAdapter hands that adapter to one WrapAdapter, which orders positions as headers,
 * then inner rows, then footers, and gives each header or footer a reserved negative view type.
 * mHeaders and mFooters are shared by the wrapper, the grid span lookup and isExtra. The add and
 * remove methods update a list and send the matching insert or remove notice through the wrapper.
 * Under a GridLayoutManager set through setLayoutManager, headers and footers stretch across the
 * whole row.
 */
package cn.beldarix.baseframe.widget.headerrecycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that shows header views above and footer views below the rows of its adapter.
 * The adapter set by the caller is wrapped; its own notify calls are passed on shifted by the
 * header count. Adding a view that is already there does nothing.
 */
public class HeaderRecyclerView extends RecyclerView {
    /** View types of header rows start here, footer rows at TYPE_FOOTER; both end below TYPE_END. */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    /**
     * There are 1000 values per kind, so a 1001st header would take a footer type. Inner adapter
     * view types must be at least TYPE_END, since onCreateViewHolder treats anything lower as a
     * header or footer.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1000;
    private static final int TYPE_END = Integer.MIN_VALUE + 2000;

    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    private final WrapAdapter mWrapAdapter = new WrapAdapter();

    public HeaderRecyclerView(Context context) {
        this(context, null);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The wrapper moves its observer to the new adapter even when that adapter is null, so a
        // dropped adapter stops forwarding changes. RecyclerView itself only ever sees the wrapper
        // or null.
        mWrapAdapter.setInner(adapter);
        super.setAdapter(adapter == null ? null : mWrapAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            // The lookup already on the manager keeps answering for inner rows, asked with the
            // header count taken off, while headers and footers take the full span count. A lookup
            // set on the manager later replaces this wrapper.
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isExtra(position)) return grid.getSpanCount();
                    return inner.getSpanSize(position - mHeaders.size());
                }
            });
        }
    }

    public void addHeaderView(View view) {
        // Each view instance is added once. markHeader runs before the insert notice so the inner
        // adapter already knows headers exist when rows rebind. The new header sits at index size
        // - 1.
        if (mHeaders.contains(view)) return;
        mHeaders.add(view);
        mWrapAdapter.markHeader();
        mWrapAdapter.notifyItemInserted(mHeaders.size() - 1);
    }

    public void addFooterView(View view) {
        if (mFooters.contains(view)) return;
        mFooters.add(view);
        // The list grows first, so getItemCount() - 1 is the new footer's position.
        mWrapAdapter.notifyItemInserted(mWrapAdapter.getItemCount() - 1);
    }

    public void removeFooterView(View view) {
        int index = mFooters.indexOf(view);
        if (index < 0) return;
        // The position is worked out before removal. With 2 headers, 10 rows and the footer at
        // index 1, it is 13.
        int position = mHeaders.size() + mWrapAdapter.innerCount() + index;
        mFooters.remove(index);
        mWrapAdapter.notifyItemRemoved(position);
    }

    /**
     * A row changed size after binding (an image measured late): lays the list out again, then runs done.
     */
    public void loadMoreComplete(Runnable done) {
        // requestLayout only schedules a layout pass, so done runs before the new layout has
        // happened.
        requestLayout();
        if (done != null) done.run();
    }

    private boolean isExtra(int position) {
        // True for header positions and for footer positions; footers start after the headers plus
        // the inner rows.
        return position < mHeaders.size() || position >= mHeaders.size() + mWrapAdapter.innerCount();
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private Adapter mInner;
        /**
         * Relays the inner adapter's notices to RecyclerView with every position moved down by the
         * current header count. A full change also refreshes headers and footers.
         */
        private final AdapterDataObserver mObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + mHeaders.size(), toPosition + mHeaders.size());
            }
        };

        void setInner(Adapter inner) {
            if (mInner != null) mInner.unregisterAdapterDataObserver(mObserver);
            mInner = inner;
            if (mInner != null) mInner.registerAdapterDataObserver(mObserver);
            markHeader();
        }

        /**
         * Tells an inner BaseRecyclerViewAdapter whether any header is present; other adapters are
         * left alone.
         */
        void markHeader() {
            if (mInner instanceof BaseRecyclerViewAdapter) {
                ((BaseRecyclerViewAdapter) mInner).setAddHeader(!mHeaders.isEmpty());
            }
        }

        int innerCount() {
            return mInner == null ? 0 : mInner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return mHeaders.size() + innerCount() + mFooters.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Example with 2 headers and 5 rows: positions 0 and 1 give TYPE_HEADER + 0 and + 1,
            // positions 2 to 6 give the inner types for 0 to 4, and position 7 gives TYPE_FOOTER +
            // 0.
            if (position < mHeaders.size()) return TYPE_HEADER + position;
            int inner = position - mHeaders.size();
            if (inner < innerCount()) return mInner.getItemViewType(inner);
            return TYPE_FOOTER + inner - innerCount();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Headers and footers get an empty full-width FrameLayout. The real view is put inside
            // at bind time, so one holder can show any header or footer.
            if (viewType < TYPE_END) {
                FrameLayout container = new FrameLayout(parent.getContext());
                container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new ViewHolder(container) {
                };
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int inner = position - mHeaders.size();
            if (position < mHeaders.size()) {
                bindExtra(holder, mHeaders.get(position));
            } else if (inner >= innerCount()) {
                bindExtra(holder, mFooters.get(inner - innerCount()));
            } else {
                mInner.onBindViewHolder(holder, inner);
            }
        }

        private void bindExtra(ViewHolder holder, View view) {
            FrameLayout container = (FrameLayout) holder.itemView;
            // If the view is already in this container, nothing is done. Otherwise the recycled
            // holder's old content is cleared and the view is taken from its previous parent,
            // because a view can have only one parent.
            if (view.getParent() == container) return;
            container.removeAllViews();
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            container.addView(view);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            // Only inner rows go back to the inner adapter, since it did not create the header and
            // footer holders.
            if (holder.getItemViewType() >= TYPE_END) {
                mInner.onViewRecycled(holder);
            }
        }
    }
}
