package app.pdf.config;

import android.graphics.PointF;
import android.graphics.RectF;

import app.pdf.error.PdfPageException;
import app.pdf.part.PagePart;
import app.pdf.render.RenderConfig;
import app.pdf.render.ViewUtils;

import com.shockwave.pdfium.util.Size;
import com.shockwave.pdfium.util.SizeF;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * Splits each visible page into cells of 256 scaled pixels. It reuses pooled parts for cells
 * already rendered and queues render requests for the rest.
 */
public final class PageRenderer implements PagePartListener {

    private final RenderCallback callBack;
    private final RectF viewRect;
    private final int padding;
    private final GridCell startGrid;
    private final GridCell endGrid;
    private final PageScale startScale;
    private final PageScale endScale;
    private final PageScale tempScale;

    private PdfFile pdfFile;
    private PagePartCache partCache = new PagePartCache();
    private boolean vertical = true;
    private int partCount;
    private RenderTask renderTask;

    public PageRenderer(RenderCallback callBack) {
        Intrinsics.checkNotNullParameter(callBack, "callBack");
        this.callBack = callBack;
        // (0, 0, 1, 1) covers the whole page in page-relative coordinates.
        this.viewRect = new RectF(0.0F, 0.0F, 1.0F, 1.0F);
        // The padding widens the viewport on every side, so parts just outside the screen are
        // queued before they scroll in.
        this.padding = ViewUtils.dpToPx(20);
        this.startGrid = new GridCell();
        this.endGrid = new GridCell();
        this.startScale = new PageScale();
        this.endScale = new PageScale();
        this.tempScale = new PageScale();
    }

    @Override
    public void onPartReady(final PagePart pagePart) {
        Intrinsics.checkNotNullParameter(pagePart, "pagePart");
        if (pagePart.isCached()) {
            partCache.cachePart(pagePart);
        } else {
            partCache.releasePart(pagePart);
        }
        // A redraw is requested for cached and pooled parts alike.
        this.callBack.onInvalidate();
    }

    @Override
    public void onError(final PdfPageException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        this.callBack.onRenderException(exception);
    }

    public final List<PagePart> getCachedParts() {
        return partCache.snapshotPool();
    }

    public final List<PagePart> getPendingParts() {
        return partCache.snapshotCache();
    }

    /**
     * Cancels pending rendering and queues the parts visible in the given viewport.
     * @param currentOffset The current offset of the content (X, Y).
     * @param size The size of the visible viewport (width, height).
     */
    public final void setViewport(final PointF currentOffset, final Size size) {
        Intrinsics.checkNotNullParameter(currentOffset, "currentOffset");
        Intrinsics.checkNotNullParameter(size, "size");
        if (this.renderTask != null) {
            this.renderTask.cancel();
        }
        // reset must come before refresh. It moves the last pass into readyParts so renderCell can
        // reuse its parts, and it restarts part numbering.
        this.reset();
        this.refresh(currentOffset, size);
    }

    public final void setPdfFile(final boolean vertical, final PdfFile pdfFile) {
        Intrinsics.checkNotNullParameter(pdfFile, "pdfFile");
        this.vertical = vertical;
        this.pdfFile = pdfFile;
    }

    /**
     * Until this runs, renderTask is null: previews and cells queue nothing, though pooled parts
     * are still reused.
     */
    public final void startRenderTask() {
        final RenderTask it = new RenderTask(pdfFile, this);
        this.renderTask = it;
        it.start();
    }

    /**
     * The task is shut down before bitmaps are recycled. Clearing renderTask makes later render
     * calls skip queueing.
     */
    public final void release() {
        if (this.renderTask != null) {
            this.renderTask.shutdown();
            this.renderTask = null;
        }
        partCache.clearAll();
    }

    private void refresh(final PointF currentOffset, final Size viewportSize) {
        this.computeGrids(currentOffset, viewportSize);
        // Previews for every page in range are queued before detailed parts.
        this.renderPreviews(new IntRange(this.startGrid.getRow(), this.endGrid.getRow()));
        this.renderPages();
    }

