/*
 * Finds the banner image, its foreground overlay and the top separator inside a header view, gives
 * the overlay a localized content description, and lets callers show or hide the separator.
 */
package app.ads;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.signalfestival.R;

public class AdViewHolder {

	private ImageView imageView;
	private FrameLayout foregroundLayout;

	private View separator;

	public AdViewHolder(final View headerView) {
		imageView = (ImageView) headerView.findViewById(R.id.banner_ad);
		foregroundLayout = (FrameLayout) headerView.findViewById(R.id.banner_ad_foreground);
		separator = headerView.findViewById(R.id.cell_top_separator);
		// The header must contain the foreground id, or this call fails on a null view.
		foregroundLayout.setContentDescription(TextManager.getInstance(headerView.getContext()).getText(100091));
	}

	public ImageView getImageView() {
		return imageView;
	}

	public FrameLayout getForegroundLayout() {
		return foregroundLayout;
	}

	public void setSeparatorVisible(boolean visible) {
		separator.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

}
