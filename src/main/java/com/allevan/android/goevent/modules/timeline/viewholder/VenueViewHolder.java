package com.allevan.android.goevent.modules.timeline.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.signalfestival.R;

/** Venue row title of the timeline. */
public class VenueViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleText;

    public VenueViewHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.venue_title);
    }

    public TextView getTitleText() {
        return titleText;
    }
}
