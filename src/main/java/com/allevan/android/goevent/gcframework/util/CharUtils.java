/*
 * Normalizes single characters and short strings for display. stripAccent upper-cases a character
 * and then maps accented capitals to plain letters through two aligned tables, and normalize
 * simply delegates to it.
 */
package com.allevan.android.goevent.gcframework.util;

import android.text.TextUtils;

public class CharUtils {

    public static char stripAccent(final char character) {
        // Upper-casing first lets one table of capitals serve lower-case input too: 'é' becomes
        // 'É', which is found at index 6, and 'E' is returned.
        final char upperChar = Character.toUpperCase(character);

        final String accents = "ÀÈÌÒÙÁÉÍÓÚÝÂÊÎÔÛŶÃÕÑÄËÏÖÜŸÅÇŐŰ";
        final String replacements = "AEIOUAEIOUYAEIOUYAONAEIOUYACOU";

        // The two strings line up position by position, so a match's index selects its
        // replacement; a character not in the table, such as 'b', comes back upper-cased as 'B'.
        final int index = accents.indexOf(upperChar);
        if (index > -1) {
            return replacements.charAt(index);
        }
        return upperChar;
    }

    /** Upper-case letter without its accent, as used for alphabetical section headers. */
    public static char normalize(final char character) {
        return stripAccent(character);
    }

    /** The text without surrounding blanks (no-break spaces included); "" for null. */
    public static String clean(final String str) {
        return str == null ? "" : str.replace('\u00A0', ' ').trim();
    }

    public static String capitalizeFirst(final String str) {
        // Null and empty input are returned as they are, so null stays null here, unlike clean.
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        final StringBuilder strBuilder = new StringBuilder(str);
        final int firstCharIndex = 0;
        // Only the first character changes; the rest of the string is kept as is.
        strBuilder.setCharAt(firstCharIndex, Character.toUpperCase(strBuilder.charAt(firstCharIndex)));

        return strBuilder.toString();
    }
}
