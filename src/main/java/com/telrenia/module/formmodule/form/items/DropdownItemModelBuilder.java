/*
 * Chainable setters for a dropdown form row, implemented by DropdownItemModel. Each returns the
 * builder so calls can be strung together, and the form item is the one value that addTo requires.
 */
package com.telrenia.module.formmodule.form.items;

import android.widget.AdapterView;

import com.telrenia.module.formmodule.form.types.PTDropdownItemTemplate;
import com.telrenia.module.formmodule.form.types.PTFormItem;

public interface DropdownItemModelBuilder {
    DropdownItemModelBuilder setListener(AdapterView.OnItemSelectedListener listener);

    DropdownItemModelBuilder setStyle(PTDropdownItemTemplate style);

    DropdownItemModelBuilder setFormItem(PTFormItem.Dropdown formItem);

    DropdownItemModelBuilder setId(CharSequence id);

    DropdownItemModelBuilder setPrompt(CharSequence prompt);
}
