/*
 * Watches the duration and current-time fields of whichever AudioState was set last. On each
 * change executeBindings pushes both values to the seek bar and the two labels. setState moves the
 * callback from the old state to the new one before rebinding, so the old state no longer updates
 * this panel. The generic data-binding hooks do nothing here: they accept no variables, track no
 * fields and report nothing pending.
 */
package databinding;

import android.view.View;

import androidx.databinding.Observable;

import app.audio.AudioState;
import app.ui.binding2.SeekBarBindings;
import app.ui.binding2.TextViewBindings;

import java.util.Locale;

/**
 * Keeps the seek bar and the time labels on the current state: the duration is the bar's maximum,
 * the current time its progress.
 */
public class ViewMediaPanelBindingImpl extends AudioPanelBinding {
    /**
     * One callback is shared by both fields, so removing it from the old state detaches that state
     * completely.
     */
    private final Observable.OnPropertyChangedCallback timesChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            executeBindings();
        }
    };

    public ViewMediaPanelBindingImpl(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Clears the root's tag before setRootTag stores this binding there.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setState(AudioState state) {
        if (mState != null) {
            mState.getDuration().removeOnPropertyChangedCallback(timesChanged);
            mState.getCurrentTime().removeOnPropertyChangedCallback(timesChanged);
        }
        mState = state;
        if (state != null) {
            state.getDuration().addOnPropertyChangedCallback(timesChanged);
            state.getCurrentTime().addOnPropertyChangedCallback(timesChanged);
        }
        executeBindings();
    }

    @Override
    protected void executeBindings() {
        AudioState state = mState;
        // With no state both times are 0, so both labels read 0:00 and the bar is empty.
        int duration = state == null ? 0 : state.getDuration().get();
        int currentTime = state == null ? 0 : state.getCurrentTime().get();
        // The maximum is set before the progress, because ProgressBar clamps progress to the
        // current maximum; a time beyond the old duration would otherwise be cut.
        seekbar.setMax(duration);
        SeekBarBindings.setProgressIfChanged(seekbar, currentTime);
        TextViewBindings.setTextIfChanged(currentTimeText, formatTime(currentTime));
        TextViewBindings.setTextIfChanged(durationText, formatTime(duration));
    }

    /** Milliseconds as minutes and seconds, e.g. 83000 as 1:23. */
    private static String formatTime(int millis) {
        // Integer division drops the leftover milliseconds. Minutes are not wrapped into hours, so
        // 3725000 shows as 62:05.
        int seconds = millis / 1000;
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
