/*
 * Cell with a toggle button in its right accessory slot that marks the bound item as a favourite.
 * setFavoriteItem binds a key, section and position, reads the current state from the favourite
 * manager and redraws the button. A click flips the local flag, writes the add or remove through a
 * manager editor, commits it and redraws. The button's image and its content description are both
 * chosen from the same flag.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.allevan.android.goevent.gcframework.util.TouchAreaExpander;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.signalfestival.R;

public class FavoriteListCell extends AccessoryListCell {

    protected ImageView favoriteButton;
    protected boolean isFavorite;
    private String favoriteItemKey;
    private int favoriteItemSection, favoriteItemPosition;
    private Context appContext;

    public FavoriteListCell(Context context) {
        this(context, null);
    }

    public FavoriteListCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        appContext = context;
        // The right accessory container is created first, so the inflated button gets its layout
        // params from that container before being set as the accessory view.
        favoriteButton = (ImageView) LayoutInflater.from(context).inflate(R.layout.go_listview_cell_favorite_button, getRightAccessoryLayout(), false);
        setRightAccessoryView(favoriteButton);

        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Until setFavoriteItem has run, this writes a null key and zero section and
                // position.
                isFavorite = !isFavorite;

                GOFavoriteManager.Editor editor = GOFavoriteManager.from(getContext()).edit();
                if (isFavorite) {
                    editor.addFavorite(favoriteItemKey, favoriteItemSection, favoriteItemPosition);
                } else {
                    editor.removeFavorite(favoriteItemKey, favoriteItemSection, favoriteItemPosition);
                }
                // The edit goes through only when commit is called, and this happens before the
                // button is redrawn.
                editor.commit();

                updateFavoriteButton();
            }
        };

        favoriteButton.setOnClickListener(listener);

        updateTextMargins();

    }

    /**
     * Selects both the cached drawable name and the text id from the flag, so the image and the
     * accessibility text always match.
     */
    protected void updateFavoriteButton() {
        favoriteButton.setImageDrawable(ImageLoader.getInstance(getContext()).getCachedDrawable(isFavorite ? "favorite_cell_on" : "favorite_cell_off"));

        int id = isFavorite ? 51801 : 51800;
        favoriteButton.setContentDescription(TextManager.getInstance(appContext).getText(id));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Increase favorite button touch area
        if (changed) {
            // The expansion only runs when the layout has changed, so repeated layout passes of
            // the same size do not repeat it.
            TouchAreaExpander.expandTouchArea(favoriteButton, 2, 16);
        }

    }

    public void setFavoriteItem(String favoriteItemKey, int favoriteItemPosition, int favoriteItemSection) {
        this.favoriteItemPosition = favoriteItemPosition;
        this.favoriteItemSection = favoriteItemSection;
        this.favoriteItemKey = favoriteItemKey;

        // The stored state is looked up by section and position only. The key is kept for the
        // later add or remove calls.
        isFavorite = GOFavoriteManager.from(getContext()).isFavorite(favoriteItemSection, favoriteItemPosition);
        updateFavoriteButton();
    }

    @Override
    protected boolean hasRightMargin() {
        return super.hasRightMargin() || (favoriteButton != null && favoriteButton.getVisibility() != View.GONE);
    }

    @Override
    public void setHorizontalPadding(boolean hasRightPadding) {
        // The argument is ignored and true is passed every time, including the false sent by the
        // base constructor. The content therefore always keeps the extra right padding beside the
        // button.
        super.setHorizontalPadding(true);
    }
}
