package app.pdf.util;

/**
 * How pages are scaled to the view: WIDTH fits the widest page to the view width, BOTH fits every page wholly
 * inside the view.
 */
public enum FitPolicy {
    WIDTH,
    BOTH
}
