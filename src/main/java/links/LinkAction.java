/*
 * Models the outcomes of a tapped link: an ad URL, an audio URL, a PDF URL, a page target, or
 * nothing. Each kind is a nested subclass that calls the marker constructor. The URL-carrying
 * actions are equal when their URLs match, and OutlineAction is equal when its target matches, so
 * these values can be compared or used as map keys. NoneAction has a single shared instance and no
 * equality of its own.
 */
package links;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class LinkAction {
    /**
     * Passing null as the marker is enough, since the argument only selects this overload.
     */
    public LinkAction(DefaultConstructorMarker marker) {
        this();
    }

    private LinkAction() {
    }

    public static final class AdAction extends LinkAction {
        private final String url;

        public AdAction(String url2) {
            super((DefaultConstructorMarker) null);
            Intrinsics.checkNotNullParameter(url2, "url");
            this.url = url2;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof AdAction)) {
                return false;
            }
            // Intrinsics.areEqual is a null-tolerant equals; url cannot be null here because the
            // constructor checks it.
            if (!Intrinsics.areEqual(this.url, ((AdAction) obj).url)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Matches equals: equal URLs give equal hashes.
            return this.url.hashCode();
        }

        @Override
        public String toString() {
            return "Ad(url=" + this.url + ")";
        }
    }

    /**
     * When built by toLinkAction, the URL ends in ".mp3" in any letter case.
     */
    public static final class AudioAction extends LinkAction {
        private final String url;

        public AudioAction(String url2) {
            super((DefaultConstructorMarker) null);
            Intrinsics.checkNotNullParameter(url2, "url");
            this.url = url2;
        }

        public final String getUrl() {
            return this.url;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof AudioAction)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.url, ((AudioAction) obj).url)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.url.hashCode();
        }

        @Override
        public String toString() {
            return "Audio(url=" + this.url + ")";
        }
    }

    public static final class NoneAction extends LinkAction {
        /**
         * The only instance; with no equals override, testing for it means comparing identity
         * against INSTANCE.
         */
        public static final NoneAction INSTANCE = new NoneAction();

        private NoneAction() {
            super((DefaultConstructorMarker) null);
        }
    }

    public static final class OutlineAction extends LinkAction {
        /**
         * A page index; toLinkAction creates one only with a value of 0 or more.
         */
        private final int target;

        public OutlineAction(int target2) {
            super((DefaultConstructorMarker) null);
            this.target = target2;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof OutlineAction)) {
                return false;
            }
            if (this.target != ((OutlineAction) obj).target) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The target index itself serves as the hash, consistent with equals on target.
            return this.target;
        }

        @Override
        public String toString() {
            return "Outline(target=" + this.target + ")";
        }
    }

    /**
     * When built by toLinkAction, the URL ends in ".pdf" in any letter case and did not end in
     * ".mp3".
     */
    public static final class PdfAction extends LinkAction {
        private final String url;

        public PdfAction(String url2) {
            super((DefaultConstructorMarker) null);
            Intrinsics.checkNotNullParameter(url2, "url");
            this.url = url2;
        }

        public final String getUrl() {
            return this.url;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof PdfAction)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.url, ((PdfAction) obj).url)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.url.hashCode();
        }

        @Override
        public String toString() {
            return "Pdf(url=" + this.url + ")";
        }
    }
}
