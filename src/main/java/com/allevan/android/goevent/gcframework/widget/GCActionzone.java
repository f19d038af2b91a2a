/*
 * Horizontal bar that forwards clicks to a selection listener along with the clicked view's id. It
 * reports only clicks from views that were given this bar as their click listener.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class GCActionzone extends LinearLayout implements View.OnClickListener {

    public interface ActionzoneItemSelectionListener {
        public void onItemSelected(View v, int id);
    }

    private ActionzoneItemSelectionListener listener;

    public GCActionzone(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        addSpacer(context);
    }

    private void addSpacer(Context context) {
        // A zero width with weight 1 lets this spacer take all leftover width, pushing unweighted
        // children added later to the far end.
        addView(new View(context), new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemSelected(v, v.getId());
        }
    }

    public void setActionzoneItemSelectionListener(ActionzoneItemSelectionListener listener) {
        this.listener = listener;
    }
}
