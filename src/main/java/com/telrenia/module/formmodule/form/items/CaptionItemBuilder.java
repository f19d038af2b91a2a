/*
 * Fluent setter contract for caption models; each setter returns the builder so calls chain.
 */
package com.telrenia.module.formmodule.form.items;

import com.telrenia.module.ptcore.models.PTTextStyle;

public interface CaptionItemBuilder {

    CaptionItemBuilder text(CharSequence text);

    CaptionItemBuilder style(PTTextStyle style);

    CaptionItemBuilder id(CharSequence id);
}
