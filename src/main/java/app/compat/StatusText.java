package app.compat;

import java.util.Arrays;
import java.util.Locale;

/**
 * The locale list used before API 24: a copy of the given locales. It wraps no platform list.
 */
final class StatusText implements FieldCatalog {
   private final Locale[] locales;

   StatusText(Locale... locales) {
      this.locales = locales.clone();
   }

   @Override
   public Object getWrapped() {
      return null;
   }

   @Override
   public Locale get(int index) {
      return index >= 0 && index < locales.length ? locales[index] : null;
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof StatusText && Arrays.equals(locales, ((StatusText) other).locales);
   }

   @Override
   public int hashCode() {
      return Arrays.hashCode(locales);
   }

   @Override
   public String toString() {
      return Arrays.toString(locales);
   }
}
