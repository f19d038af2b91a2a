/*
 * Holds a title, subtitle and footer as PTText values, set once in the constructor and exposed
 * read-only.
 */
package com.telrenia.survey2;

import com.telrenia.module.ptcore.models.PTText;

public final class SurveyTexts {

    /**
     * Null fields count as 0, and title and subtitle are each multiplied by 31, e.g. hashes 2, 3
     * and 5 give 2*31 + 3*31 + 5 = 160.
     */
    @Override
    public int hashCode() {
        return
                (this.title != null ? this.title.hashCode() : 0) * 31 +
                        (this.subtitle != null ? this.subtitle.hashCode() : 0) * 31 +
                        (this.footer != null ? this.footer.hashCode() : 0);
    }

    private PTText title;
    private PTText subtitle;
    private PTText footer;

    public SurveyTexts(PTText title, PTText subtitle, PTText footer) {
        this.title = title;
        this.subtitle = subtitle;
        this.footer = footer;
    }

    public final PTText getTitle() {
        return title;
    }

    public final PTText getSubtitle() {
        return subtitle;
    }

    public final PTText getFooter() {
        return footer;
    }
}
