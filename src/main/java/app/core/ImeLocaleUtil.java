/*
 * Builds the keyboard locale hint list for an EditText from the device locale list, appending
 * Japanese and English when they are absent.
 */
package app.core;

import android.os.Build;
import android.os.LocaleList;
import android.widget.EditText;


import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

/**
 * Utility for configuring IME locale hints on views.
 */
public abstract class ImeLocaleUtil {

    /**
     * Sets the IME hint locales to the device locales, adding Japanese and English
     * when they are missing. Does nothing below API 24.
     */
    public static final void applyImeHintLocales(EditText editText) {
        Intrinsics.checkNotNullParameter(editText, "<this>");
        // EditText.setImeHintLocales and LocaleList exist only from API 24.
        if (Build.VERSION.SDK_INT < 24) return;

        LocaleList defaultLocales = LocaleList.getDefault();
        Intrinsics.checkNotNullExpressionValue(defaultLocales, "getDefault(...)");
        // The locales are copied into a mutable list so others can be appended while the device
        // order stays first.
        ArrayList localeList = new ArrayList();
        int size = defaultLocales.size();
        for (int i = 0; i < size; i++) {
            Locale locale = defaultLocales.get(i);
            Intrinsics.checkNotNullExpressionValue(locale, "get(...)");
            localeList.add(locale);
        }
        // Scans for any locale whose language is ja; Locale.JAPANESE is appended, at the lowest
        // priority, only when the scan ends without finding one.
        Iterator jaIterator = localeList.iterator();
        while (true) {
            if (!jaIterator.hasNext()) {
                Locale japanese = Locale.JAPANESE;
                Intrinsics.checkNotNullExpressionValue(japanese, "JAPANESE");
                localeList.add(japanese);
                break;
            } else if (Intrinsics.areEqual(((Locale) jaIterator.next()).getLanguage(), "ja")) {
                break;
            }
        }
        // Same scan for en, run after Japanese may have been added. Example: device [fr-FR] gives
        // [fr-FR, ja, en]; device [en-US] gives [en-US, ja].
        Iterator enIterator = localeList.iterator();
        while (true) {
            if (!enIterator.hasNext()) {
                Locale english = Locale.ENGLISH;
                Intrinsics.checkNotNullExpressionValue(english, "ENGLISH");
                localeList.add(english);
                break;
            } else if (Intrinsics.areEqual(((Locale) enIterator.next()).getLanguage(), "en")) {
                break;
            }
        }
        Locale[] locales = (Locale[]) localeList.toArray(new Locale[0]);
        editText.setImeHintLocales(new LocaleList(Arrays.copyOf(locales, locales.length)));
    }
}
