package torrerix.com.comedydangal.libraries;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One section of a SectionedRecyclerViewAdapter: an optional header row followed by its items.
 */
public abstract class StatelessSection {

    final Integer headerResourceId;
    final int itemResourceId;

    public StatelessSection(int headerResourceId, int itemResourceId) {
        this.headerResourceId = headerResourceId;
        this.itemResourceId = itemResourceId;
    }

    public StatelessSection(int itemResourceId) {
        this.headerResourceId = null;
        this.itemResourceId = itemResourceId;
    }

    /**
     * Rows this section takes in the list: its items, plus one for the header.
     */
    final int getSectionItemsTotal() {
        return getContentItemsTotal() + (headerResourceId != null ? 1 : 0);
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /**
     * position counts the items of this section, from 0.
     */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }
}
