/*
 * Provides app-wide font utilities through one eagerly created instance. It loads font resources
 * into Typefaces and caches them by resource id. It widens button text by putting horizontally
 * scaled non-breaking spaces between characters. It also emits @font-face CSS for web content. The
 * kerning factor is read through the button's own context, and CSS is produced only when all three
 * static font file names are set.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ScaleXSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.widget.Button;

import androidx.core.content.res.ResourcesCompat;

import com.allevan.signalfestival.R;

public final class FontHelper {



    /**
     * Singleton instance.
     */
    public final static FontHelper instance = new FontHelper();

    /**
     * File names inside the app's assets fonts folder, used by buildFontFaceCss; all three must be
     * non-null or the CSS is empty.
     */
    private static String regularFontFile;
    private static String boldFontFile;
    private static String italicFontFile;


    /**
     * Keyed by font resource id. A null stored here still reads as a miss, so a null load is
     * retried on the next call.
     */
    private final static SparseArray<Typeface> typefaceCache = new SparseArray<>();

    private FontHelper() {
    }

    /**
     * Loads a font resource, caching the typeface by resource id.
     * Returns null when the resource cannot be found.
     */
    public Typeface loadTypeface(Context context, int resourceId) {

        Typeface tf = typefaceCache.get(resourceId, null);

        if (tf == null) {

            try {
                // A missing resource throws before append, so tf stays null, null is returned and
                // nothing is cached.
                tf = ResourcesCompat.getFont(context, resourceId);
                typefaceCache.append(resourceId, tf);
            } catch (Resources.NotFoundException nfe) {
            }

        }

        return tf;

    }


    public void setKerningText(CharSequence text, Button button) {

        // Stays unfilled if the button, its context or its resources are missing, and the factor
        // passed on is then whatever an empty TypedValue yields.
        TypedValue kerning = new TypedValue();

        if (button != null) {

            Context context = button.getContext();

            if (context != null) {

                Resources rez = context.getResources();

                if (rez != null) {

                    // resolveRefs true follows references to the final value; getFloat reads the
                    // raw data as a float, so the resource has to be stored as a float.
                    rez.getValue(R.dimen.spotify_kerning, kerning, true);

                }

            }

        }

        if (button != null) {
            button.setText(applyKerning(text, kerning.getFloat()));
        }

    }

    private Spannable applyKerning(CharSequence input, float kerningFactor) {

        if (input == null) {
            return null;
        }

        // Fewer than two characters leaves no gap to widen, so the text is only wrapped as a
        // Spannable.
        if (input.length() < 2) {
            return  (input instanceof SpannableString) ? (SpannableString)input : new SpannableString(input);
        } else {

            // A SpannableStringBuilder passed in is edited in place, so the caller's object gains
            // the spaces too.
            SpannableStringBuilder builder = (input instanceof SpannableStringBuilder) ? (SpannableStringBuilder)input : new SpannableStringBuilder(input);
            final String space = "\u00A0";
            // Walking from the end keeps the indices of characters not yet visited unchanged by
            // earlier inserts. For "ABC", i=2 gives "AB C", then i=1 gives "A B C", and each
            // inserted space at [i, i+1) is scaled by kerningFactor.
            for (int i = input.length() -1 ; i >= 1; i--) {
                builder.insert(i, space);
                builder.setSpan(new ScaleXSpan(kerningFactor), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return builder;

        }

    }

    public String buildFontFaceCss() {

        // Returns an empty string unless all three names are set; otherwise three rules map
        // AppFontBold, AppFontItalic and AppFontRegular to files in the assets fonts folder.
        return boldFontFile == null || italicFontFile == null || regularFontFile == null ? "" : "  @font-face { " +
                " font-family: AppFontBold; " +
                " src: url('file:///android_asset/fonts/" + boldFontFile +"'); " +
                " } " +
                " @font-face { " +
                " font-family: AppFontItalic; " +
                " src: url('file:///android_asset/fonts/" + italicFontFile +"'); " +
                " } " +
                " @font-face { " +
                " font-family: AppFontRegular; " +
                " src: url('file:///android_asset/fonts/" + regularFontFile +"'); " +
                " }";

    }

}
