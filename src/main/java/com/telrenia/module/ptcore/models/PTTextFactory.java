package com.telrenia.module.ptcore.models;

/**
 * Factory helpers for [PTText].
 */
public final class PTTextFactory {
    /**
     * Wraps the text as-is in PTText.Str; no null check is done here.
     */
    public static final PTText fromString(String text) {
        return new PTText.Str(text);
    }
}
