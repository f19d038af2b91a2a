package com.allevan.android.goevent.modules.timeline.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.signalfestival.R;

/** Hour header cell of the timeline. */
public class HourViewHolder extends RecyclerView.ViewHolder {

    private final TextView hourText;

    public HourViewHolder(View itemView) {
        super(itemView);
        hourText = itemView.findViewById(R.id.hour_title);
    }

    public TextView getHourText() {
        return hourText;
    }
}
