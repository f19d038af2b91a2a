/*
 * Lays out a side menu from images that ImageLoader has cached under language-suffixed keys.
 * onCreateView inflates the layout and calls layoutMenu first, which places the sponsor, header
 * and footer images and records the width of the features background in cachedWidth. It then calls
 * populateFeatures, which uses that width to wrap feature icons into rows. A feature click reports
 * its link and index to the FeatureSelectedListener. The sponsor image opens the link in text
 * 100401. The width listener receives the width of the "leftmenu_background" bitmap, so it must be
 * set before the view is created to be told.
 */
package com.allevan.android.goevent.root.mobile;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.artists.NotificationChannels;
import app.artists.DeepLinkRouter;

import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.android.goevent.goframework.binding.DatabaseUtils;
import com.allevan.android.goevent.goframework.binding.InternalLinkResolver;
import com.allevan.android.goevent.goframework.binding.UrlUtils;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.LocaleManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.widget.CenterCropDrawable;
import com.allevan.signalfestival.R;

import java.util.Locale;

public class LeftMenuFragment extends GOFragment
{

    /**
     * Called once per onCreateView with the pixel width of the "leftmenu_background" bitmap.
     */
    public interface WidthComputedListener {
        void onLeftMenuWidthComputed(int width);
    }
    /**
     * Receives the link stored as the clicked icon's tag and the linkIndex captured when that icon
     * was added. It is called on click without a null check, so it must be set before icons can be
     * tapped.
     */
    public interface FeatureSelectedListener {
        void onLeftMenuFeatureSelected(String link, int index);
    }

    /**
     * Minimum width of the "leftmenu_features_background" drawable. It is written by layoutMenu
     * and read by populateFeatures as each row's width budget, which is why layoutMenu must run
     * first.
     */
    private int cachedWidth;
    private WidthComputedListener widthListener;
    private FeatureSelectedListener featureListener;

    private View.OnClickListener sponsorClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            String sponsorURL = TextManager.getInstance(getContext()).getText(100401);

            try {
                if(sponsorURL.startsWith("internal://"))
                {
                    if(InternalLinkResolver.hasLinkTarget(getContext(), sponsorURL))
                    {
                        getActivity().startActivity(InternalLinkResolver.resolveIntent(getContext(), sponsorURL));
                    }
                }
                else
                {
                    getActivity().startActivity(UrlUtils.createIntentForUrl(getContext(), sponsorURL));
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Found means the enabled icon exists. Disabled means only the "_disabled" variant exists.
     * NotFound means neither exists, and populateFeatures stops there.
     */
    private enum FeatureIconState
    {
        Found,
        Disabled,
        NotFound
    }

    /**
     * Keys end with the current language name; for a language named "en" the sponsor key becomes
     * "leftmenu_sponsor_button_en".
     */
    private void layoutMenu(View view)
    {
        String languageCode = LocaleManager.Companion.getInstance(getActivity()).getCurrentLanguageName();
        int negativeMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.ios7_negative_margin);

        // Sponsor
        ImageView sponsorIcon = (ImageView) view.findViewById(R.id.sponsor);
        // When no enabled sponsor image exists, loadFeatureIcon makes the view disabled and
        // unclickable and may fall back to the "_disabled" image.
        loadFeatureIcon(sponsorIcon, String.format("leftmenu_sponsor_button_%s", languageCode));
        sponsorIcon.setContentDescription(TextManager.getInstance(getContext()).getText(100402));

        int sponsorHeight = 0;

        if (sponsorIcon.getDrawable() != null)
        {
            sponsorHeight = sponsorIcon.getDrawable().getMinimumHeight();

			/*
             * If there is no link associated with sponsor, don't make it
			 * clickable
			 */
            if (TextUtils.isEmpty(TextManager.getInstance(getActivity()).getText(100401)))
            {
                sponsorIcon.setClickable(false);
            }
            else
            {
                sponsorIcon.setOnClickListener(sponsorClickListener);
            }

            // The scroll area's bottom margin grows by the sponsor height so content stays above
            // the sponsor banner. This adds to the existing margin, which is safe because each
            // onCreateView inflates a fresh layout.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.findViewById(R.id.scroll).getLayoutParams();
            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin,
                    lp.bottomMargin + sponsorHeight);
        }

		/*
         * Header (we have 2: fixed and scrollable)
		 */
        ImageView headerFixedBackground = loadImageView("leftmenu_header_background", R.id.header_fixed_background, view);
        ImageView headerFixedForeground = loadImageView(String.format("leftmenu_header_fixed_%s", languageCode), R.id.header_fixed_foreground, view);
        if (headerFixedBackground != null)
        {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headerFixedBackground.getLayoutParams();
            layoutParams.topMargin = -negativeMargin;
        }
        if (headerFixedForeground != null)
        {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headerFixedForeground.getLayoutParams();
            layoutParams.topMargin = -negativeMargin;
        }
        // The fixed header is shifted up by negativeMargin, so only its remaining height pushes
        // content down; a 200px image with a 20px margin gives 180.
        int headerFixedImgHeight = headerFixedForeground != null && headerFixedForeground.getDrawable() != null
                ? headerFixedForeground.getDrawable().getMinimumHeight() - negativeMargin : 0;
        ImageView headerScrollableIV = loadImageView(String.format(
                "leftmenu_header_scrollable_%s", languageCode), R.id.header_scrollable, view);

		/* Footer */
        ImageView footerFixedBackground = loadImageView("leftmenu_footer_background", R.id.footer_fixed_background, view);
        ImageView footerFixedForeground = loadImageView(String.format("leftmenu_footer_fixed_%s", languageCode), R.id.footer_fixed_foreground, view);
        int footerFixedImgHeight = 0;
        if (footerFixedForeground != null && footerFixedForeground.getDrawable() != null)
        {
            footerFixedImgHeight = footerFixedForeground.getDrawable().getMinimumHeight();
        }

        View featureLayout = view.findViewById(R.id.features_layout);
        ImageView footerScrollableIV = loadImageView(String.format("leftmenu_footer_scrollable_%s", languageCode), R.id.footer_scrollable, view);
        // The fixed footer height becomes bottom padding on the scrollable footer, or on the
        // feature layout when that footer is absent, so the end of the scrolled content can clear
        // the fixed footer.
        if(footerScrollableIV != null)
        {
            footerScrollableIV.setPadding(0, 0, 0, footerFixedImgHeight);
        }
        else
        {
            featureLayout.setPadding(0, featureLayout.getPaddingTop(), 0, footerFixedImgHeight);
        }

        // The scrollable header is padded by the fixed header height. With no fixed foreground,
        // the scrollable header takes the upward shift itself. With no scrollable header, the
        // feature layout gets that top padding and keeps the bottom padding set above.
        if(headerScrollableIV != null)
        {
            if(headerFixedImgHeight > 0)
            {
                headerScrollableIV.setPadding(0, headerFixedImgHeight, 0, 0);
            }
            else if (headerFixedForeground == null)
            {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerScrollableIV.getLayoutParams();
                params.topMargin = -negativeMargin;
            }
        }
        else
        {
            view.findViewById(R.id.features_layout).setPadding(0, headerFixedImgHeight, 0, featureLayout.getPaddingBottom());
        }

        // Both fixed footer layers sit above the sponsor banner, so they are padded by its height,
        // which is 0 without a sponsor image.
        if (footerFixedForeground != null)
        {
            footerFixedForeground.setPadding(0, 0, 0, sponsorHeight);
        }
        if (footerFixedBackground != null)
        {
            footerFixedBackground.setPadding(0, 0, 0, sponsorHeight);
        }

        // The features background is applied to left_menu_content, the same container that
        // populateFeatures fills.
        Bitmap bitmap = loadBackground("leftmenu_features_background", R.id.left_menu_content, view);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);

