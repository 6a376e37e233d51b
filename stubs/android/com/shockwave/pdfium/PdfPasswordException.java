/*
 * Stand-in for com.shockwave.pdfium.PdfPasswordException of pdfium-android (the native PDF renderer, which
 * doesn't load on this JVM; see PdfiumCore): thrown when a document's password is missing or wrong.
 */
package com.shockwave.pdfium;

import java.io.IOException;

public class PdfPasswordException extends IOException {
    public PdfPasswordException(String detailMessage) {
        super(detailMessage);
    }
}
