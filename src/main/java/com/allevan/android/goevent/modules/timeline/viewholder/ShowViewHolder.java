package com.allevan.android.goevent.modules.timeline.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.signalfestival.R;

/** Show cell of the timeline: thumbnail, title, time, favourite star and tag bar. */
public class ShowViewHolder extends RecyclerView.ViewHolder {

    private final ImageView thumbnail;
    private final TextView titleText;
    private final TextView timeText;
    private final View favoriteStar;
    private final View tagBar;
    private boolean noEndTime;

    public ShowViewHolder(View itemView) {
        super(itemView);
        thumbnail = itemView.findViewById(R.id.image);
        titleText = itemView.findViewById(R.id.title);
        timeText = itemView.findViewById(R.id.time);
        favoriteStar = itemView.findViewById(R.id.favorite_star);
        tagBar = itemView.findViewById(R.id.cell_tag_type);
    }

    public ImageView getThumbnail() {
        return thumbnail;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public TextView getTimeText() {
        return timeText;
    }

    public void setFavorite(boolean favorite) {
        favoriteStar.setVisibility(favorite ? View.VISIBLE : View.GONE);
    }

    /** The tag bar shows for every object type but events (type 0), as in the lists. */
    public void setType(int type) {
        tagBar.setVisibility(type != 0 ? View.VISIBLE : View.GONE);
    }

    public void setNoEndTime(boolean noEndTime) {
        this.noEndTime = noEndTime;
    }

    public boolean hasNoEndTime() {
        return noEndTime;
    }
}
