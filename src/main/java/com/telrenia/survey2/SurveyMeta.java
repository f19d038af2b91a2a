/*
 * Read-only pair of a survey label and its option, which holds the question list.
 */
package com.telrenia.survey2;

public final class SurveyMeta {

    private String label;

    private SurveyOption option;

    public final String getLabel() {
        return label;
    }

    public final SurveyOption getOption() {
        return option;
    }
}
