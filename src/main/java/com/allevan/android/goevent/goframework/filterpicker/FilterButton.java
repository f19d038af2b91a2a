/*
 * Builds a clickable frame holding a single-line, centered, ellipsized label, and the frame takes
 * an equal weighted share of a horizontal LinearLayout row. The two public constructors pass theme
 * color keys and choose the mode. The private constructor resolves those keys through ThemeManager
 * once. In TEXT mode the label gets a color state list and the background stays transparent. In
 * BACKGROUND mode the frame gets a state drawable built from the two gradient keys, and the text
 * keeps a single color.
 */
package com.allevan.android.goevent.goframework.filterpicker;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.allevan.android.goevent.gcframework.colorfilter.GlobalColorDrawable;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.manager.FontHelper;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.signalfestival.R;

public class FilterButton extends FrameLayout {

	/**
	 * TEXT shows state through the label color; BACKGROUND shows it through the frame's drawable.
	 */
	public enum ButtonMode { TEXT, BACKGROUND };

    private String colorStart;
    private String colorEnd;

	private int backgroundColor;
	private int textColor;

	private AppCompatTextView label;

    /**
     * Both public constructors pass null for backgroundColor, so the background color comes from
     * dimming the resolved text color.
     */
    private FilterButton(Context context, String textColor, String backgroundColor, String colorStart, String colorEnd, ButtonMode mode) {
		super(context);

        label = new AppCompatTextView(getContext());
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		labelParams.gravity = Gravity.CENTER;
        label.setLayoutParams(labelParams);
		label.setMaxLines(1);
		label.setGravity(Gravity.CENTER);
		label.setEllipsize(TextUtils.TruncateAt.END);
        // The typeface may be null; in that case the label keeps its default font and bold is not
        // applied.
        Typeface customHeadingTypeface = FontHelper.instance.loadTypeface(context, R.font.app_font);
        if (customHeadingTypeface != null) {
            label.setTypeface(customHeadingTypeface, Typeface.BOLD);
        }
		// getDimension already returns pixels, so the unit must be COMPLEX_UNIT_PX or the size
		// would be scaled twice.
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_small));
		// Converts 4 dp to pixels: at a density of 2.0 the gap between the text and the icon is 8
		// px.
		label.setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density));
        // Zero width with weight 1 lets sibling buttons split a horizontal LinearLayout row
        // evenly; these params assume that kind of parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        setLayoutParams(layoutParams);
        setClickable(true);
        addView(label);

        ThemeManager themeManager = ThemeManager.getInstance(getContext());
        this.textColor = themeManager.getColorValue(textColor);
		this.backgroundColor = (backgroundColor == null ? themeManager.dimColor(this.textColor) :
				themeManager.getColorValue(backgroundColor));
 		this.colorStart = colorStart;
		this.colorEnd = colorEnd;

        // Puts the filterpicker_button_righticon drawable after the text and colors it with the
        // text color key.
        label.setCompoundDrawablesWithIntrinsicBounds(null, null, new GlobalColorDrawable(getContext(), "filterpicker_button_righticon", textColor), null);
		// Must run last, because setPressedMode reads textColor, backgroundColor, colorStart and
		// colorEnd set above.
		setPressedMode(mode);
    }

	/**
	 * Can be called later to switch modes; any other value, including null, leaves the current
	 * colors unchanged.
	 */
	public void setPressedMode(ButtonMode mode) {
		if (mode == ButtonMode.TEXT) {
			label.setTextColor(ThemeManager.getInstance(getContext()).buildColorStateList(this.textColor, this.backgroundColor, this.backgroundColor));
			// The transparent state drawable replaces any background left over from BACKGROUND
			// mode.
			ViewUtils.setBackground(this, ThemeManager.getInstance(getContext()).getStateDrawable("transparent", "transparent"));
		} else if (mode == ButtonMode.BACKGROUND) {
			ViewUtils.setBackground(this, ThemeManager.getInstance(getContext()).getStateDrawable(colorStart, colorEnd));
            label.setTextColor(this.textColor);
		}
	}

	public void setText(String text) {
		label.setText(text);
	}

	/**
	 * Text-only button with no gradient keys; it starts in TEXT mode.
	 */
	public FilterButton(Context context, String textColorKey) {
		this(context, textColorKey, null, null, null, ButtonMode.TEXT);
	}

	/**
	 * Gradient button: the two keys feed the state background, and it starts in BACKGROUND mode.
	 */
	public FilterButton(Context context, String textColorKey, String gradientStartColorKey, String gradientEndColorKey) {
		this(context, textColorKey, null, gradientStartColorKey, gradientEndColorKey, ButtonMode.BACKGROUND);
	}
}
