package app.pdf.listener;

/**
 * Told when another page becomes the current one; page is zero-based.
 */
public interface OnPageListener {
    void onPageChanged(int page, int pageCount);
}
