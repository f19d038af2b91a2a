package com.allevan.android.goevent.modules.timeline.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Marker of a break between two time ranges of the timeline. */
public class BreakViewHolder extends RecyclerView.ViewHolder {

    public BreakViewHolder(View itemView) {
        super(itemView);
    }
}
