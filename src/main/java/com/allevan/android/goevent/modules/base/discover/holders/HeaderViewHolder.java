/*
 * Turns a row layout that holds both an image and a text view into an image header. The image is
 * shown, the text is hidden, and the foreground frame gets a localized accessibility label.
 */
package com.allevan.android.goevent.modules.base.discover.holders;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.signalfestival.R;
import com.allevan.android.goevent.goframework.manager.TextManager;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    private ImageView   image;
    private FrameLayout foreground;

    public HeaderViewHolder(final View pView, final Context pContext) {
        super(pView);
        this.image = (ImageView) pView.findViewById(R.id.image);
        this.image.setVisibility(View.VISIBLE);

        // TextViewHolder toggles the same two ids the other way round, and both lookups throw
        // NullPointerException if the id is missing.
        pView.findViewById(R.id.text).setVisibility(View.GONE);

        this.foreground = (FrameLayout) pView.findViewById(com.allevan.signalfestival.R.id.discover_header_foreground);
        // The label comes from TextManager by numeric key, and that lookup is why the constructor
        // needs a Context.
        this.foreground.setContentDescription(TextManager.getInstance(pContext).getText(101701));
    }

    public FrameLayout getForeground() {
        return this.foreground;
    }

    public ImageView getImage() {
        return this.image;
    }
}
