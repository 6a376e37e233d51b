/*
 * The entry point for link taps: each PdfDocument.Link is converted with toLinkAction, and the
 * result, which may be NoneAction, goes to the listener given at construction.
 */
package links;

import com.shockwave.pdfium.PdfDocument;

import kotlin.jvm.internal.Intrinsics;

public final class LinkClickHandler {
    private final LinkActionListener handler;

    public LinkClickHandler(LinkActionListener handler2) {
        Intrinsics.checkNotNullParameter(handler2, "handler");
        this.handler = handler2;
    }

    public void onLink(PdfDocument.Link link) {
        Intrinsics.checkNotNullParameter(link, "link");
        this.handler.onAction(LinkActionsKt.toLinkAction(link));
    }
}
