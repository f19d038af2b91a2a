/*
 * Contract for a recommendation entry that supplies a label and an icon and can bind itself to a
 * view or a button.
 */
package com.allevan.android.goevent.modules.recommender.cell;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

public interface RecommendationCell {

    String getLabel();

    void attachTo(View view);

    void setLabelOn(String label, Button button);

    Drawable getIcon();
}
