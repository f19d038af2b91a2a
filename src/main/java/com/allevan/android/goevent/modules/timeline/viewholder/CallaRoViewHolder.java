package com.allevan.android.goevent.modules.timeline.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** "Now" marker of the timeline. */
public class CallaRoViewHolder extends RecyclerView.ViewHolder {

    public CallaRoViewHolder(View itemView) {
        super(itemView);
    }
}
