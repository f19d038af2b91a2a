/*
 * Chainable setters for a date picker row: the PTFormItem.Date it edits, its PTDatePickerTemplate
 * and a text value.
 */
package com.telrenia.module.formmodule.form.items;

import com.telrenia.module.formmodule.form.types.PTDatePickerTemplate;
import com.telrenia.module.formmodule.form.types.PTFormItem;

public interface DatePickerItemBuilder {
    DatePickerItemBuilder formItem(PTFormItem.Date formItem);

    DatePickerItemBuilder style(PTDatePickerTemplate style);

    DatePickerItemBuilder text(CharSequence text);
}
