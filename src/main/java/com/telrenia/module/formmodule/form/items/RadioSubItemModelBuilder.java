/*
 * Chainable setters for one radio option row, implemented by RadioSubItemModel. Each returns the
 * builder, and setOption supplies the one required value.
 */
package com.telrenia.module.formmodule.form.items;

import android.widget.CompoundButton;

import com.telrenia.module.formmodule.form.types.PTMultiItemTemplate;

public interface RadioSubItemModelBuilder {
    RadioSubItemModelBuilder setListener(CompoundButton.OnCheckedChangeListener listener);

    RadioSubItemModelBuilder setStyle(PTMultiItemTemplate style);

    RadioSubItemModelBuilder setId(CharSequence id);

    RadioSubItemModelBuilder setOption(String option);

    RadioSubItemModelBuilder setSelected(boolean selected);
}
