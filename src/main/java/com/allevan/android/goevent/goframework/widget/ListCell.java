/*
 * Vertical list row that inflates a fixed cell layout and fills in header, title, subtitles,
 * image, tag bar, rating and ad container on demand, mostly by inflating view stubs the first time
 * each is asked for. A CellSize chooses the row height, the image size and which optional parts
 * may show. Each part's visibility comes from both that size and whether the part has content.
 * Changes to image, tag bar or accessory visibility all end in updateTextMargins, whose side
 * margins come from hasLeftMargin and hasRightMargin so subclasses can change them. Theme colours
 * are kept in fields so that views inflated later pick up the current colours.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.signalfestival.R;

public class ListCell extends LinearLayout {

    /**
     * Stays null until getAdViewContainer first inflates the ad stub, and that null check decides
     * whether inflation happens.
     */
    protected ViewGroup adStubView;
    protected LinearLayout adViewContainer;

    /**
     * Each constant bundles a height resource, an image size resource and flags for image,
     * subtitle, second subtitle and tag bar, in constructor order. For example, Small allows the
     * image, the subtitle and the tag bar but not the second subtitle.
     */
    public enum CellSize {
        ExtraSmall(R.dimen.cell_height_extra_small, R.dimen.cell_content_small, false, false, false, false), // Image is never displayed for this size
        Small(R.dimen.cell_height_small, R.dimen.cell_content_small, true, true, false, true),
        Large(R.dimen.cell_height_large, R.dimen.cell_content_large, true, true, true, true),
        /**
         * -2 is not a resource id. setSize uses it as the height as it stands, which gives a
         * content height that wraps its children.
         */
        Adaptative(-2, R.dimen.cell_content_large, true, true, true, true),
        MapFooter(R.dimen.cell_map_footer_height, R.dimen.cell_map_footer_content, true, true, false, true);

        final int heightRes;
        final int imageSizeRes;
        final boolean showImage;
        final boolean showSubtitle;
        final boolean showSubtitle2;
        final boolean showTagBar;

        CellSize(int size, int imageSizeRes, boolean image, boolean subtitle, boolean subtitle2, boolean tagBar) {
            showImage = image;
            showSubtitle = subtitle;
            showSubtitle2 = subtitle2;
            showTagBar = tagBar;
            heightRes = size;
            this.imageSizeRes = imageSizeRes;
        }
    }

    private View dividerView;
    protected TextView headerText;
    protected TextView subtitleView, subtitle2View, titleView;
    protected RatingView ratingView;
    protected ImageView imageView, imageOverlayView;
    protected LinearLayout textsLayout;
    protected View tagBarView;
    protected ViewGroup contentLayout;
    protected ViewGroup headerContainer;
    /**
     * Pixel sizes read once in the constructor. cellSpacing is the text margin next to images or
     * accessories, and tagSpacing is the gap between the image and the tag bar.
     */
    protected int cellSpacing, tagSpacing;
    /**
     * Applied to stub views when they are first inflated, so colours set earlier still reach views
     * created later.
     */
    protected ColorStateList subtitleColors = null, titleColors = null, headerColors = null;
    /**
     * Null until the constructor's first setSize call, which is why that first call always passes
     * the change check.
     */
    protected CellSize size;
    /**
     * Pixel size derived from the current size's image resource and used for both the image's
     * width and height and the tag bar's height.
     */
    protected int imageSize;
    protected int listSeparatorColor;

    public ListCell(Context context) {
        this(context, null);
    }

    public ListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.go_listview_cell, this);
        cellSpacing = getResources().getDimensionPixelSize(R.dimen.cell_spacing);
        tagSpacing = getResources().getDimensionPixelSize(R.dimen.cell_tag_spacing);
        textsLayout = (LinearLayout) findViewById(R.id.texts_layout);
        // All later padding, height and background changes go to this inner content view, not to
        // the cell itself.
        contentLayout = (ViewGroup) findViewById(com.telrenia.module.ptbadges.R.id.content);
        listSeparatorColor = ThemeManager.getInstance(getContext()).getColorValue("list_cell_separator");
        dividerView = findViewById(R.id.cell_top_separator);
        dividerView.setBackgroundColor(ThemeManager.getInstance(getContext()).getColorValue("list_cell_separator"));

        // The content and text layouts must already be found before this point, because these
        // calls change their padding, height and margins.
        setHorizontalPadding(false);
        setSize(CellSize.Large);
        // With no image or tag bar inflated yet, setSize does not reach updateTextMargins, so this
        // call sets the initial text margins.
        updateTextMargins();

        subtitleColors = ThemeManager.getInstance(getContext()).getColorStateListOrNull("list_cell_text", "list_cell_text_pressed", "list_cell_text_pressed");
        titleColors = ThemeManager.getInstance(getContext()).getColorStateListOrNull("list_cell_title", "list_cell_title_pressed", "list_cell_title_pressed");
        headerColors = ThemeManager.getInstance(getContext()).getColorStateList("list_cell_text");

        ViewUtils.setBackground(contentLayout, ThemeManager.getInstance(getContext()).getStateDrawable("transparent", "list_cell_pressed"));
        // Child views cannot take focus, so focus stays with the cell itself.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    private void applyMaxLines(final TextView textView, final int maxLines) {
        // Single-line mode is on only for exactly one line. Any other count gives multi-line text
        // capped at that count.
        textView.setSingleLine(maxLines == 1);
        textView.setMaxLines(maxLines);
    }

    /**
     * Shows the second subtitle only when the current size allows it and its text is not empty.
     * Otherwise it is GONE, and it does nothing if the stub was never inflated.
     */
    private void updateSubtitle2Visibility() {

        if (subtitle2View != null) {

            if (this.size.showSubtitle2) {
                if (subtitle2View.getText().length() > 0) {
                    subtitle2View.setVisibility(View.VISIBLE);
                } else {
                    subtitle2View.setVisibility(View.GONE);
                }
            } else {
                subtitle2View.setVisibility(View.GONE);
            }
        }
    }

    private void updateSubtitleVisibility() {
        if (subtitleView != null) {
            if (this.size.showSubtitle) {
                if (subtitleView.getText().length() > 0) {
                    subtitleView.setVisibility(View.VISIBLE);
                } else {
                    subtitleView.setVisibility(View.GONE);
                }
            } else {
                subtitleView.setVisibility(View.GONE);
            }
        }
    }

    private TextView getSubtitle2() {
        if (subtitle2View == null) {
            ViewStub subtitleStub = (ViewStub) findViewById(R.id.subtitle2_stub);
            subtitle2View = (TextView) subtitleStub.inflate();
            subtitle2View.setTextColor(subtitleColors);
        }
        return subtitle2View;
    }

    /**
     * Relies on the view's tag being a Boolean, which holds because setTagBarEnabled sets the tag
     * whenever it creates the bar. A visible bar is sized to the image height.
     */
    private void updateTagBarVisibility() {

        if (tagBarView == null) {
            return;
        }

        if (this.size.showTagBar) {
            if ((Boolean) tagBarView.getTag()) {
                tagBarView.getLayoutParams().height = imageSize;
                tagBarView.setVisibility(View.VISIBLE);
            } else {
                tagBarView.setVisibility(View.GONE);
            }
        } else {
            tagBarView.setVisibility(View.GONE);
        }

        // Update margins that depends on tag bar
        updateTextMargins();
    }

    private void updateTitleVisibility() {
        if (titleView != null) {
            if (this.titleView.getText().length() > 0) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When the size allows an image, the image and any overlay are resized to imageSize squares
     * and shown, otherwise both are hidden. The margins are then recomputed, since the text margin
     * depends on what is visible.
     */
    protected void updateImageVisibility() {

        if (imageView == null) {
            return;
        }

        if (this.size.showImage) {
            ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();
            imageLayoutParams.width = imageLayoutParams.height = imageSize;
            imageView.setVisibility(View.VISIBLE);

            if (imageOverlayView != null) {
                ViewGroup.LayoutParams imageOverlayLayoutParams = imageOverlayView.getLayoutParams();
                imageOverlayLayoutParams.width = imageOverlayLayoutParams.height = imageSize;
                imageOverlayView.setVisibility(View.VISIBLE);
            }
        } else {
            imageView.setVisibility(View.GONE);
            if (imageOverlayView != null) {
                imageOverlayView.setVisibility(View.GONE);
            }
        }

        // Update margins that depends on visibility
        updateTextMargins();
    }

    /**
     * Final so subclasses change the result only through hasLeftMargin and hasRightMargin. For
     * example, a plain cell gets cellSpacing on the left and 0 on the right.
     */
    protected final void updateTextMargins() {
        LinearLayout.LayoutParams textLayoutParams = (LinearLayout.LayoutParams) textsLayout.getLayoutParams();
        textLayoutParams.leftMargin = this.hasLeftMargin() ? cellSpacing : 0;
        textLayoutParams.rightMargin = this.hasRightMargin() ? cellSpacing : 0;

        if (this.tagBarView != null && tagBarView.getVisibility() == View.VISIBLE) {
            if (imageView != null && imageView.getVisibility() != View.GONE) {
                // Set left margin between tag bar and image only if image is displayed
                ((LinearLayout.LayoutParams) tagBarView.getLayoutParams()).leftMargin = tagSpacing;
            }
        }
    }

    /**
     * Inflates the ad stub once and starts the inner container hidden. Every call makes the outer
     * stub view visible, and the caller decides when to show the container.
     */
    public LinearLayout getAdViewContainer() {
        if (adStubView == null) {
            adStubView = (ViewGroup) ((ViewStub) findViewById(R.id.ad_stub)).inflate();
            adViewContainer = (LinearLayout) adStubView.findViewById(R.id.adViewContainer);
            adViewContainer.setVisibility(View.GONE);
        }
        adStubView.setVisibility(View.VISIBLE);
        return adViewContainer;
    }

    /**
     * Turning the header on first makes sure the header stub is inflated, so the returned text
     * view is never null.
     */
    public TextView getHeader() {
        this.setHeaderEnabled(true);
        return headerText;
    }

    /**
     * Each call also resizes the image and updates its visibility for the current size, so the
     * image may come back hidden, for example with ExtraSmall.
     */
    public ImageView getImageView() {
        if (imageView == null) {
            ViewStub imageStub = (ViewStub) findViewById(R.id.image_stub);
            imageView = (ImageView) imageStub.inflate();
        }
        this.updateImageVisibility();
        return imageView;
    }

    /**
     * The overlay is looked up in the inflated layout rather than a stub, and it is cached after
     * the first lookup.
     */
    public ImageView getImageViewOverlay() {
        if (imageOverlayView == null) {
            imageOverlayView = (ImageView) findViewById(R.id.image_overlay);
        }
        return imageOverlayView;
    }

    public RatingView getRatingView() {
        if (ratingView == null) {
            ratingView = (RatingView) findViewById(R.id.rating);
        }

        return ratingView;
    }

    /**
     * Inflates the subtitle stub on first use and gives it the current subtitle colours.
     * Visibility is left to updateSubtitleVisibility.
     */
    public TextView getSubtitle() {

        if (subtitleView == null) {
            ViewStub subtitleStub = (ViewStub) findViewById(R.id.subtitle_stub);
            subtitleView = (TextView) subtitleStub.inflate();
            subtitleView.setTextColor(subtitleColors);
        }
        return subtitleView;
    }

    public TextView getTitleView() {
        if (titleView == null) {
            ViewStub titleStub = (ViewStub) findViewById(R.id.title_stub);
            titleView = (TextView) titleStub.inflate();
            titleView.setTextColor(titleColors);
        }
        return titleView;
    }

    public void setBackgroundColor(StateListDrawable d) {
        ViewUtils.setBackground(contentLayout, d);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);

        // Clickable cells get colours and backgrounds that change when pressed. Non-clickable
        // cells get a single colour per text and a plain transparent background.
        if (clickable) {
            this.setTitleColor(ThemeManager.getInstance(getContext()).getColorStateListOrNull("list_cell_title", "list_cell_title_pressed", "list_cell_title_pressed"));
            this.setSubtitleColor(ThemeManager.getInstance(getContext()).getColorStateListOrNull("list_cell_text", "list_cell_text_pressed", "list_cell_text_pressed"));
            this.setBackgroundColor(ThemeManager.getInstance(getContext()).getStateDrawable("transparent", "list_cell_pressed"));
        } else {
            this.setTitleColor(ThemeManager.getInstance(getContext()).getColorStateList("list_cell_title"));
            this.setSubtitleColor(ThemeManager.getInstance(getContext()).getColorStateList("list_cell_text"));
            this.setBackgroundColor(ThemeManager.getInstance(getContext()).getButtonDrawable("transparent"));
        }
    }

    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Non-empty text turns the header on and sets it. Empty or null text only hides an existing
     * header and never inflates one.
     */
    public void setHeader(final CharSequence s) {
        if (!TextUtils.isEmpty(s)) {
            this.setHeaderEnabled(true);
            headerText.setText(s);
        } else if (headerContainer != null) {
            headerContainer.setVisibility(View.GONE);
        }
    }

    public void setHeaderBackgroundColor(int color) {
        if (this.headerText != null) {
            this.headerText.setBackgroundColor(color);
        }
    }

    /**
     * Inflates the header stub once, applies the stored separator colour, the padding and the
     * header colours, then toggles the header container's visibility. Disabling before any
     * inflation does nothing.
     */
    public void setHeaderEnabled(boolean enabled) {
        if (enabled) {
            if (headerContainer == null) {
                ViewStub headerStub = (ViewStub) findViewById(R.id.header_stub);
                headerContainer = (ViewGroup) headerStub.inflate();

                headerContainer.findViewById(R.id.header_separator).setBackgroundColor(listSeparatorColor);
                headerText = (TextView) headerContainer.findViewById(R.id.header);
                headerText.setPadding(contentLayout.getPaddingLeft(), 0, contentLayout.getPaddingRight(), 0); /* inherit padding from parent */
                headerText.setTextColor(headerColors);
            }
            headerContainer.setVisibility(View.VISIBLE);
        } else if (headerContainer != null) {
            headerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Stored as well, so a header inflated later also gets these colours.
     */
    public void setHeaderTextColor(ColorStateList colors) {
        headerColors = colors;
        if (headerText != null) {
            headerText.setTextColor(colors);
        }
    }

    public void setImageViewOverlayName(final String name) {
        getImageViewOverlay().setImageDrawable(ImageLoader.getInstance(getContext()).getCachedDrawable(name));
    }

    /**
     * Stored so that a header created later uses this colour too.
     */
    public void setListSeparatorColor(int color) {
        listSeparatorColor = color;
        if (headerContainer != null) {
            headerContainer.findViewById(R.id.header_separator).setBackgroundColor(color);
        }
    }

    /**
     * Apply another size and update the visibility of the cell's parts
     *
     * @param size CellSize to apply
     */
    public void setSize(CellSize size) {
        // Calls with the current size return at once, so the visibility updates below run only
        // when the size changes.
        if (size != this.size) {
            this.size = size;

            int height = size.heightRes;
            // Only a real resource id, which is positive, is resolved to pixels. Adaptative's -2
            // passes straight through as the height.
            if (height > 0) {
                height = getResources().getDimensionPixelSize(size.heightRes);
            }

            imageSize = getResources().getDimensionPixelSize(size.imageSizeRes);

            int verticalPadding = 0;
            // Only Adaptative gets vertical padding. Other sizes leave the current top and bottom
            // padding as they are.
            if (CellSize.Adaptative.equals(size)) {
                verticalPadding = getResources().getDimensionPixelSize(R.dimen.cell_adaptative_size_vertical_padding);
            }
            contentLayout.getLayoutParams().height = height;

            if (verticalPadding > 0) {
                contentLayout.setPadding(contentLayout.getPaddingLeft(), verticalPadding, contentLayout.getPaddingRight(), verticalPadding);
            }

            // Each part is re-evaluated against the new size's flags, and the image and tag bar
            // updates end by recomputing the text margins.
            updateSubtitleVisibility();
            updateSubtitle2Visibility();
            updateImageVisibility();
            updateTagBarVisibility();
        }
    }

    public void setSubtitle(final CharSequence s) {

        // Text is trimmed before display. Empty input clears an already inflated subtitle but
        // never inflates one.
        if (!TextUtils.isEmpty(s)) {
            getSubtitle().setText(s.toString().trim());
        } else if (subtitleView != null) {
            getSubtitle().setText(null);
        }

        updateSubtitleVisibility();
    }

    public void setSubtitle2(final CharSequence s) {

        if (!TextUtils.isEmpty(s)) {
            getSubtitle2().setText(s.toString().trim());
            // Any non-empty second subtitle hides the rating view, because the two are shown one
            // at a time.
            getRatingView().setVisibility(View.GONE);
        } else {
            if (this.subtitle2View != null) {
                getSubtitle2().setText(null);
            }
        }

        updateSubtitle2Visibility();
    }

    /**
     * Inflates the second subtitle if needed and starts it hidden, so setting a line count alone
     * does not show an empty line.
     */
    public void setSubtitle2LineCount(final int lineCount) {
        // Force inflating if necessary
        if (this.subtitle2View == null) {
            getSubtitle2().setVisibility(View.GONE);
        }
        applyMaxLines(getSubtitle2(), lineCount);
    }

    /**
     * Stores the colours and applies the same list to both subtitle views when present.
     */
    public void setSubtitleColor(ColorStateList color) {
        subtitleColors = color;
        if (subtitleView != null) {
            subtitleView.setTextColor(color);
        }

        if (subtitle2View != null) {
            subtitle2View.setTextColor(color);
        }
    }

    public void setSubtitleLineCount(int lineCount) {
        // Force inflating if necessary
        if (this.subtitleView == null) {
            getSubtitle().setVisibility(View.GONE);
        }
        applyMaxLines(getSubtitle(), lineCount);
    }

    public void setTagBarColor(int color) {
        if (tagBarView != null) {
            tagBarView.setBackgroundColor(color);
        }
    }

    /**
     * The Boolean tag records whether the bar is wanted. Disabling before the bar exists leaves it
     * uninflated, and updateTagBarVisibility then returns early.
     */
    public void setTagBarEnabled(boolean activate) {

        if (activate) {
            if (tagBarView == null) {
                ViewStub tagBarStub = (ViewStub) findViewById(R.id.tagbar_stub);
                tagBarView = tagBarStub.inflate();
            }
            tagBarView.setTag(true);
        } else if (tagBarView != null) {
            tagBarView.setTag(false);
        }

        updateTagBarVisibility();
    }

    public void setTitle(final CharSequence s) {

        if (!TextUtils.isEmpty(s)) {
            getTitleView().setText(s.toString().trim());
        } else if (titleView != null) {
            getTitleView().setText(null);
        }

        updateTitleVisibility();
    }

    public void setTitleColor(ColorStateList color) {
        titleColors = color;
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    /**
     * Only hides the image view and does not change the current size, so a later
     * updateImageVisibility call, for example through getImageView, shows it again.
     */
    public void hideImage() {
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
            updateTextMargins();
        }
    }

    /**
     * For example, with true the right padding is cell_padding plus cell_spacing and the left is
     * cell_padding alone. Top and bottom padding are kept.
     */
    public void setHorizontalPadding(boolean hasRightPadding) {
        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.cell_padding);
        int rightPadding = horizontalPadding;
        if (hasRightPadding) {
            rightPadding += getResources().getDimensionPixelSize(R.dimen.cell_spacing);
        }
        contentLayout.setPadding(horizontalPadding, contentLayout.getPaddingTop(), rightPadding, contentLayout.getPaddingBottom());
    }

    /**
     * Show the rating and hide the second subtitle
     *
     * @param rating
     * @param votes
     */
    public void setRating(int rating, int votes) {
        this.getRatingView().loadRating(rating, votes);
        this.getRatingView().setVisibility(View.VISIBLE);
        // Passing null clears and hides any second subtitle without taking the non-empty branch,
        // so the rating shown just above stays visible.
        this.setSubtitle2(null);
    }

    /**
     * Overridden by cells that contain an accessory view
     */
    protected boolean hasLeftMargin() {
        return true;
    }

    /**
     * Overridden by cells that contain an accessory view
     */
    protected boolean hasRightMargin() {
        return false;
    }
}
