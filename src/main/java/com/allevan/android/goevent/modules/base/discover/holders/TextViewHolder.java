/*
 * Turns a row layout holding both a text and an image view into a text row by showing the text and
 * hiding the image. Only the text view is kept for binding.
 */
package com.allevan.android.goevent.modules.base.discover.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.signalfestival.R;

public class TextViewHolder extends RecyclerView.ViewHolder {
    private TextView text;

    public TextViewHolder(final View pView) {
        super(pView);
        this.text = (TextView) pView.findViewById(R.id.text);
        this.text.setVisibility(View.VISIBLE);

        ((View) pView.findViewById(R.id.image)).setVisibility(View.GONE);
    }

    public TextView getText() {
        return this.text;
    }
}