        cachedWidth = bitmapDrawable.getMinimumWidth();
    }

    /**
     * Applies the cached drawable as the background of viewId, or of view itself when its id
     * already matches, and returns the bitmap. The drawable is cast to BitmapDrawable. Returns
     * null when nothing is cached.
     */
    private Bitmap loadBackground(String keyName, int viewId, View view)
    {
        ImageLoader imageLoader = ImageLoader.getInstance(getActivity());
        Drawable bgDrawable = imageLoader.getCachedDrawable(keyName);
        if (bgDrawable != null)
        {
            if(view.getId() != viewId)
            {
                view = view.findViewById(viewId);
            }

            ViewUtils.setBackgroundDrawable(view, bgDrawable);

            return ((BitmapDrawable)bgDrawable).getBitmap();
        }
        return null;
    }

    /**
     * Exposes the GOFragment inactive hook so the host can call it when the menu is hidden.
     */
    public void deactivate()
    {
        onFragmentInactive();
    }

    /**
     * Exposes the GOFragment active hook so the host can call it when the menu is shown.
     */
    public void activate()
    {
        onFragmentActive();
    }

    @Override
    public boolean isFastBackgroundDrawingRequested()
    {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.left_menu, container, false);
        // Order matters: layoutMenu sets cachedWidth, which populateFeatures reads.
        layoutMenu(view);
        populateFeatures(inflater, (ViewGroup) view.findViewById(R.id.left_menu_content));

        ImageLoader imageLoader = ImageLoader.getInstance(getActivity());
        Bitmap bkgBitmap = imageLoader.getBitmap("leftmenu_background");
        // The background is center-cropped, yet the listener below receives the raw bitmap width.
        Drawable d = new CenterCropDrawable(bkgBitmap);
        ViewUtils.setBackgroundDrawable(view, d);

        if (widthListener != null)
        {
            widthListener.onLeftMenuWidthComputed(bkgBitmap.getWidth());
        }

        return view;
    }

    /**
     * Sets the cached image on the view and returns it. Returns null when no image is cached,
     * leaving the view untouched; callers read null as "image absent".
     */
    private ImageView loadImageView(final String keyName, final int imageViewId, View view)
    {
        ImageLoader imageLoader = ImageLoader.getInstance(getActivity());
        Drawable drawable = imageLoader.getCachedDrawable(keyName);
        if (drawable != null)
        {
            ImageView img = (ImageView) view.findViewById(imageViewId);
            img.setImageDrawable(drawable);
            return img;
        }
        return null;
    }

    private void populateFeatures(LayoutInflater inflater, ViewGroup container)
    {
        NotificationChannels.Constants constants = NotificationChannels.Constants;

        // Init the list of links
        String[] links = "url/100002,shows,artists/R:100001,maps,tickets,playlist,infos".split(",");

        // Text 100400 holds comma-separated content descriptions, matched to links by position
        // through linkIndex.
        String[] tags = TextManager.getInstance(getContext()).getText(100400).split(",");

        if (DatabaseUtils.isScreengrabTest())
        {
            // In the screengrab test the link strings serve as descriptions.
            tags = links;
        }

        // The first row exists before any icon, so the loop always has a row to fill.
        ViewGroup currentRow = (ViewGroup) inflater.inflate(R.layout.left_menu_feature_row, container, false);
        container.addView(currentRow);
        int availableWidth = cachedWidth;
        String languageCode = LocaleManager.Companion.getInstance(getActivity()).getCurrentLanguageName();

        /*
         * For both tags and links, we can differentiate the proper one (the
         * link/tag that should be picked up) from the index (the
		 * postfix for the image downloaded from the server, for example if we
		 * have 3 images available, we support links A, B, and C and
		 * the CMS has links A and C, then image postfix of C is 2).
		 */

        int imageIndex = 0;
        // imageIndex picks the image postfix and linkIndex picks the link and description. They
        // diverge when a link cannot be routed or an icon is disabled.
        int linkIndex = 0;

        // The loop ends only when an image key has neither an enabled nor a disabled version. Once
        // links run out, link is null and icons keep being added without a click listener. If
        // "url/100002" routes and "shows" does not, the third link uses image 2.
        while (true)
        {
            String link = null;
            if (linkIndex < links.length)
            {
                link = links[linkIndex];
                // Links that can't be routed still use up an image postfix
                if (!DeepLinkRouter.isRoutable(getActivity(), link))
                {
                    linkIndex++;
                    imageIndex++;
                    continue;
                }
            }

            ImageView img = (ImageView) inflater.inflate(R.layout.left_menu_feature_cell, currentRow, false);
            if (linkIndex < tags.length)
            {
                img.setContentDescription(tags[linkIndex]);
            }

            // A Found icon consumes its link. A Disabled icon does not, so the same link is
            // offered again with the next image postfix.
            FeatureIconState state = loadFeatureIcon(img, String.format(Locale.US, "leftmenu_features_button_%d_%s", imageIndex, languageCode));
            if (state == FeatureIconState.Found)
            {
                linkIndex++;
            }
            else if (state == FeatureIconState.NotFound)
            {
                return;
            }

            // Captured after the increment, so a Found icon reports one past its link's position;
            // the first link reports 1.
            final int itemTagIndex = linkIndex;

            View.OnClickListener listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    featureListener.onLeftMenuFeatureSelected((String) view.getTag(), itemTagIndex);
                }
            };

            if (link != null)
            {
                img.setTag(link);
                img.setOnClickListener(listener);
            }
            imageIndex++;

            // Start a new row if we don't have space anymore
            if (currentRow == null || img.getDrawable().getMinimumWidth() > availableWidth + 1)
            {
                // A new row resets the budget. The break happens when an icon exceeds the
                // remaining width plus one pixel, matching the one-pixel overlap. With cachedWidth
                // 300 and icons 100 wide, the budget goes 300, 201, 102, 3, so three icons fit per
                // row.
                availableWidth = cachedWidth;
                currentRow = (ViewGroup) inflater.inflate(R.layout.left_menu_feature_row, container, false);
                container.addView(currentRow);
            }
            currentRow.addView(img);

            // Neighbouring icons may overlap by one pixel
            availableWidth -= img.getDrawable().getMinimumWidth() - 1;
        }
    }

    /**
     * Tries the enabled drawable through getLeftMenuDrawable, then the cached key plus
     * "_disabled". When there is no enabled drawable, the view is made disabled and unclickable
     * before the fallback, even if the result is NotFound.
     */
    private FeatureIconState loadFeatureIcon(ImageView img, String key)
    {
        Drawable drawable = ImageLoader.getInstance(getContext()).getLeftMenuDrawable(key);
        if (drawable != null)
        {
            img.setImageDrawable(drawable);

            return FeatureIconState.Found;
        }
        else
        {
            img.setClickable(false);
            img.setEnabled(false);

            drawable = ImageLoader.getInstance(getContext()).getCachedDrawable(key + "_disabled");
            if (drawable != null)
            {
                img.setImageDrawable(drawable);

                return FeatureIconState.Disabled;
            }
        }

        return FeatureIconState.NotFound;
    }

    /**
     * Must be set before onCreateView to receive the width.
     */
    public void setWidthListener(WidthComputedListener listener)
    {
        widthListener = listener;
    }

    /**
     * Must be set before any feature icon is clicked.
     */
    public void setFeatureListener(FeatureSelectedListener listener)
    {
        featureListener = listener;
    }
}
