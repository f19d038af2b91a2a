package com.telrenia.survey2;

/** What a survey gives once it is taken: the texts of the "survey taken" panel. */
public final class SurveyPrize {

    /**
     * Plain strings, any of which may be null when not set.
     */
    private String title;
    private String subtitle;
    private String footer;

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final String getFooter() {
        return footer;
    }
}
