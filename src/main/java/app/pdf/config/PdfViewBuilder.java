/*
 * Collects PDF display options through chained setters, starting from a DocumentSource;
 * Factory.create builds one from a File. loadInto hands the builder to a PDFView's configure
 * method. applyCallbacks copies the stored listeners onto a PdfCallbacks object. Setters only
 * store values and return this builder, and nothing is validated beyond the null checks on a few
 * arguments.
 */
package app.pdf.config;

import app.pdf.DocumentSource;
import app.pdf.PdfFileSource;
import app.pdf.listener.OnLoadListener;
import app.pdf.listener.OnPageListener;
import app.pdf.listener.OnPurchaseListener;
import app.pdf.listener.PdfCallbacks;
import app.pdf.util.FitPolicy;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import links.LinkClickHandler;
import pdfviewer.PDFView;

import java.io.File;
import java.util.List;

public final class PdfViewBuilder {
    /**
     * Shared entry point; its create method wraps a File in a PdfFileSource.
     */
    public static final Factory factory = new Factory(null);
    private List pages;
    private int spacing;
    private boolean vertical;
    private boolean autoSpacing;
    private String password;
    private int defaultPage;
    private boolean enableAntialiasing;
    private boolean nightMode;
    private boolean annotationRendering;
    private boolean enableAnnotations;
    private String price;
    private OnLoadListener loadCallback;
    private OnPageListener pageListener;
    private LinkClickHandler linkAction;
    private OnPurchaseListener purchaseListener;
    private final DocumentSource documentSource;
    private boolean enableDoubletap;
    private boolean swipeEnabled;
    private boolean enableRotation;
    private FitPolicy pageFitPolicy;
    private int pageOffset;

    public PdfViewBuilder(DocumentSource documentSource) {
        Intrinsics.checkNotNullParameter(documentSource, "documentSource");
        this.documentSource = documentSource;
        // Defaults: double tap, swipe and rotation are on, fit is WIDTH and the page offset is -1.
        // All other flags start false, numbers 0, and listeners, password, price and pages null
        // until set.
        this.enableDoubletap = true;
        this.swipeEnabled = true;
        this.enableRotation = true;
        this.pageFitPolicy = FitPolicy.WIDTH;
        this.pageOffset = -1;
    }

    public final PdfViewBuilder setAnnotationRendering(boolean annotationRendering) {
        this.annotationRendering = annotationRendering;
        return this;
    }

    public final PdfViewBuilder setPassword(String password) {
        this.password = password;
        return this;
    }

    public final PdfViewBuilder setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;
        return this;
    }

    /**
     * Only the load, page, link-handler and purchase listeners come from the builder. The draw,
     * error, page-error, tap, render, long-press, select and link-click listeners are always set
     * to null, which replaces any earlier ones on the callbacks object.
     */
    public final void applyCallbacks(PdfCallbacks callbacks) {
        Intrinsics.checkNotNullParameter(callbacks, "callbacks");
        callbacks.setOnLoadListener(this.loadCallback);
        callbacks.setOnDrawListener(null);
        callbacks.setOnErrorListener(null);
        callbacks.setOnPageErrorListener(null);
        callbacks.setOnPageListener(this.pageListener);
        callbacks.setOnTapListener(null);
        callbacks.setOnRenderListener(null);
        callbacks.setOnLongPressListener(null);
        callbacks.setOnSelectListener(null);
        callbacks.setOnLinkClickListener(null);
        callbacks.setLinkHandler(this.linkAction);
        callbacks.setPurchaseListener(this.purchaseListener);
    }

    public final PdfViewBuilder setDefaultPage(int defaultPage) {
        this.defaultPage = defaultPage;
        return this;
    }

    public final PdfViewBuilder setVertical(boolean vertical) {
        this.vertical = vertical;
        return this;
    }

    public final void loadInto(PDFView pdfView) {
        Intrinsics.checkNotNullParameter(pdfView, "pdfView");
        // Passes this builder itself to the view's configure method, not a copy of its settings.
        pdfView.configure(this);
    }

    public final PdfViewBuilder setSpacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public final PdfViewBuilder setAutoSpacing(boolean autoSpacing) {
        this.autoSpacing = autoSpacing;
        return this;
    }

    public final PdfViewBuilder setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        return this;
    }

    public final boolean isAutoSpacing() {
        return this.autoSpacing;
    }

    public final boolean isEnableRotation() {
        return this.enableRotation;
    }

    public final boolean isEnableAntialiasing() {
        return this.enableAntialiasing;
    }

    public final int getPageOffset() {
        return this.pageOffset;
    }

    public final int getSpacing() {
        return this.spacing;
    }

    public final DocumentSource getDocumentSource() {
        return this.documentSource;
    }

    public final boolean isSwipeEnabled() {
        return this.swipeEnabled;
    }

    public final boolean isEnableDoubletap() {
        return this.enableDoubletap;
    }

    public final FitPolicy getPageFitPolicy() {
        return this.pageFitPolicy;
    }

    public final boolean isEnableAnnotations() {
        return this.enableAnnotations;
    }

    public final boolean isNightMode() {
        return this.nightMode;
    }

    public final List getPages() {
        return this.pages;
    }

    public final boolean isAnnotationRendering() {
        return this.annotationRendering;
    }

    public final String getPassword() {
        return this.password;
    }

    public final String getPrice() {
        return this.price;
    }

    public final int getDefaultPage() {
        return this.defaultPage;
    }

    public final boolean isVertical() {
        return this.vertical;
    }

    public final PdfViewBuilder setLinkAction(LinkClickHandler linkClickHandler) {
        // A null handler is rejected, so no setter here clears one once it is set.
        Intrinsics.checkNotNullParameter(linkClickHandler, "action");
        this.linkAction = linkClickHandler;
        return this;
    }

    public final PdfViewBuilder setPageListener(OnPageListener onPageListener) {
        Intrinsics.checkNotNullParameter(onPageListener, "listener");
        this.pageListener = onPageListener;
        return this;
    }

    /**
     * Price and purchase listener are set together and neither may be null, so through this method
     * a price is never stored without a listener.
     */
    public final PdfViewBuilder withPrice(String price, OnPurchaseListener onPurchaseListener) {
        Intrinsics.checkNotNullParameter(price, "price");
        Intrinsics.checkNotNullParameter(onPurchaseListener, "listener");
        this.price = price;
        this.purchaseListener = onPurchaseListener;
        return this;
    }

    /**
     * Replaces the WIDTH default set in the constructor.
     */
    public final PdfViewBuilder setPageFitPolicy(FitPolicy fitPolicy) {
        Intrinsics.checkNotNullParameter(fitPolicy, "pageFitPolicy");
        this.pageFitPolicy = fitPolicy;
        return this;
    }

    public final PdfViewBuilder setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        return this;
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Each call returns a new, independent builder over a new PdfFileSource for the file.
         */
        public final PdfViewBuilder create(File file) {
            Intrinsics.checkNotNullParameter(file, "file");
            return new PdfViewBuilder(new PdfFileSource(file));
        }

        private Factory() {
        }
    }
}
