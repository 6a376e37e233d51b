/*
 * Converts a Locale array into a platform LocaleList, a class that needs API 24.
 */
package app.compat;

import android.os.LocaleList;

import java.util.Locale;

public abstract class LocaleListHelper {
   public static LocaleList toLocaleList(Locale[] locales) {
      return new LocaleList(locales);
   }
}
