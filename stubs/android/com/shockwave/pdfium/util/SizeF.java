/*
 * Stand-in for com.shockwave.pdfium.util.SizeF of pdfium-android (the native PDF renderer, which doesn't load on
 * this JVM; see PdfiumCore). Only the members the app calls.
 */
package com.shockwave.pdfium.util;

public class SizeF {
    private final float width;
    private final float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public Size toSize() {
        return new Size((int) width, (int) height);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
