/*
 * Produces the error text for a required form item that is still empty.
 */
package com.telrenia.module.formmodule.form;

import com.telrenia.module.formmodule.form.types.PTFormItem;
import com.telrenia.module.ptcore.models.PTText;

public final class RequiredValidator implements Validator {

    private final PTText.Res requiredError = new PTText.Res(com.telrenia.form.R.string.required);

    /**
     * Returns null when the item is optional or already has a value. Otherwise it returns the same
     * shared PTText instance on every call.
     */
    public PTText requiredErrorFor(PTFormItem item) {
        if (!item.isRequired() || item.hasValue()) {
            return null;
        }

        return requiredError;
    }
}
