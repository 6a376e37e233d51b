/*
 * Resolves data-binding objects for the single layout this module registers, view_media_panel. A
 * layout id is first looked up in the static layoutIds table to get a nonzero internal index.
 * getDataBinder then checks the root view's tag against the expected layout tag before it builds a
 * ViewMediaPanelBindingImpl. Any layout id not in the table yields null, and collectDependencies
 * supplies the base-adapters mapper alongside this one.
 */
package co.drasalix.gallara.baseui;

import databinding.ViewMediaPanelBindingImpl;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import res.Layouts;

public class DataBinderMapperImpl extends DataBinderMapper {
    // Maps layout resource ids to internal binding indices.
    private static final SparseIntArray layoutIds = new SparseIntArray(
        1);

    static {
        layoutIds.put(Layouts.view_media_panel, 1);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an id it does not hold, so 0 means the layout is not
        // registered here; only view_media_panel maps to 1.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // A registered layout whose root carries no tag is a hard error, not a null result.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if (localizedLayoutId != 1) {
                return null;
            }
            // The tag must match exactly, including the "_0" suffix; any other value falls through
            // to the exception below.
            if ("layout/view_media_panel_0".equals(tag)) {
                return new ViewMediaPanelBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for view_media_panel is invalid. Received: " + tag);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] child, int layoutId) {
        // This overload never builds a binding: it returns null for empty input or unregistered
        // ids, and otherwise only checks that the first view is tagged.
        if (child == null || child.length == 0 || layoutIds.get(layoutId) <= 0) {
            return null;
        }
        if (child[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // The reverse of the tag check in getDataBinder: the one known tag gives the layout
        // resource id, and any other tag, null included, gives 0.
        return "layout/view_media_panel_0".equals(tag) ? Layouts.view_media_panel : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only the BR id of "state" has a name here; every other id gives null.
        return localId == co.drasalix.gallara.ramen.BR.state ? "state" : null;
    }
}
