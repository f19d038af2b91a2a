package com.allevan.android.goevent.gcframework.util;

import android.text.TextUtils;

public class CharUtils {

    public static char stripAccent(final char character) {
        final char upperChar = Character.toUpperCase(character);

        final String accents = "ÀÈÌÒÙÁÉÍÓÚÝÂÊÎÔÛŶÃÕÑÄËÏÖÜŸÅÇŐŰ";
        final String replacements = "AEIOUAEIOUYAEIOUYAONAEIOUYACOU";

        final int index = accents.indexOf(upperChar);
        if (index > -1) {
            return replacements.charAt(index);
        }
        return upperChar;
    }

    public static String capitalizeFirst(final String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        final StringBuilder strBuilder = new StringBuilder(str);
        final int firstCharIndex = 0;
        strBuilder.setCharAt(firstCharIndex, Character.toUpperCase(strBuilder.charAt(firstCharIndex)));

        return strBuilder.toString();
    }
}
