/*
 * Maps layout ids to data-binding classes for this module's four layouts. getDataBinder looks a
 * layout id up in layoutIds to get a local code from 1 to 4. It checks the view's tag against the
 * expected "layout/<name>_0" string and builds the matching binding class. getLayoutId goes the
 * other way, from a tag string to a layout id. collectDependencies returns two further mappers
 * alongside this one.
 */
package co.drasalix.gallara.ramen;

import app.navigation.MenuIds;

import app.ui.binding.BookItemBindingImpl;
import app.ui.binding.BookLayoutBindingImpl;
import app.ui.binding.ShimmerLayoutBindingImpl;
import binding.ShopBookBindingImpl;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_ACTIVITYBOOKINFO = 1;

  private static final int LAYOUT_FRAGMENTRAMENHOME = 2;

  private static final int LAYOUT_HOLDEROWNEDBOOK = 3;

  private static final int LAYOUT_HOLDERSHOPBOOK = 4;

  /**
   * SparseIntArray.get returns 0 for an absent key, so the local codes start at 1 and 0 means the
   * id is not one of these four layouts.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(4);

  static {
    layoutIds.put(MenuIds.activity_book_info, LAYOUT_ACTIVITYBOOKINFO);
    layoutIds.put(MenuIds.fragment_ramen_home, LAYOUT_FRAGMENTRAMENHOME);
    layoutIds.put(MenuIds.holder_owned_book, LAYOUT_HOLDEROWNEDBOOK);
    layoutIds.put(MenuIds.holder_shop_book, LAYOUT_HOLDERSHOPBOOK);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new co.drasalix.gallara.baseui.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // An unknown layout id gives 0, skips the whole block and ends in null instead of an
    // exception.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout on an untagged view throws rather than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBOOKINFO: {
          // The tag must match exactly. For example, an activity_book_info view tagged
          // "layout/activity_book_info_0" gets a BookLayoutBindingImpl. Any other tag on that
          // layout throws IllegalArgumentException naming the tag received.
          if ("layout/activity_book_info_0".equals(tag)) {
            return new BookLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_book_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRAMENHOME: {
          if ("layout/fragment_ramen_home_0".equals(tag)) {
            return new ShimmerLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ramen_home is invalid. Received: " + tag);
        }
        case  LAYOUT_HOLDEROWNEDBOOK: {
          if ("layout/holder_owned_book_0".equals(tag)) {
            return new BookItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for holder_owned_book is invalid. Received: " + tag);
        }
        case  LAYOUT_HOLDERSHOPBOOK: {
          if ("layout/holder_shop_book_0".equals(tag)) {
            return new ShopBookBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for holder_shop_book is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. A missing tag throws; otherwise the method falls
      // through to null, as it does for an unknown id.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag yields 0, the same value as an unrecognised tag.
    if (tag == null) {
      return 0;
    }
    switch (tag) {
      case "layout/activity_book_info_0": return MenuIds.activity_book_info;
      case "layout/fragment_ramen_home_0": return MenuIds.fragment_ramen_home;
      case "layout/holder_owned_book_0": return MenuIds.holder_owned_book;
      case "layout/holder_shop_book_0": return MenuIds.holder_shop_book;
      default: return 0;
    }
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns the name for each of four listed ids and null for any other id.
    switch (localId) {
      case BR._all: return "_all";
      case BR.item: return "item";
      case BR.state: return "state";
      case BR.viewModel: return "viewModel";
      default: return null;
    }
  }
}
