/*
 * Keeps items in the adapter's own list. setItems copies a list in and redraws every row.
 * onBindViewHolder casts each holder and routes the item at its position through bindViewHolder,
 * which subclasses can override.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items; each holder inflates its own row layout and binds one item.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter {
    private final List items = new ArrayList();

    public List getItems() {
        return items;
    }

    public void setItems(List newItems) {
        // Passing getItems() itself empties the list, because it is cleared before the copy.
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter creates must be a BaseViewHolder, or this cast throws
        // ClassCastException.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(ViewGroup parent, int layoutRes) {
            super(inflate(parent, layoutRes));
        }

        private static View inflate(ViewGroup parent, int layoutRes) {
            // attachToRoot is false because RecyclerView adds the row itself; parent only supplies
            // the layout params.
            return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        }

        /** Rows that show no item, such as headers, keep this. */
        public void bind(Object item) {
        }
    }

    public static class ItemViewHolder extends BaseViewHolder {
        public ItemViewHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
        }
    }
}
