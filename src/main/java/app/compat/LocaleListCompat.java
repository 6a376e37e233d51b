/*
 * Wraps a list of locales behind the FieldCatalog interface. On API 24+ it uses the platform
 * LocaleList wrapper, and below that a StatusText built from the raw array. get, equals, hashCode
 * and toString all delegate to that wrapped implementation, and parseLanguageTag turns a tag
 * string into a Locale.
 */
package app.compat;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {
   /**
    * A shared instance holding zero locales.
    */
   private static final LocaleListCompat EMPTY = forLocales(new Locale[0]);
   private FieldCatalog impl;

   private LocaleListCompat(FieldCatalog impl) {
      this.impl = impl;
   }

   public static LocaleListCompat forLocales(Locale... locales) {
      return Build.VERSION.SDK_INT >= 24 ? wrap(LocaleListHelper.toLocaleList(locales)) : new LocaleListCompat(new StatusText(locales));
   }

   /**
    * A hyphen takes priority over an underscore as separator, and only the first three parts are
    * used. For example, "en-US" gives Locale("en","US"), "sr_RS_LATN" gives a three-part Locale,
    * and "fr" gives Locale("fr"). The -1 split limit keeps trailing empty parts, so "en-" yields
    * Locale("en","").
    */
   static Locale parseLanguageTag(String tag) {
      if (!tag.contains("-")) {
         if (!tag.contains("_")) {
            return new Locale(tag);
         } else {
            String[] parts = tag.split("_", -1);
            if (parts.length > 2) {
               return new Locale(parts[0], parts[1], parts[2]);
            } else if (parts.length > 1) {
               return new Locale(parts[0], parts[1]);
            } else if (parts.length == 1) {
               return new Locale(parts[0]);
            } else {
               throw new IllegalArgumentException("Can not parse language tag: [" + tag + "]");
            }
         }
      } else {
         String[] parts = tag.split("-", -1);
         if (parts.length > 2) {
            return new Locale(parts[0], parts[1], parts[2]);
         } else if (parts.length > 1) {
            return new Locale(parts[0], parts[1]);
         } else if (parts.length == 1) {
            return new Locale(parts[0]);
         } else {
            throw new IllegalArgumentException("Can not parse language tag: [" + tag + "]");
         }
      }
   }

   public static LocaleListCompat wrap(LocaleList localeList) {
      return new LocaleListCompat(new LocaleListPlatform(localeList));
   }

   public Locale get(int index) {
      return this.impl.get(index);
   }

   @Override
   public boolean equals(Object other) {
      // Arguments that are not LocaleListCompat, including null, compare unequal.
      return !(other instanceof LocaleListCompat) ? false : this.impl.equals(((LocaleListCompat)other).impl);
   }

   @Override
   public int hashCode() {
      return this.impl.hashCode();
   }

   @Override
   public String toString() {
      return this.impl.toString();
   }
}
