/*
 * Holds two language code strings, ru then en, in a shared static array.
 */
package app.databinding;

public final class LanguageCodes {

  public static final String[] languages = new String[]{
    "ru",
    "en"
  };
}
