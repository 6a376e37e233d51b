/*
 * Immutable value that bundles the settings for opening one PDF, from its source and password to
 * layout flags, a view state and an optional page list. The constructor rejects a null source, fit
 * policy or view state; password and pages may be null. equals, hashCode and toString all use
 * every field, so two configurations built from the same settings compare equal and hash alike.
 */
package app.pdf.config;

import app.pdf.DocumentSource;
import app.pdf.util.FitPolicy;
import app.pdf.view.ViewConfig;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PdfFileConfiguration {
    private final DocumentSource documentSource;
    /**
     * May be null, meaning no password. equals and hashCode both allow for that.
     */
    private final String password;
    private final FitPolicy pageFitPolicy;
    private final int spacing;
    private final boolean vertical;
    private final boolean autoSpacing;
    private final boolean annotationRendering;
    private final ViewConfig viewState;
    /**
     * May be null. The list is stored as given, not copied, so it is shared with the caller.
     */
    private final List pages;

    public PdfFileConfiguration(DocumentSource documentSource, String password, FitPolicy pageFitPolicy, int spacing, boolean vertical, boolean autoSpacing, boolean annotationRendering, ViewConfig viewState, List pages) {
        Intrinsics.checkNotNullParameter(documentSource, "source");
        Intrinsics.checkNotNullParameter(pageFitPolicy, "pageFitPolicy");
        Intrinsics.checkNotNullParameter(viewState, "viewState");
        this.documentSource = documentSource;
        this.password = password;
        this.pageFitPolicy = pageFitPolicy;
        this.spacing = spacing;
        this.vertical = vertical;
        this.autoSpacing = autoSpacing;
        this.annotationRendering = annotationRendering;
        this.viewState = viewState;
        this.pages = pages;
    }

    public final boolean isAnnotationRendering() {
        return this.annotationRendering;
    }

    public final boolean isAutoSpacing() {
        return this.autoSpacing;
    }

    public final FitPolicy getPageFitPolicy() {
        return this.pageFitPolicy;
    }

    public final List getPages() {
        return this.pages;
    }

    public final String getPassword() {
        return this.password;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PdfFileConfiguration)) {
            return false;
        }
        PdfFileConfiguration pdfFileConfiguration = (PdfFileConfiguration) obj;
        // The fit policy is compared by identity and the other fields by equality. A difference in
        // any one field makes the configurations unequal.
        if (!Intrinsics.areEqual(this.documentSource, pdfFileConfiguration.documentSource) || !Intrinsics.areEqual(this.password, pdfFileConfiguration.password) || this.pageFitPolicy != pdfFileConfiguration.pageFitPolicy || this.spacing != pdfFileConfiguration.spacing || this.vertical != pdfFileConfiguration.vertical || this.autoSpacing != pdfFileConfiguration.autoSpacing || this.annotationRendering != pdfFileConfiguration.annotationRendering || !Intrinsics.areEqual(this.viewState, pdfFileConfiguration.viewState) || !Intrinsics.areEqual(this.pages, pdfFileConfiguration.pages)) {
            return false;
        }
        return true;
    }

    public final DocumentSource getDocumentSource() {
        return this.documentSource;
    }

    public final int getSpacing() {
        return this.spacing;
    }

    public final ViewConfig getViewState() {
        return this.viewState;
    }

    @Override
    public int hashCode() {
        int result;
        // Fields are folded in declaration order as h = h * 31 + fieldHash. A null password or
        // page list adds 0, which keeps the hash consistent with equals when those fields are
        // null.
        int sourceHash = this.documentSource.hashCode() * 31;
        String str = this.password;
        int i = 0;
        if (str == null) {
            result = 0;
        } else {
            result = str.hashCode();
        }
        int result2 = (((((((((((((sourceHash + result) * 31) + this.pageFitPolicy.hashCode()) * 31) + this.spacing) * 31) + Boolean.hashCode(this.vertical)) * 31) + Boolean.hashCode(this.autoSpacing)) * 31) + Boolean.hashCode(this.annotationRendering)) * 31) + this.viewState.hashCode()) * 31;
        List list = this.pages;
        if (list != null) {
            i = list.hashCode();
        }
        return result2 + i;
    }

    public final boolean isVertical() {
        return this.vertical;
    }

    @Override
    public String toString() {
        // The spacing field is printed under the label spacingPx.
        return "PdfFileConfiguration(source=" + this.documentSource + ", password=" + this.password + ", pageFitPolicy=" + this.pageFitPolicy + ", spacingPx=" + this.spacing + ", isVertical=" + this.vertical + ", autoSpacing=" + this.autoSpacing + ", annotationRendering=" + this.annotationRendering + ", viewState=" + this.viewState + ", pages=" + this.pages + ")";
    }
}
