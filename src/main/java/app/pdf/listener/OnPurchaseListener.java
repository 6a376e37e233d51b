package app.pdf.listener;

/**
 * Told when the reader taps the price overlay's button.
 */
public interface OnPurchaseListener {
    void onPurchaseRequested();
}
