/*
 * Grows or shrinks a shared crop rectangle in place during a pinch gesture. The scale runs from 1
 * up to the largest factor at which the rectangle still fits the view. When the rectangle grows,
 * its top-left corner stays fixed and it extends toward the bottom and right. If it would pass the
 * view's edge, it is pushed back inside by moving the top or left edge.
 */
package app.crop;

import android.graphics.RectF;
import android.view.ScaleGestureDetector;

/**
 * Listens for scale events.
 */
public final class CropScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    private final RectF cropArea;
    private final int viewWidth;
    private final int viewHeight;
    private final float minScale;
    private final float maxScale;
    private float currentScale;

    public CropScaleListener(RectF cropArea, int viewWidth, int viewHeight) {
        this.cropArea = cropArea;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.currentScale = 1F;
        this.minScale = 1F;
        // Example: a 1000x800 view and a 500x200 area give min(2, 4) = 2.
        this.maxScale = Math.min(viewWidth / cropArea.width(), viewHeight / cropArea.height());
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float targetScale = currentScale * detector.getScaleFactor();
        // Run scale through the scale window.
        targetScale = Math.min(Math.max(targetScale, minScale), maxScale);

        if (targetScale == currentScale) {
            // Returning true tells the detector the event was handled, so its factor is measured
            // from this event.
            return true;
        }

        // Divides by currentScale to recover the unscaled height, then multiplies by the target
        // scale. The result is the new bottom coordinate. Example: top 100, height 300, scale 1 to
        // 1.5 gives 550; in a 500-high view the bottom becomes 500 and top becomes 50.
        float newHeight = cropArea.top + cropArea.height() / currentScale * targetScale;
        if (newHeight > viewHeight) {
            cropArea.bottom = viewHeight;
            cropArea.top -= (newHeight - viewHeight);
        } else {
            cropArea.bottom = newHeight;
        }
        float newWidth = cropArea.left + cropArea.width() / currentScale * targetScale;
        if (newWidth > viewWidth) {
            cropArea.right = viewWidth;
            cropArea.left -= (newWidth - viewWidth);
        } else {
            cropArea.right = newWidth;
        }

        currentScale = targetScale;
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
