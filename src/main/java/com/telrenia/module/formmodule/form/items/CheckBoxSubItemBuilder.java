/*
 * Chainable setters for a single checkbox option: the option value, its PTMultiItemTemplate, the
 * checked state, a checked-change listener and a text value.
 */
package com.telrenia.module.formmodule.form.items;

import android.widget.CompoundButton;

import com.telrenia.module.formmodule.form.types.PTMultiItemTemplate;

public interface CheckBoxSubItemBuilder {
    CheckBoxSubItemBuilder option(String option);

    CheckBoxSubItemBuilder style(PTMultiItemTemplate style);

    CheckBoxSubItemBuilder selected(boolean selected);

    CheckBoxSubItemBuilder checkedChangeListener(CompoundButton.OnCheckedChangeListener listener);

    CheckBoxSubItemBuilder text(CharSequence text);
}
