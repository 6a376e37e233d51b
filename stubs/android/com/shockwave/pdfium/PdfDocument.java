/*
 * Stand-in for com.shockwave.pdfium.PdfDocument of pdfium-android (the native PDF renderer, which doesn't load
 * on this JVM; see PdfiumCore). It holds the open Apache PDFBox document instead of a native handle. Only the
 * members the app calls.
 */
package com.shockwave.pdfium;

import android.graphics.RectF;

import java.util.HashSet;
import java.util.Set;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PdfDocument {
    final PDDocument document;
    final PDFRenderer renderer;
    final Set<Integer> openedPages = new HashSet<>();

    PdfDocument(PDDocument document) {
        this.document = document;
        this.renderer = new PDFRenderer(document);
    }

    public boolean hasPage(int index) {
        synchronized (openedPages) {
            return openedPages.contains(index);
        }
    }

    /** A link annotation: its rectangle in page coordinates (PDF points, y upwards) and its target. */
    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        public Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }

        public RectF getBounds() {
            return bounds;
        }
    }
}
