/*
 * Placeholder panel with an image, a title and a subtitle, all hidden at first. Each setter shows
 * its view only for non-empty content and hides it otherwise. Title and subtitle take the theme's
 * "text" color, and links in the subtitle respond to taps through LinkMovementMethod.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.signalfestival.R;

public class EmptyView extends FrameLayout {

    private int tintColor;
    /**
     * A tint filter is applied to the image only when this is non-null.
     */
    private PorterDuff.Mode tintMode = null;
    private ImageView imageView;
    private TextView titleView;
    private TextView subtitleView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults to filling the parent in both directions; a layout can replace these params
        // later.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(getContext()).inflate(R.layout.go_empty_view, this);
        imageView = (ImageView) findViewById(R.id.gci_empty_image);
        titleView = (TextView) findViewById(R.id.gci_empty_title);
        titleView.setTextColor(ThemeManager.getInstance(getContext()).getColorValue("text"));
        subtitleView = (TextView) findViewById(R.id.gci_empty_subtitle);
        subtitleView.setTextColor(ThemeManager.getInstance(getContext()).getColorValue("text"));
        subtitleView.setMovementMethod(LinkMovementMethod.getInstance());
        imageView.setVisibility(GONE);
        titleView.setVisibility(GONE);
        subtitleView.setVisibility(GONE);
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setImageResource(String image) {
        if (!TextUtils.isEmpty(image)) {
            // The image is loaded by name through ImageLoader and tinted after it is set, when a
            // tint mode exists.
            imageView.setImageBitmap(ImageLoader.getInstance(getContext()).getBitmap(image));
            imageView.setVisibility(VISIBLE);
            if(tintMode != null)
                imageView.getDrawable().setColorFilter(tintColor, tintMode);
        } else {
            imageView.setVisibility(GONE);
        }
    }

    public void setSubtitle(CharSequence subtitle) {
        // A null or empty subtitle hides the view but leaves its earlier text in place.
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(VISIBLE);
        } else {
            subtitleView.setVisibility(GONE);
        }
    }

    public void setSubtitleAppearance(int res) {
        // An appearance that sets a text color replaces the theme color set in the constructor.
        subtitleView.setTextAppearance(getContext(), res);
    }

    public void setTitle(CharSequence title) {
        // A null or empty title hides the view but leaves its earlier text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
    }

    public void setTitleAppearance(int res) {
        // As with the subtitle, a text color in the style overrides the theme color.
        titleView.setTextAppearance(getContext(), res);
    }

}
