/*
 * Reads the configuration's locales through getLocales on API 24 and above, and wraps the single
 * legacy locale field on older versions.
 */
package app.compat;

import android.content.res.Configuration;
import android.os.Build;

public abstract class ConfigurationCompat {
   public static LocaleListCompat fromConfiguration (Configuration configuration) {
      return Build.VERSION.SDK_INT >= 24 ? LocaleListCompat.wrap(configuration.getLocales()) : LocaleListCompat.forLocales(configuration.locale);
   }
}
