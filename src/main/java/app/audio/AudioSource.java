/*
 * Describes one selectable audio entry by title and URL, with a mutable selected flag. Equality
 * and the hash code cover all three fields, so changing selected changes both. An instance held in
 * a hash-based collection should be removed before it is toggled.
 */
package app.audio;

public final class AudioSource {
    private final String title;
    private final String url;
    private boolean selected;

    public AudioSource(final String title, final String url, final boolean selected) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(title, "title");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
        this.title = title;
        this.url = url;
        this.selected = selected;
    }

    // Kotlin default-arguments constructor: bit 4 of the mask selects the default for selected.
    public AudioSource(final String title, final String url, final boolean selected, final int mask, final kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // When that bit is set, the passed selected value is ignored and false is used. title and
        // url are never defaulted and still go through the null checks.
        this(title, url, (mask & 4) != 0 ? false : selected);
    }

    public final String getTitle() {
        return title;
    }

    public final String getUrl() {
        return url;
    }

    public final boolean getSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AudioSource)) {
            return false;
        }
        final AudioSource other = (AudioSource) o;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(title, other.title)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(url, other.url)) {
            return false;
        }
        return selected == other.selected;
    }

    @Override
    public int hashCode() {
        // Uses the same 31-multiplier chain over the same three fields that equals compares, so
        // equal objects hash alike.
        return (title.hashCode() * 31 + url.hashCode()) * 31 + Boolean.hashCode(selected);
    }

    @Override
    public String toString() {
        return "AudioSource(title=" + title + ", url=" + url + ", isSelect=" + selected + ")";
    }
}
