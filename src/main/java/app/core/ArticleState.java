/*
 * Four article states run from preview through downloading to readable. entries holds them as an
 * EnumEntries list.
 */
package app.core;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ArticleState {
    PREVIEW,
    DOWNLOADABLE,
    DOWNLOADING,
    READABLE;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

}
