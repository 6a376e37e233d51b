package app.pdf.part;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * One rendered piece of a page: bounds are fractions of the page (0..1). A cached part is a whole-page preview;
 * the others are detailed parts, ordered by their render level, the position in the pass that queued them.
 */
public final class PagePart {
    private final int page;
    private final Bitmap bitmap;
    private final RectF bounds;
    private final boolean cached;
    private int renderLevel;

    public PagePart(int page, Bitmap bitmap, RectF bounds, boolean cached, int renderLevel) {
        this.page = page;
        this.bitmap = bitmap;
        this.bounds = bounds;
        this.cached = cached;
        this.renderLevel = renderLevel;
    }

    public int getPage() {
        return page;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public RectF getBounds() {
        return bounds;
    }

    public boolean isCached() {
        return cached;
    }

    public int getRenderLevel() {
        return renderLevel;
    }

    public void setIndex(int index) {
        this.renderLevel = index;
    }

    /** Two parts are equal when they cover the same area of the same page. */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PagePart)) return false;
        PagePart other = (PagePart) obj;
        return page == other.page && bounds.equals(other.bounds);
    }

    @Override
    public int hashCode() {
        return 31 * page + bounds.hashCode();
    }
}