    // Maps the padded viewport corners to the start and end grid cells
    private void computeGrids(final PointF currentOffset, final Size viewportSize) {
        // Calculate scroll amount clamped to 0 (scrolling down or right)
        final float scrollX = -Math.min(currentOffset.x, 0.0F);
        final float scrollY = -Math.min(currentOffset.y, 0.0F);

        // Top-left corner of the padded viewport
        final PointF startPos = new PointF(scrollX - this.padding, scrollY - this.padding);

        // Bottom-right corner of the padded viewport
        final PointF endPos = new PointF(
                scrollX + viewportSize.getWidth() + this.padding,
                scrollY + viewportSize.getHeight() + this.padding
        );

        // The start cell rounds down and the end cell rounds up, so a cell partly inside the
        // padded viewport is included.
        this.calculateGrid(this.startGrid, this.startScale, startPos, false);
        this.calculateGrid(this.endGrid, this.endScale, endPos, true);
    }

    private void reset() {
        this.partCache.promoteSpare();
        // Previews are queued with index 0. Detailed parts are numbered from 1 in the order they
        // are queued.
        this.partCount = 1;
    }

    /**
     * Queues the parts of the visible pages, at most the configured number of parts per pass.
     */
    private void renderPages() {
        // 1. Calculate pages loop bounds from updated grid coordinates
        final int startPageRow = this.startGrid.getRow();
        final int endPageRow = this.endGrid.getRow();
        // Counts page rows inclusively. A value of 1 means the start and end corners lie on the
        // same page.
        final int totalPages = endPageRow - startPageRow + 1;

        int rendered = 0;

        // 2. Iterate through pages, rendering based on layout orientation
        final IntRange pageRange = new IntRange(startPageRow, endPageRow);
        for (int p = pageRange.getFirst(); p <= pageRange.getLast(); ++p) {

            // Check global rendering limit
            if (rendered >= RenderConfig.DEFAULT.getMaxParts()) {
                break;
            }

            int remainingParts = RenderConfig.DEFAULT.getMaxParts() - rendered;
            int partsNeeded;

            // With a single page the first two conditions fail, so that case falls to the third
            // branch.
            if (p == startPageRow && totalPages > 1) {
                // First page: from the start cell to the end of the page
                partsNeeded = this.renderColumns(this.startGrid, this.startScale, remainingParts);
            } else if (p == endPageRow && totalPages > 1) {
                // Last page: from the start of the page to the end cell
                partsNeeded = this.renderRows(this.endGrid, this.endScale, remainingParts);
            } else if (totalPages == 1) {
                // Only one page: cells between the start and end cells
                partsNeeded = this.renderGrid(this.startGrid, this.endGrid, this.startScale, remainingParts);
            } else {
                // Middle pages are rendered whole
                this.updateScale(this.tempScale, p);
                partsNeeded = this.renderStrip(p, this.tempScale, remainingParts);
            }

            rendered += partsNeeded;
        }
    }

    private void renderPreviews(IntRange pageRange) {
        for (int p = pageRange.getFirst(); p <= pageRange.getLast(); ++p) {
            this.renderPreview(p);
        }
    }

    private void renderPreview(int pageNo) {
        // Queue a low-zoom part of the whole page unless it is already cached
        if (!partCache.hasPart(pageNo, viewRect)) {
            // Checking against the whole-page rect means each preview is queued only while it is
            // absent from the cache.
            SizeF previewSize = this.pdfFile.getScaledPageSize(pageNo, 0.3F);
            if (!isZeroSize(previewSize)) {
                if (this.renderTask != null) {
                    this.renderTask.renderPart(pageNo, previewSize, viewRect, true, 0);
                }
            }
        }
    }

