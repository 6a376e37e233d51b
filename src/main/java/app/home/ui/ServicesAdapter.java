package app.home.ui;

import android.view.ViewGroup;

import app.events.HomeEvent;
import app.navigation.MenuIds;
import app.ui.list.BaseAdapter;
import viewutil.ViewExtensionsKt;

/**
 * Horizontal row of service entries, each shown by its label. No home item produces this row
 * (view type 7) today.
 */
public final class ServicesAdapter extends BaseAdapter {
    private final HomeEvent homeEvent;

    public ServicesAdapter(HomeEvent homeEvent) {
        this.homeEvent = homeEvent;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServiceViewHolder(parent);
    }

    public static final class ServiceViewHolder extends BaseAdapter.BaseViewHolder {
        public ServiceViewHolder(ViewGroup parent) {
            super(parent, MenuIds.titleSection);
        }

        @Override
        public void bindItem(Object item) {
            ViewExtensionsKt.titleText(this.itemView).setText(String.valueOf(item));
        }
    }
}
