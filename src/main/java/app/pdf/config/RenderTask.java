package app.pdf.config;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.pdf.error.PdfPageException;
import app.pdf.part.PagePart;

import com.shockwave.pdfium.util.SizeF;

/**
 * Renders requested page parts one after another on a background thread and hands each finished part, or the
 * page's failure, to the listener on the main thread.
 */
final class RenderTask {
    private final PdfFile pdfFile;
    private final PagePartListener listener;
    private final HandlerThread thread = new HandlerThread("PdfRenderTask");
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler handler;
    private volatile boolean running;

    RenderTask(PdfFile pdfFile, PagePartListener listener) {
        this.pdfFile = pdfFile;
        this.listener = listener;
    }

    void start() {
        thread.start();
        handler = new Handler(thread.getLooper());
        running = true;
    }

    /**
     * Queues one part: bounds are the part's area as fractions of the page, size its size in pixels.
     */
    void renderPart(int page, SizeF size, RectF bounds, boolean thumbnail, int index) {
        if (running) handler.post(() -> render(page, size, bounds, thumbnail, index));
    }

    /** Drops the requests not started yet. */
    void cancel() {
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    /** Stops for good; parts still in flight are recycled instead of delivered. */
    void shutdown() {
        running = false;
        cancel();
        thread.quit();
    }

    private void render(int page, SizeF size, RectF bounds, boolean thumbnail, int index) {
        if (!running) return;
        int width = Math.round(size.getWidth());
        int height = Math.round(size.getHeight());
        if (width <= 0 || height <= 0) return;
        try {
            pdfFile.loadPage(page);
        } catch (PdfPageException e) {
            mainHandler.post(() -> listener.onError(e));
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The whole page at this part's scale, moved so that the part's area covers the bitmap
        float pageWidth = width / bounds.width();
        float pageHeight = height / bounds.height();
        int left = Math.round(-bounds.left * pageWidth);
        int top = Math.round(-bounds.top * pageHeight);
        pdfFile.renderPage(bitmap, page, new Rect(left, top, left + Math.round(pageWidth), top + Math.round(pageHeight)));
        PagePart part = new PagePart(page, bitmap, bounds, thumbnail, index);
        mainHandler.post(() -> {
            if (running) {
                listener.onPartReady(part);
            } else {
                bitmap.recycle();
            }
        });
    }
}
