/*
 * Declares the media panel binding. The constructor looks up each view of the inflated layout once
 * and keeps it in a public final field. inflate creates the layout and wraps it in
 * ViewMediaPanelBindingImpl, the subclass that implements setState. The state field is protected
 * so that subclass can swap it and read it when it rebinds.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioState;

import co.drasalix.gallara.baseui.media.AudioSeekBar;

import res.Layouts;

/**
 * The binding of the media panel (layout view_media_panel): its views, and the AudioState whose
 * times the seek bar and the time labels show.
 */
public abstract class AudioPanelBinding extends ViewDataBinding {
    public final LinearLayout rootLayout;
    public final ImageView btnToggle;
    public final AudioSeekBar seekbar;
    public final TextView currentTimeText;
    public final TextView durationText;
    public final ImageView btnCloseLoaded;
    public final ImageView btnRewind;
    public final View btnPlay;
    public final ImageView playIcon;
    public final ProgressBar loadingProgress;
    public final ImageView btnForward;
    public final ImageView vdoSpeed;
    public final RecyclerView sourceGroup;

    /**
     * Starts null; ViewMediaPanelBindingImpl assigns it in setState, and getState returns the last
     * value assigned.
     */
    protected AudioState mState;

    protected AudioPanelBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
        // findViewById returns null when the layout has no view with that id. Because the field is
        // final, it then stays null for the binding's whole lifetime.
        this.rootLayout = root.findViewById(res.Ids.rootLayout);
        this.btnToggle = root.findViewById(res.Ids.btnToggle);
        this.seekbar = root.findViewById(res.Ids.seekbar);
        this.currentTimeText = root.findViewById(res.Ids.currentTimeText);
        this.durationText = root.findViewById(res.Ids.durationText);
        this.btnCloseLoaded = root.findViewById(res.Ids.btnCloseLoaded);
        this.btnRewind = root.findViewById(res.Ids.btnRewind);
        this.btnPlay = root.findViewById(res.Ids.btnPlay);
        this.playIcon = root.findViewById(res.Ids.playIcon);
        this.loadingProgress = root.findViewById(res.Ids.loadingProgress);
        this.btnForward = root.findViewById(res.Ids.btnForward);
        this.vdoSpeed = root.findViewById(res.Ids.vdoSpeed);
        this.sourceGroup = root.findViewById(res.Ids.sourceGroup);
    }

    public abstract void setState(AudioState state);

    public AudioState getState() {
        return mState;
    }

    public static AudioPanelBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Inflated with attachToRoot false, so the parent only supplies layout parameters. The
        // view is added to the parent below, and only when a parent was given.
        View view = inflater.inflate(Layouts.view_media_panel, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        // Whatever attachToRoot is, the binding returned is this implementation class.
        return new ViewMediaPanelBindingImpl(null, view);
    }
}
