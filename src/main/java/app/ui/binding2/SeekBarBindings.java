package app.ui.binding2;

import android.widget.SeekBar;

/**
 * SeekBar helpers.
 */
public abstract class SeekBarBindings {
    /**
     * Sets the seek bar's progress only if it differs from the current progress, so an
     * unchanged value does not touch the view.
     *
     * @param view     the seek bar to update
     * @param progress new progress
     */
    public static void setProgressIfChanged(SeekBar view, int progress) {
        // Equal progress returns before setProgress, so an unchanged value never reaches the view.
        if (progress != view.getProgress()) {
            view.setProgress(progress);
        }
    }
}
