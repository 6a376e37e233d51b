/*
 * Turns touch drags into in-place edits of a shared crop rectangle measured in view pixels. The
 * caller calls beginDrag on touch down, which picks a handle and records the touch point, then
 * calls dragTo for each move. dragTo sends the move to an edge, corner or whole-rectangle mover
 * based on the stored handle. Each mover works from the delta since lastTouch, stops edges at 0,
 * viewWidth and viewHeight, and keeps opposite edges at least minCropSize apart. Anyone holding
 * the same RectF sees each change at once.
 */
package app.crop;

import android.graphics.PointF;
import android.graphics.RectF;

import app.ui.ActivityUtils;

/**
 * Handles drag events for the crop area's handle types.
 */
public final class CropHandler {
    /**
     * Written directly by every drag; the constructor stores this object without copying it.
     */
    private final RectF cropArea;
    private final int viewWidth;
    private final int viewHeight;
    /**
     * Point the next delta is measured from. It starts at the origin, so beginDrag must run before
     * dragTo.
     */
    private final PointF lastTouch = new PointF(0f, 0f);
    private int activeHandle;

    /**
     * Handle codes compared by dragTo. The initial activeHandle of 0 matches none of them, so
     * dragTo does nothing until beginDrag has run.
     */
    private final int leftHandle = 1;
    private final int topHandle = 2;
    private final int rightHandle = 3;
    private final int bottomHandle = 4;
    private final int topLeftHandle = 5;
    private final int topRightHandle = 6;
    private final int bottomLeftHandle = 7;
    private final int bottomRightHandle = 8;
    private final int moveHandle = 9;
    private final float touchRadius = ActivityUtils.dpToPxFloat(40);
    /**
     * Smallest allowed gap between opposite edges, in pixels, applied by the four clamp helpers.
     */
    private final float minCropSize = ActivityUtils.dpToPxFloat(72); 

