/*
 * Stand-in for com.shockwave.pdfium.PdfiumCore of pdfium-android, the native PDF renderer the app's PDF engine
 * is built on; its native library doesn't load on this JVM. This one hands the work to Apache PDFBox: it opens
 * the document (with its password), counts pages, gives page sizes in points, lists link annotations and renders
 * a page area into an android.graphics.Bitmap. Only the members the app calls.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;

public class PdfiumCore {
    /** Like pdfium's, one lock for every call: a PDFBox document is not safe for use by two threads at once. */
    private static final Object lock = new Object();

    public PdfiumCore(Context ctx) {
    }

    /**
     * Reads the whole file behind the descriptor and closes it at once (pdfium keeps it open to read pages
     * later; this reads no more), so closing the document closes nothing else.
     */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        byte[] data;
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            data = in.readAllBytes();
        }
        synchronized (lock) {
            try {
                return new PdfDocument(Loader.loadPDF(data, password == null ? "" : password));
            } catch (InvalidPasswordException e) {
                throw new PdfPasswordException("Password required or incorrect password.");
            }
        }
    }

    public int getPageCount(PdfDocument doc) {
        synchronized (lock) {
            return doc.document.getNumberOfPages();
        }
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        synchronized (lock) {
            doc.document.getPage(pageIndex);
            synchronized (doc.openedPages) {
                doc.openedPages.add(pageIndex);
            }
            return pageIndex;
        }
    }

    /** Page size in points, width and height as shown (after the page's /Rotate). */
    public Size getPageSize(PdfDocument doc, int index) {
        synchronized (lock) {
            PDPage page = doc.document.getPage(index);
            PDRectangle box = page.getCropBox();
            int w = Math.round(box.getWidth());
            int h = Math.round(box.getHeight());
            return isSideways(page) ? new Size(h, w) : new Size(w, h);
        }
    }

    /**
     * Renders the page, scaled to drawSizeX by drawSizeY pixels with its top-left corner at (startX, startY),
     * into the bitmap; what falls outside the bitmap is cut off, so a negative start renders a part of the page.
     * Content that can't be read is left out.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            graphics.setColor(Color.WHITE);
            graphics.fillRect(startX, startY, drawSizeX, drawSizeY);
            graphics.translate(startX, startY);
            synchronized (lock) {
                Size size = getPageSize(doc, pageIndex);
                doc.renderer.setAnnotationsFilter(annotation -> renderAnnot);
                doc.renderer.renderPageToGraphics(pageIndex, graphics,
                        drawSizeX / (float) size.getWidth(), drawSizeY / (float) size.getHeight());
            }
        } catch (IOException e) {
            // like pdfium, what could be drawn stays drawn
        } finally {
            graphics.dispose();
        }
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    public void closeDocument(PdfDocument doc) {
        synchronized (lock) {
            try {
                doc.document.close();
            } catch (IOException ignored) {
                // nothing is left to release
            }
        }
    }

    /** The page's link annotations: bounds in page coordinates, and a URI or a target page index. */
    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        synchronized (lock) {
            List<PdfDocument.Link> links = new ArrayList<>();
            try {
                for (PDAnnotation annotation : doc.document.getPage(pageIndex).getAnnotations()) {
                    if (!(annotation instanceof PDAnnotationLink)) continue;
                    PDAnnotationLink link = (PDAnnotationLink) annotation;
                    PDRectangle rect = link.getRectangle();
                    RectF bounds = new RectF(rect.getLowerLeftX(), rect.getUpperRightY(), rect.getUpperRightX(), rect.getLowerLeftY());
                    PDAction action = link.getAction();
                    String uri = action instanceof PDActionURI ? ((PDActionURI) action).getURI() : null;
                    PDDestination dest = action instanceof PDActionGoTo ? ((PDActionGoTo) action).getDestination() : link.getDestination();
                    links.add(new PdfDocument.Link(bounds, destPageIndex(doc, dest), uri));
                }
            } catch (IOException e) {
                // a damaged annotation list gives the links read so far
            }
            return links;
        }
    }

    /** Maps a rectangle in page coordinates to the device area of the page drawn at (startX, startY), sizeX by sizeY. */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        synchronized (lock) {
            PDPage page = doc.document.getPage(pageIndex);
            PDRectangle box = page.getCropBox();
            int turns = ((page.getRotation() / 90 + rotate) % 4 + 4) % 4;
            float[] topLeft = toDevice(box, turns, coords.left, coords.top);
            float[] bottomRight = toDevice(box, turns, coords.right, coords.bottom);
            return new RectF(startX + topLeft[0] * sizeX, startY + topLeft[1] * sizeY,
                    startX + bottomRight[0] * sizeX, startY + bottomRight[1] * sizeY);
        }
    }

    /** A page point as fractions of the shown page, from its top-left corner, after turns quarter turns clockwise. */
    private static float[] toDevice(PDRectangle box, int turns, float x, float y) {
        float u = (x - box.getLowerLeftX()) / box.getWidth();
        float v = (box.getUpperRightY() - y) / box.getHeight();
        switch (turns) {
            case 1: return new float[]{1 - v, u};
            case 2: return new float[]{1 - u, 1 - v};
            case 3: return new float[]{v, 1 - u};
            default: return new float[]{u, v};
        }
    }

    private static boolean isSideways(PDPage page) {
        return (page.getRotation() / 90) % 2 != 0;
    }

    private static Integer destPageIndex(PdfDocument doc, PDDestination dest) throws IOException {
        if (dest instanceof PDNamedDestination) {
            dest = doc.document.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
        }
        if (!(dest instanceof PDPageDestination)) return null;
        int index = ((PDPageDestination) dest).retrievePageNumber();
        return index < 0 ? null : index;
    }
}
