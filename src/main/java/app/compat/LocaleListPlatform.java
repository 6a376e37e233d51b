/*
 * Adapts a platform LocaleList to FieldCatalog, forwarding lookups, hashing and printing to it.
 * Equality compares the held list with whatever the other catalog returns from getWrapped.
 */
package app.compat;

import android.os.LocaleList;

import java.util.Locale;

final class LocaleListPlatform implements FieldCatalog {
   private final LocaleList localeList;

   LocaleListPlatform(LocaleList localeList) {
      this.localeList = localeList;
   }

   @Override
   public Object getWrapped() {
      return this.localeList;
   }

   public boolean equals(Object other) {
      return this.localeList.equals(((FieldCatalog)other).getWrapped());
   }

   @Override
   public Locale get(int index) {
      return this.localeList.get(index);
   }

   @Override
   public int hashCode() {
      return this.localeList.hashCode();
   }

   @Override
   public String toString() {
      return this.localeList.toString();
   }
}
