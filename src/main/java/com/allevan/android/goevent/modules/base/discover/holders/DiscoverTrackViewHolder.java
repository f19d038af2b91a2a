/*
 * Holds the child views of a track row: a foreground frame, three images, a player button, two
 * texts and a tag view. They are found once in the constructor, so binding code reads them through
 * getters instead of searching the layout on every bind.
 */
package com.allevan.android.goevent.modules.base.discover.holders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.gcframework.widget.DiscoverPlayerButton;
import com.allevan.signalfestival.R;

public class DiscoverTrackViewHolder extends RecyclerView.ViewHolder {
    private FrameLayout         foreground;
    private ImageView           image, imageOnAir, imageOverlay;
    private DiscoverPlayerButton playerButton;
    private TextView            title, subtitle;
    private View                tag;

    public DiscoverTrackViewHolder(final View pView) {
        super(pView);
        // Each cast throws ClassCastException if the layout puts a different widget type under
        // that id, while a missing id leaves the field null.
        this.foreground = (FrameLayout) pView.findViewById(R.id.foreground);
        this.image = (ImageView) pView.findViewById(R.id.image);
        this.imageOnAir = (ImageView) pView.findViewById(R.id.image_on_air);
        this.imageOverlay = (ImageView) pView.findViewById(R.id.image_overlay);
        this.playerButton = (DiscoverPlayerButton) pView.findViewById(R.id.player_button);
        this.title = (TextView) pView.findViewById(R.id.title);
        this.subtitle = (TextView) pView.findViewById(R.id.subtitle);
        // The tag view is kept as a plain View, so any widget type may sit under this id.
        this.tag = pView.findViewById(R.id.tag);
    }

    public FrameLayout getForeground() {
        return this.foreground;
    }

    public ImageView getImage() {
        return this.image;
    }

    public ImageView getImageOnAir() {
        return this.imageOnAir;
    }

    public ImageView getImageOverlay() {
        return this.imageOverlay;
    }

    public DiscoverPlayerButton getPlayerButton() {
        return this.playerButton;
    }

    public TextView getSubtitle() {
        return this.subtitle;
    }

    public View getTag() {
        return this.tag;
    }

    public TextView getTitle() {
        return this.title;
    }
}
