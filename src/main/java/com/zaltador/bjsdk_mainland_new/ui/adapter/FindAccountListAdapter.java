/*
 * Binds a list of found accounts to RecyclerView rows, each a padded TextView showing the user
 * name. The adapter holds one selected index, which a row tap sets and getPosition reads back.
 * Every bind paints the selected row in the chosen colour and the rest in the page background, so
 * a new choice shows only after all rows are rebound.
 */
package com.zaltador.bjsdk_mainland_new.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltador.bjsdk_mainland_new.R;
import com.zaltador.bjsdk_mainland_new.model.entity.FindAccountInfo;

import java.util.List;

/** The found accounts, one row each; a tapped row becomes the chosen one (getPosition, -1 = none). */
public class FindAccountListAdapter extends RecyclerView.Adapter<FindAccountListAdapter.Holder> {
    private final List<FindAccountInfo> data;
    private final Context context;
    /**
     * Set only by a row click; it is never reset, so once a row is tapped some index stays chosen.
     */
    private int position = -1;

    public FindAccountListAdapter(List<FindAccountInfo> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        row.setPadding(24, 24, 24, 24);
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int index) {
        holder.name.setText(data.get(index).getUserName());
        // The colour is decided at bind time, so an old highlight goes away only when its row is
        // bound again.
        holder.name.setBackgroundResource(index == position ? R.color.bjmgf_sdk_find_acc_chosen : R.color.bjmgf_sdk_page_background);
        holder.name.setOnClickListener(v -> {
            // index is the bind-time position captured by this listener, so the stored value is
            // the row's position as it was when it was last bound.
            position = index;
            // Rebinds every row, which repaints the previous choice in the page colour and the new
            // one in the chosen colour.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