    /**
     * Finds the page at the given point and the grid cell of that page the point falls in.
     * Handles both vertical and horizontal scroll orientations.
     */
    private void calculateGrid(GridCell gridCell, PageScale pageScale, PointF pagePoint, boolean isEndGrid) {
        // Ensure non-negative coordinates for grid mapping
        final float x = Math.max(pagePoint.x, 0.0F);
        final float y = Math.max(pagePoint.y, 0.0F);

        // 1. Primary Axis (Scrolling direction): Determines the correct Page Row
        final float primaryOffset = this.vertical ? y : x;
        // Only the scroll-axis coordinate picks the page. The cross-axis coordinate picks the cell
        // within it.
        gridCell.setRow(this.pdfFile.findPageIndex(primaryOffset));

        this.updateScale(pageScale, gridCell.getRow());

        // Get target page's geometry
        final SizeF pageSize = this.pdfFile.getScaledPageSize(gridCell.getRow());
        // h and w are one cell's size in scaled pixels. Example: a page 1000 wide has 4 columns,
        // so w is 250.
        final float h = pageSize.getHeight() / pageScale.getRowCount();
        final float w = pageSize.getWidth() / pageScale.getColumnCount();

        float rowx;
        float colx;

        // Offset of the page on the cross axis
        final float contentOffset = this.pdfFile.getCenterOffset(gridCell.getRow());

        if (this.vertical) {
            float pageOffsetY = this.pdfFile.getPageOffset(gridCell.getRow());

            // Distance from the page's top edge
            rowx = (Math.abs(y - pageOffsetY) / h);

            // Horizontal position on the page
            colx = Math.max(x - contentOffset, 0.0F) / w;

        } else {
            float pageOffsetX = this.pdfFile.getPageOffset(gridCell.getRow());

            // Vertical position on the page
            rowx = Math.max(y - contentOffset, 0.0F) / h;

            // Distance from the page's left edge
            colx = (Math.abs(x - pageOffsetX) / w);
        }

        // GridCell.column receives the cell row and count the cell column. The range methods read
        // them the same way.
        if (isEndGrid) {
            // Round up for the end point to ensure it covers the edge of the visible range
            gridCell.setColumn((int) (float) Math.ceil(rowx));
            gridCell.setCount((int) (float) Math.ceil(colx));
        } else {
            // Round down for the start point (top-left)
            gridCell.setColumn((int) (float) Math.floor(rowx));
            gridCell.setCount((int) (float) Math.floor(colx));
        }
    }

    /**
     * Sets the number of 256-pixel part rows and columns of the given page.
     */
    private void updateScale(PageScale scale, int pageNo) {
        final SizeF pageSize = this.pdfFile.getScaledPageSize(pageNo);
        // Example: a scaled page of 1000 x 1400 gives 4 columns and 6 rows.
        scale.setRowCount((int) (float) Math.ceil(pageSize.getHeight() / 256.0F));
        scale.setColumnCount((int) (float) Math.ceil(pageSize.getWidth() / 256.0F));
    }

    private int renderGrid(GridCell startGrid, GridCell endGrid, PageScale scale, int maxParts) {
        // Both ranges are inclusive. An end index past the page's last cell yields a zero-size
        // cell, which renderCell drops.
        return this.renderRange(scale, startGrid.getRow(), new IntRange(startGrid.getColumn(), endGrid.getColumn()), new IntRange(startGrid.getCount(), endGrid.getCount()), maxParts);
    }

    private int renderColumns(GridCell startGrid, PageScale scale, int maxParts) {
        if (this.vertical) {
            // Rows from the start cell to the end of the page, all columns
            return this.renderRange(
                    scale,
                    startGrid.getRow(),
                    RangesKt.until(startGrid.getColumn(), scale.getRowCount()),
                    RangesKt.until(0, scale.getColumnCount()),
                    maxParts
            );
        } else {
            // All rows, columns from the start cell to the end of the page
            return this.renderRange(
                    scale,
                    startGrid.getRow(),
                    RangesKt.until(0, scale.getRowCount()),
                    RangesKt.until(startGrid.getCount(), scale.getColumnCount()),
                    maxParts
            );
        }
    }

    private int renderRows(GridCell endGrid, PageScale scale, int maxParts) {
        if (this.vertical) {
            // Rows up to the end cell, all columns
            return this.renderRange(
                    scale,
                    endGrid.getRow(),
                    new IntRange(0, endGrid.getColumn()),
                    RangesKt.until(0, scale.getColumnCount()),
                    maxParts
            );
        } else {
            // All rows, columns up to the end cell
            return this.renderRange(
                    scale,
                    endGrid.getRow(),
                    RangesKt.until(0, scale.getRowCount()),
                    new IntRange(0, endGrid.getCount()),
                    maxParts
            );
        }
    }

