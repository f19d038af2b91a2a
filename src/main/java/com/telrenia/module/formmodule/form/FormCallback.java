/*
 * Single-method callback that is handed a PTForm value.
 */
package com.telrenia.module.formmodule.form;

import com.telrenia.module.formmodule.form.types.PTForm;

public interface FormCallback {

    void accept(PTForm form);
}
