package com.allevan.android.goevent.modules.timeline.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Hour separator line of the timeline. */
public class SeparatorViewHolder extends RecyclerView.ViewHolder {

    public SeparatorViewHolder(View itemView) {
        super(itemView);
    }
}
