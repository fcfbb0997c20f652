// Stand-in for BaseRecyclerViewAdapterHelper 2.x's view holder: only the members the app calls.
package com.chad.library.adapter.base;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        ((TextView) itemView.findViewById(viewId)).setText(value);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        itemView.findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /** Makes the child clickable; with no child click listener set, its clicks go nowhere. */
    public BaseViewHolder addOnClickListener(int viewId) {
        itemView.findViewById(viewId).setClickable(true);
        return this;
    }
}
