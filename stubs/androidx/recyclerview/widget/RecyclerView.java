/*
 * Stand-in for androidx.recyclerview's RecyclerView (no artifact is served here): a vertical
 * LinearLayout that lays out one item view per adapter position, with the members callers use.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {
    private Adapter<?> adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Ignored in this stub. The library's RecyclerView shows no items without a layout manager.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
    }

    public void setAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        adapter.view = this;
        layoutItems();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void layoutItems() {
        removeAllViews();
        Adapter rawAdapter = adapter;
        for (int i = 0; i < rawAdapter.getItemCount(); i++) {
            // Makes a new holder for every position, with view type always 0. The library recycles
            // holders instead.
            ViewHolder holder = rawAdapter.onCreateViewHolder(this, 0);
            rawAdapter.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView view;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (view != null) {
                view.layoutItems();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
