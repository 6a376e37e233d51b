/*
 * Receives render failures and requests to redraw the view.
 */
package app.pdf.config;

import app.pdf.error.PdfPageException;

public interface RenderCallback {
    void onRenderException(PdfPageException exception);

    void onInvalidate();
}
