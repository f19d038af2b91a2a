/*
 * Read-only pair of a survey's meta and its result.
 */
package com.telrenia.survey2;

public final class SurveyContent {

    private SurveyMeta meta;
    private SurveyResult2 result;

    public final SurveyMeta getMeta() {
        return meta;
    }

    public final SurveyResult2 getResult() {
        return result;
    }
}
