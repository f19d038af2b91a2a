/*
 * Survey element whose only content is a SurveyPrize.
 */
package com.telrenia.survey2;

public final class SurveyResult2 extends SurveyElement{
    private SurveyPrize prize;

    public final SurveyPrize getPrize() {
        return prize;
    }
}
