/*
 * Spaces preview rows with a 16dp inset at start and end and 8dp above and below each row. The
 * first adapter position gets no top inset.
 */
package co.drasalix.gallara.ramen.features.article.preview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ActivityUtils;

public final class PreviewItemDecoration extends RecyclerView.ItemDecoration {
    private final int startPadding;
    private final int endPadding;

    public PreviewItemDecoration() {
        this.startPadding = ActivityUtils.dpToPx(16);
        this.endPadding = ActivityUtils.dpToPx(16);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The first item gets no top offset
        if (parent.getChildAdapterPosition(view) == 0) {
            // The first row gets 16, 0, 16, 8 dp and later rows get 16, 8, 16, 8 dp, so
            // neighbouring rows sit 16dp apart. A view with no adapter position, which gives -1,
            // takes the else branch.
            outRect.set(this.startPadding, 0, this.endPadding, ActivityUtils.dpToPx(8));
        } else {
            outRect.set(this.startPadding, ActivityUtils.dpToPx(8), this.endPadding, ActivityUtils.dpToPx(8));
        }
    }
}