    public CropHandler(RectF cropArea, int viewWidth, int viewHeight) {
        this.cropArea = cropArea;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    /**
     * True only when the point is strictly outside the rectangle; a point lying on an edge counts
     * as inside.
     */
    public boolean isOutside(float x, float y) {
        return x < cropArea.left || x > cropArea.right || y < cropArea.top || y > cropArea.bottom;
    }

    public void beginDrag(float x, float y) {
        activeHandle = detectHandle(x, y);
        setLastTouch(x, y);
    }

    /**
     * Moves nothing when activeHandle matches no handle code.
     */
    public void dragTo(float x, float y) {
        if (activeHandle == leftHandle) {
            dragLeft(x);
        } else if (activeHandle == topHandle) {
            dragTop(y);
        } else if (activeHandle == rightHandle) {
            dragRight(x);
        } else if (activeHandle == bottomHandle) {
            dragBottom(y);
        } else if (activeHandle == topLeftHandle) {
            dragTopLeft(x, y);
        } else if (activeHandle == topRightHandle) {
            dragTopRight(x, y);
        } else if (activeHandle == bottomLeftHandle) {
            dragBottomLeft(x, y);
        } else if (activeHandle == bottomRightHandle) {
            dragBottomRight(x, y);
        } else if (activeHandle == moveHandle) {
            moveRect(x, y);
        }
    }

    private void dragLeft(float x) {
        float dx = x - lastTouch.x;
        float newLeft;
        // If the move would take the left edge past 0, the edge snaps to 0. Otherwise the edge is
        // held at least minCropSize left of right. Example, taking minCropSize as 200 px: with
        // left 100, right 400 and dx 180, the edge would reach 280, but it is clamped to 400 - 200
        // = 200.
        if (isBeyondTopOrLeft(cropArea.left, dx)) {
            newLeft = 0f;
        } else {
            newLeft = clampRight(cropArea.left + dx);
        }
        cropArea.left = newLeft;
        // The last touch becomes the edge's new position, not the finger's, so the next delta is
        // measured from where the edge stopped.
        setLastTouch(newLeft, lastTouch.y);
    }

    private void dragTop(float y) {
        float dy = y - lastTouch.y;
        float newTop;
        if (isBeyondTopOrLeft(cropArea.top, dy)) {
            newTop = 0f;
        } else {
            newTop = clampBottom(cropArea.top + dy);
        }
        cropArea.top = newTop;
        setLastTouch(lastTouch.x, newTop);
    }

    private void dragRight(float x) {
        float dx = x - lastTouch.x;
        float newRight;
        // Mirrors dragLeft: past viewWidth the edge snaps to viewWidth, and otherwise it stays at
        // least minCropSize right of left.
        if (isBeyondRight(cropArea.right, dx)) {
            newRight = viewWidth;
        } else {
            newRight = clampLeft(cropArea.right + dx);
        }
        cropArea.right = newRight;
        setLastTouch(newRight, lastTouch.y);
    }

    private void dragBottom(float y) {
        float dy = y - lastTouch.y;
        float newBottom;
        if (isBeyondBottom(cropArea.bottom, dy)) {
            newBottom = viewHeight;
        } else {
            newBottom = clampTop(cropArea.bottom + dy);
        }
        cropArea.bottom = newBottom;
        setLastTouch(lastTouch.x, newBottom);
    }

    private void dragTopLeft(float x, float y) {
        float dx = x - lastTouch.x;
        float dy = y - lastTouch.y;
        boolean leftBoundary = isBeyondTopOrLeft(cropArea.left, dx);
        boolean topBoundary = isBeyondTopOrLeft(cropArea.top, dy);
        // When both edges are blocked, nothing changes and lastTouch is kept. The next move's
        // delta is then measured from the older point.
        if (leftBoundary && topBoundary) {
            return;
        }
        // A blocked edge stays where it is rather than snapping to 0, while the other edge still
        // moves under the minimum-size clamp.
        if (leftBoundary) {
            cropArea.top = clampBottom(cropArea.top + dy);
        } else if (topBoundary) {
            cropArea.left = clampRight(cropArea.left + dx);
        } else {
            cropArea.top = clampBottom(cropArea.top + dy);
            cropArea.left = clampRight(cropArea.left + dx);
        }
        // Unlike the single-edge drags, this stores the finger position even when a clamp held an
        // edge back.
        setLastTouch(x, y);
    }

    /**
     * Same rules as dragTopLeft, with the right edge stopping at viewWidth instead of the left
     * edge stopping at 0.
     */
    private void dragTopRight(float x, float y) {
        float dx = x - lastTouch.x;
        float dy = y - lastTouch.y;
        boolean rightBoundary = isBeyondRight(cropArea.right, dx);
        boolean topBoundary = isBeyondTopOrLeft(cropArea.top, dy);
        if (rightBoundary && topBoundary) {
            return;
        }
        if (rightBoundary) {
            cropArea.top = clampBottom(cropArea.top + dy);
        } else if (topBoundary) {
            cropArea.right = clampLeft(cropArea.right + dx);
        } else {
            cropArea.top = clampBottom(cropArea.top + dy);
            cropArea.right = clampLeft(cropArea.right + dx);
        }
        setLastTouch(x, y);
    }

    /**
     * Same rules as dragTopLeft, with the bottom edge stopping at viewHeight instead of the top
     * edge stopping at 0.
     */
    private void dragBottomLeft(float x, float y) {
        float dx = x - lastTouch.x;
        float dy = y - lastTouch.y;
        boolean leftBoundary = isBeyondTopOrLeft(cropArea.left, dx);
        boolean bottomBoundary = isBeyondBottom(cropArea.bottom, dy);
        if (leftBoundary && bottomBoundary) {
            return;
        }
        if (leftBoundary) {
            cropArea.bottom = clampTop(cropArea.bottom + dy);
        } else if (bottomBoundary) {
            cropArea.left = clampRight(cropArea.left + dx);
        } else {
            cropArea.bottom = clampTop(cropArea.bottom + dy);
            cropArea.left = clampRight(cropArea.left + dx);
        }
        setLastTouch(x, y);
    }

    /**
     * Same rules as dragTopLeft, with the right and bottom edges stopping at viewWidth and
     * viewHeight.
     */
    private void dragBottomRight(float x, float y) {
        float dx = x - lastTouch.x;
        float dy = y - lastTouch.y;
        boolean rightBoundary = isBeyondRight(cropArea.right, dx);
        boolean bottomBoundary = isBeyondBottom(cropArea.bottom, dy);
        if (rightBoundary && bottomBoundary) {
            return;
        }
        if (rightBoundary) {
            cropArea.bottom = clampTop(cropArea.bottom + dy);
        } else if (bottomBoundary) {
            cropArea.right = clampLeft(cropArea.right + dx);
        } else {
            cropArea.bottom = clampTop(cropArea.bottom + dy);
            cropArea.right = clampLeft(cropArea.right + dx);
        }
        setLastTouch(x, y);
    }

    private void moveRect(float x, float y) {
        float dx = x - lastTouch.x;
        float dy = y - lastTouch.y;
        boolean leftBoundary = isBeyondTopOrLeft(cropArea.left, dx);
        boolean topBoundary = isBeyondTopOrLeft(cropArea.top, dy);
        boolean rightBoundary = isBeyondRight(cropArea.right, dx);
        boolean bottomBoundary = isBeyondBottom(cropArea.bottom, dy);
        // When blocked on both axes, the rectangle stays put. When blocked on one axis, it slides
        // along the other only. For example, left 10 with dx -20 is blocked, so only top and
        // bottom shift by dy. Width and height are never changed here, so no minimum-size clamp is
        // applied.
        if ((leftBoundary || rightBoundary) && (topBoundary || bottomBoundary)) {
            return;
        }
        if (leftBoundary || rightBoundary) {
            cropArea.top += dy;
            cropArea.bottom += dy;
        } else if (topBoundary || bottomBoundary) {
            cropArea.left += dx;
            cropArea.right += dx;
        } else {
            cropArea.left += dx;
            cropArea.right += dx;
            cropArea.top += dy;
            cropArea.bottom += dy;
        }
        setLastTouch(x, y);
    }

    /**
     * True when the edge would cross 0; used for both the left and the top checks.
     */
    private boolean isBeyondTopOrLeft(float value, float delta) {
        return value + delta < 0f;
    }

    private boolean isBeyondRight(float right, float delta) {
        return right + delta > viewWidth;
    }

    private boolean isBeyondBottom(float bottom, float delta) {
        return bottom + delta > viewHeight;
    }

    /**
     * Keeps a proposed bottom at least minCropSize below the current top.
     */
    private float clampTop(float top) {
        return Math.max(top, cropArea.top + minCropSize);
    }

    /**
     * Keeps a proposed right at least minCropSize to the right of the current left.
     */
    private float clampLeft(float left) {
        return Math.max(left, cropArea.left + minCropSize);
    }

    /**
     * Keeps a proposed left at most the current right minus minCropSize.
     */
    private float clampRight(float right) {
        return Math.min(right, cropArea.right - minCropSize);
    }

    /**
     * Keeps a proposed top at most the current bottom minus minCropSize.
     */
    private float clampBottom(float bottom) {
        return Math.min(bottom, cropArea.bottom - minCropSize);
    }

    private void setLastTouch(float x, float y) {
        lastTouch.x = x;
        lastTouch.y = y;
    }

    // Every touch selects the move handle, so the whole area is dragged.
    private int detectHandle(float x, float y) {
        return moveHandle;
    }
}
