/*
 * Empty abstract base type; SurveyResult2 extends it.
 */
package com.telrenia.survey2;

public abstract class SurveyElement {
}
