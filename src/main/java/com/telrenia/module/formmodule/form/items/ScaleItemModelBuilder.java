/*
 * Chainable setters for a seek-bar scale row: a change listener, a style template, an id, the
 * current progress, the min and max values and a text label for each end. Every setter returns the
 * builder so calls can be strung together.
 */
package com.telrenia.module.formmodule.form.items;

import android.widget.SeekBar;

import com.telrenia.module.formmodule.form.types.PTScaleItemTemplate;

public interface ScaleItemModelBuilder {
    ScaleItemModelBuilder setListener(SeekBar.OnSeekBarChangeListener listener);

    ScaleItemModelBuilder setStyle(PTScaleItemTemplate style);

    ScaleItemModelBuilder setId(CharSequence id);

    ScaleItemModelBuilder setProgress(int progress);

    ScaleItemModelBuilder setMax(int max);

    ScaleItemModelBuilder setMinLabel(CharSequence minLabel);

    ScaleItemModelBuilder setMin(int min);

    ScaleItemModelBuilder setMaxLabel(CharSequence maxLabel);
}
