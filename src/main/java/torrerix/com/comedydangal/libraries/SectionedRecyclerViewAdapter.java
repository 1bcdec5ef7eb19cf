package torrerix.com.comedydangal.libraries;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/**
 * A list made of sections in the order they were added. Each section's rows are its header (view
 * type 0 within the section) and its items (view type 1).
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_QTY = 2;

    private final LinkedHashMap<String, StatelessSection> sections = new LinkedHashMap<>();

    /**
     * Adds a section under a new tag.
     */
    public void addSection(StatelessSection section) {
        addSection(UUID.randomUUID().toString(), section);
    }

    /**
     * Adds a section under tag; a section already under that tag is replaced in its place.
     */
    public void addSection(String tag, StatelessSection section) {
        sections.put(tag, section);
        notifyDataSetChanged();
    }

    /**
     * Called after a page of items arrived; size is the number of items now held. The items
     * shown stay and the new ones appear.
     */
    public void addData(int size) {
        notifyDataSetChanged();
    }

    private List<StatelessSection> sectionList() {
        return new ArrayList<>(sections.values());
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StatelessSection section : sections.values()) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        List<StatelessSection> list = sectionList();
        for (int i = 0; i < list.size(); i++) {
            StatelessSection section = list.get(i);
            int end = start + section.getSectionItemsTotal();
            if (position < end) {
                boolean header = section.headerResourceId != null && position == start;
                return i * VIEW_TYPE_QTY + (header ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM);
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /**
     * The view type of the row within its section: VIEW_TYPE_HEADER or VIEW_TYPE_ITEM.
     */
    public int getSectionItemViewType(int position) {
        return getItemViewType(position) % VIEW_TYPE_QTY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StatelessSection section = sectionList().get(viewType / VIEW_TYPE_QTY);
        boolean header = viewType % VIEW_TYPE_QTY == VIEW_TYPE_HEADER;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(header ? section.headerResourceId : section.itemResourceId, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (StatelessSection section : sections.values()) {
            int end = start + section.getSectionItemsTotal();
            if (position < end) {
                if (section.headerResourceId != null) {
                    if (position == start) {
                        section.onBindHeaderViewHolder(holder);
                        return;
                    }
                    start++;
                }
                section.onBindItemViewHolder(holder, position - start);
                return;
            }
            start = end;
        }
    }
}
