/*
 * Helpers that classify a PDF link by the suffix of its URI and turn it into a LinkAction. The
 * suffix tests are shared by toLinkAction and isSupportedLink. toLinkAction falls back from the
 * URI to the destination page index, and then to the shared NoneAction.
 */
package links;

import com.shockwave.pdfium.PdfDocument;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class LinkActionsKt {
    // Audio and PDF links take precedence, then any other URI, then an internal page target.
    public static final LinkAction toLinkAction(PdfDocument.Link link) {
        Intrinsics.checkNotNullParameter(link, "<this>");
        // The suffix test ignores case, so "track.MP3" becomes an AudioAction; "doc.pdf?x=1"
        // matches neither suffix and becomes an AdAction.
        if (isAudioLink(link)) {
            String uri = link.getUri();
            Intrinsics.checkNotNullExpressionValue(uri, "getUri(...)");
            return new LinkAction.AudioAction(uri);
        } else if (isPdfLink(link)) {
            String pdfUri = link.getUri();
            Intrinsics.checkNotNullExpressionValue(pdfUri, "getUri(...)");
            return new LinkAction.PdfAction(pdfUri);
        } else {
            CharSequence uriText = link.getUri();
            if (!(uriText == null || uriText.length() == 0)) {
                String adUrl = link.getUri();
                Intrinsics.checkNotNullExpressionValue(adUrl, "getUri(...)");
                return new LinkAction.AdAction(adUrl);
            } else if (link.getDestPageIdx() == null || link.getDestPageIdx().intValue() < 0) {
                return LinkAction.NoneAction.INSTANCE;
            } else {
                Number destPage = link.getDestPageIdx();
                Intrinsics.checkNotNullExpressionValue(destPage, "getDestPageIdx(...)");
                return new LinkAction.OutlineAction(destPage.intValue());
            }
        }
    }

    public static final boolean isSupportedLink(PdfDocument.Link link) {
        Intrinsics.checkNotNullParameter(link, "<this>");
        // Ad URIs and page targets do not count as supported.
        return isPdfLink(link) || isAudioLink(link);
    }

    public static final boolean isAudioLink(PdfDocument.Link link) {
        Intrinsics.checkNotNullParameter(link, "<this>");
        CharSequence uriText = link.getUri();
        if (uriText == null || uriText.length() == 0) {
            return false;
        }
        String uri = link.getUri();
        Intrinsics.checkNotNullExpressionValue(uri, "getUri(...)");
        // A case-insensitive check against the end of the whole URI string; a null or empty URI
        // has already returned false above.
        return StringsKt.endsWith(uri, ".mp3", true);
    }

    public static final boolean isPdfLink(PdfDocument.Link link) {
        Intrinsics.checkNotNullParameter(link, "<this>");
        CharSequence uriText = link.getUri();
        if (uriText == null || uriText.length() == 0) {
            return false;
        }
        String uri = link.getUri();
        Intrinsics.checkNotNullExpressionValue(uri, "getUri(...)");
        return StringsKt.endsWith(uri, ".pdf", true);
    }
}
