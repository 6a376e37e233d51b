/*
 * Shows AudioSource items as selectable text rows, with at most one selected at a time. setItems
 * replaces the list and selects its first entry. A row click moves the selection to that entry and
 * passes its URL to the OnMediaSelectedListener. Selection is kept both in each AudioSource's
 * selected flag and in selectedItem, and the two are updated together: the old flag is cleared
 * before a new one is set. Each view holder reads the flag on bind to set the row's selected state
 * and text colour, and notifyDataSetChanged rebinds the rows after each change.
 */
package co.drasalix.gallara.baseui.media;

import app.ui.list.BaseListAdapter;
import app.ui.list.BaseListAdapter.BaseViewHolder;

import app.audio.AudioSource;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import res.Colors;
import res.Ids;
import res.Layouts;

import app.ui.ViewUtils;

public final class MediaPanelAdapter extends BaseListAdapter {
    private final OnMediaSelectedListener listener;
    /**
     * The item whose flag this adapter last set to true, or null until the first non-empty
     * setItems.
     */
    private AudioSource selectedItem;

    public interface OnMediaSelectedListener {
        void onMediaSelected(String audioUrl);
    }

    public MediaPanelAdapter(OnMediaSelectedListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    // Replaces the items and selects the first one; null or empty lists are ignored.
    @Override
    public void setItems(List items) {
        if (!(items == null || items.isEmpty())) {
            // The list is replaced in place, and the previous selection is deselected before it is
            // dropped.
            AudioSource previous = this.selectedItem;
            if (previous != null) {
                previous.setSelected(false);
            }
            getItems().clear();
            getItems().addAll(items);
            // Each replacement selects the first item, so a new list of three sources shows entry
            // 0 selected; the listener is not called here.
            AudioSource first = (AudioSource) getItems().get(0);
            first.setSelected(true);
            this.selectedItem = first;
            notifyDataSetChanged();
        }
    }

    @Override
    public MediaItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new MediaItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        super.bindViewHolder(holder, position);
        // The click uses the position captured at bind time; setItems and clicks both call
        // notifyDataSetChanged, so after those changes the rows are rebound with current
        // positions.
        holder.itemView.setOnClickListener(view -> onItemClicked(MediaPanelAdapter.this, position, view));
    }

    /**
     * The old flag is cleared first, so clicking the row that is already selected sets it false
     * and then true, keeps it selected, and reports its URL again.
     */
    private static final void onItemClicked(MediaPanelAdapter this$0, int position, View it) {
        AudioSource audioSource = this$0.selectedItem;
        if (audioSource != null) {
            audioSource.setSelected(false);
        }
        AudioSource item = (AudioSource) this$0.getItems().get(position);
        item.setSelected(true);
        this$0.selectedItem = item;
        this$0.listener.onMediaSelected(item.getUrl());
        this$0.notifyDataSetChanged();
    }

    public final class MediaItemViewHolder extends BaseListAdapter.ItemViewHolder {
        public MediaItemViewHolder(ViewGroup parent) {
            super(parent, Layouts.item_media_panel);
            Intrinsics.checkNotNullParameter(parent, "parent");
        }

        @Override
        public void bind(Object item) {
            bindData((AudioSource) item);
        }

        public void bindData(AudioSource data) {
            Intrinsics.checkNotNullParameter(data, "data");
            TextView root = (TextView) itemView.findViewById(Ids.media_title);
            root.setText(data.getTitle());
            Intrinsics.checkNotNull(root);
            updateSelection(root, data.getSelected());
        }

        private final void updateSelection(TextView root, boolean selected) {
            root.setSelected(selected);
            Context context = root.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
           // The colour follows the flag, so each row's look matches AudioSource.getSelected as of
           // its last bind.
           root.setTextColor(ViewUtils.getColor2(context, selected ? Colors.text_selected : Colors.text_unselected));
        }
    }
}
