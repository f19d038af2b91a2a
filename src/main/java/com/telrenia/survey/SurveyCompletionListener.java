/*
 * Callback with one no-argument notification that a survey was completed.
 */
package com.telrenia.survey;

public interface SurveyCompletionListener {
    void onCompleted();
}
