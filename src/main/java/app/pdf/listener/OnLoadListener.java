package app.pdf.listener;

/**
 * Told the page count once a document has loaded.
 */
public interface OnLoadListener {
    void onPageCount(int pageCount);
}
