/*
 * Read-only model of a survey option: an id plus a list of questions, each exposing its fields
 * through getters only, with no setters or constructors here.
 */
package com.telrenia.survey2;

import java.util.List;

/** The survey's questions: id, kind (Text, Date, SingleChoice, MultiChoice, Dropdown, Scale), label and choices. */
public final class SurveyOption {

    private String id;
    private List<Question> questions;

    public final String getId() {
        return id;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public final List<Question> getQuestions() {
        return questions;
    }

    /**
     * The type is a plain string with no check against any set of kinds here.
     */
    public static final class Question {
        private String id;
        private String type;
        private String label;
        /**
         * As a primitive, required reads false when never set.
         */
        private boolean required;
        private List<String> options;
        /**
         * Primitive min and max read 0 when never set, so a question without a range reports 0 to
         * 0.
         */
        private int min;
        private int max;
        private String minLabel;
        private String maxLabel;

        public final String getId() {
            return id;
        }

        public final String getType() {
            return type;
        }

        public final String getLabel() {
            return label;
        }

        public final boolean getRequired() {
            return required;
        }

        public final List<String> getOptions() {
            return options;
        }

        public final int getMin() {
            return min;
        }

        public final int getMax() {
            return max;
        }

        public final String getMinLabel() {
            return minLabel;
        }

        public final String getMaxLabel() {
            return maxLabel;
        }
    }
}
