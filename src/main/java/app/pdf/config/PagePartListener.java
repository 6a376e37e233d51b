/*
 * Callbacks for a finished page part or a page that failed.
 */
package app.pdf.config;

import app.pdf.error.PdfPageException;
import app.pdf.part.PagePart;

public interface PagePartListener {
    void onPartReady(PagePart part);

    void onError(PdfPageException ex);
}
