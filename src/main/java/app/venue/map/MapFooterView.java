/*
 * A map footer list cell whose image shows a square border drawable behind it in Tag mode and no
 * background in Photo mode, with Photo as the starting mode.
 */
package app.venue.map;

import android.content.Context;

import com.allevan.android.goevent.goframework.widget.AccessoryListCell;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.signalfestival.R;

public class MapFooterView extends AccessoryListCell {

    public static enum ImageMode {
        Photo, Tag
    }

    protected ImageMode imageMode;

    public MapFooterView(Context context) {
        super(context);
        setSize(ListCell.CellSize.MapFooter);
        imageMode = ImageMode.Photo;
    }

    @Override
    protected void updateImageVisibility() {
        // The parent update runs first, and the background is set only when an image view is
        // present.
        super.updateImageVisibility();
        
        if (imageView != null) {
            if (imageMode == ImageMode.Tag) {
                imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.square_border_shape));
            } else {
                imageView.setBackgroundDrawable(null);
            }
        }
    }
    
    public void setImageMode(ImageMode mode) {
    	this.imageMode = mode;
    	// Re-running the visibility update applies the new mode's background at once instead of
    	// waiting for the next refresh.
    	updateImageVisibility();
    }
}
