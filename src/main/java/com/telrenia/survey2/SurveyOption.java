package com.telrenia.survey2;

public final class SurveyOption {
}
