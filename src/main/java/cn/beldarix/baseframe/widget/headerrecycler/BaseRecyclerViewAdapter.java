package cn.beldarix.baseframe.widget.headerrecycler;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the app's list adapters. HeaderRecyclerView sets isAddHeader when it shows a header row
 * above this adapter's rows, so adapter positions are then one more than list indexes.
 */
public abstract class BaseRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private boolean isAddHeader;

    public boolean isAddHeader() {
        return isAddHeader;
    }

    public void setAddHeader(boolean addHeader) {
        isAddHeader = addHeader;
    }
}
