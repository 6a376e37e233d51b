package app.compat;

import java.util.Locale;

/**
 * The locale list behind LocaleListCompat: the platform list from API 24, StatusText before.
 */
interface FieldCatalog {
   Object getWrapped();

   Locale get(int index);
}
