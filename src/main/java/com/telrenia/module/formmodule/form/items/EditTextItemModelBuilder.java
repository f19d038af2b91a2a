/*
 * Chainable setters for a text-input form row, implemented by EditTextItemModel. Each returns the
 * builder, and the input kind is the value that must be set before addTo.
 */
package com.telrenia.module.formmodule.form.items;

import android.text.TextWatcher;

import com.telrenia.module.formmodule.form.types.PTFormItem;
import com.telrenia.module.formmodule.form.types.PTTextItemTemplate;

public interface EditTextItemModelBuilder {
    EditTextItemModelBuilder setListener(TextWatcher listener);

    EditTextItemModelBuilder setInputType(PTFormItem.Text.InputKind inputType);

    EditTextItemModelBuilder setStyle(PTTextItemTemplate style);

    EditTextItemModelBuilder setId(CharSequence id);

    EditTextItemModelBuilder setText(CharSequence text);

}