    private int renderStrip(int pageNo, PageScale scale, int maxParts) {
        return this.renderRange(scale, pageNo, RangesKt.until(0, scale.getRowCount()), RangesKt.until(0, scale.getColumnCount()), maxParts);
    }

    /**
     * Queues every cell in the given row and column ranges, stopping after maxParts parts.
     * @return the number of parts queued or reused
     */
    private int renderRange(final PageScale scale, final int pageNo, final IntRange rowRange, final IntRange colRange, final int maxParts) {
        int count = 0;
        for (int gridRow = rowRange.getFirst(); gridRow <= rowRange.getLast(); ++gridRow) {

            for (int gridCol = colRange.getFirst(); gridCol <= colRange.getLast(); ++gridCol) {

                if (this.renderCell(scale, pageNo, gridRow, gridCol)) {
                    ++count;
                }
                // Cells without area do not count toward maxParts.
                if (count >= maxParts) {
                    return count;
                }
            }
        }
        return count;
    }

    /**
     * Reuses the part of a single grid cell or sends a render request for it.
     * @param gridRow is a row in grid style
     * @param gridCol is a  col in grid style
     * @return false if the cell has no area, true otherwise.
     */
    private boolean renderCell(PageScale scale, int pageNo, int gridRow, int gridCol) {

        // Get the normalized dimension of a single grid cell
        final SizeF gridSize = scale.inverseSize();

        // Calculate the scaled part size in the PDF page
        final SizeF partSize = this.toScaled(256.0F, gridSize);

        // Calculate the starting position (x, y) of the cell in normalized space
        final float x = gridCol * gridSize.getWidth();
        final float y = gridRow * gridSize.getHeight();

        // Calculate the final width and height, ensuring the part doesn't exceed the page boundaries
        final float partWidth = x + gridSize.getWidth() > 1.0F ? 1 - x : gridSize.getWidth();
        final float partHeight = y + gridSize.getHeight() > 1.0F ? 1 - y : gridSize.getHeight();

        // Scale the part dimensions based on the final width/height calculations
        final SizeF finalPartSize = scaleSize(partSize, partWidth, partHeight);

        if (isZeroSize(finalPartSize)) {
            return false;
        }

        // Create the normalized bounding box for the part
        final RectF bounds = new RectF(x, y, partWidth + x, partHeight + y);

        // Reuse a pooled part if possible, otherwise render it
        if (!this.partCache.reusePart(pageNo, bounds, this.partCount)) {
            if (this.renderTask != null) {
                this.renderTask.renderPart(pageNo, finalPartSize, bounds, false, this.partCount);
            }
        }

        ++this.partCount;
        return true;
    }

    private SizeF scaleSize(SizeF size, float width, float height) {
        return new SizeF(size.getWidth() * width, size.getHeight() * height);
    }

    private SizeF toScaled(float base, SizeF inverseScale) {
        return new SizeF(base / inverseScale.getWidth(), base / inverseScale.getHeight());
    }

    private boolean isZeroSize(SizeF s) {
        return s.getWidth() <= 0.0F || s.getHeight() <= 0.0F;
    }

    /**
     * row is the page index; column and count hold the cell row and cell column.
     */
    private final class GridCell {
        private int row;
        private int column;
        private int count;

        public final int getCount() {
            return this.count;
        }

        public final int getRow() {
            return this.row;
        }

        public final int getColumn() {
            return this.column;
        }

        public final void setCount(int count) {
            this.count = count;
        }

        public final void setRow(int row) {
            this.row = row;
        }

        public final void setColumn(int column) {
            this.column = column;
        }
    }

    private final class PageScale {
        private int columnCount;
        private int rowCount;

        public final int getColumnCount() {
            return this.columnCount;
        }

        /**
         * Returns the normalized size of a single grid cell: (1 / columnCount, 1 / rowCount).
         */
        public final SizeF inverseSize() {
            // updateScale must set the counts first. A count of 0 gives an infinite size.
            return new SizeF(1.0F / (float) this.columnCount, 1.0F / (float) this.rowCount);
        }

        public final int getRowCount() {
            return this.rowCount;
        }

        public final void setColumnCount(int columnCount) {
            this.columnCount = columnCount;
        }

        public final void setRowCount(int rowCount) {
            this.rowCount = rowCount;
        }
    }

}
