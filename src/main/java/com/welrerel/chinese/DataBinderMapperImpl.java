/*
 * Resolves data binding classes for six layouts. getDataBinder turns a layout resource id into a
 * private constant through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag and builds the
 * matching binding. getLayoutId goes the other way, from a tag string to a resource id, and
 * convertBrIdToString names binding variable ids. collectDependencies adds the base adapters
 * mapper. All tables are filled in static blocks and only read afterwards.
 */
package com.welrerel.chinese;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrerel.chinese.databinding.ItemAlbumlistBindingImpl;
import com.welrerel.chinese.databinding.ItemCourselistBindingImpl;
import com.welrerel.chinese.databinding.ItemGridAlbumBindingImpl;
import com.welrerel.chinese.databinding.ItemHaveAlbumBindingImpl;
import com.welrerel.chinese.databinding.ItemHistoryCourselistBindingImpl;
import com.welrerel.chinese.databinding.PageCourseBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local constants start at 1 because SparseIntArray.get yields 0 for a missing key, so 0 can
   * mean "unknown layout".
   */
  private static final int LAYOUT_ITEMALBUMLIST = 1;

  private static final int LAYOUT_ITEMCOURSELIST = 2;

  private static final int LAYOUT_ITEMGRIDALBUM = 3;

  private static final int LAYOUT_ITEMHAVEALBUM = 4;

  private static final int LAYOUT_ITEMHISTORYCOURSELIST = 5;

  private static final int LAYOUT_PAGECOURSE = 6;

  /**
   * Maps R.layout ids to the constants above and is sized for its six entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welrerel.chinese.R.layout.item_albumlist, LAYOUT_ITEMALBUMLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welrerel.chinese.R.layout.item_courselist, LAYOUT_ITEMCOURSELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welrerel.chinese.R.layout.item_grid_album, LAYOUT_ITEMGRIDALBUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welrerel.chinese.R.layout.item_have_album, LAYOUT_ITEMHAVEALBUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welrerel.chinese.R.layout.item_history_courselist, LAYOUT_ITEMHISTORYCOURSELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welrerel.chinese.R.layout.page_course, LAYOUT_PAGECOURSE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id not in the table gets 0, skips the block and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The expected tag has the form layout/<name>_0, so a view with no tag cannot be matched and
      // throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMALBUMLIST: {
          // Example: item_albumlist maps to 1, and a root tagged layout/item_albumlist_0 yields
          // ItemAlbumlistBindingImpl. Any other tag throws IllegalArgumentException naming the
          // value received.
          if ("layout/item_albumlist_0".equals(tag)) {
            return new ItemAlbumlistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_albumlist is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOURSELIST: {
          if ("layout/item_courselist_0".equals(tag)) {
            return new ItemCourselistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_courselist is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGRIDALBUM: {
          if ("layout/item_grid_album_0".equals(tag)) {
            return new ItemGridAlbumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_grid_album is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHAVEALBUM: {
          if ("layout/item_have_album_0".equals(tag)) {
            return new ItemHaveAlbumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_have_album is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHISTORYCOURSELIST: {
          if ("layout/item_history_courselist_0".equals(tag)) {
            return new ItemHistoryCourselistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_history_courselist is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGECOURSE: {
          if ("layout/page_course_0".equals(tag)) {
            return new PageCourseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for page_course is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always in range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. After that check the method returns null for every
      // layout, so none of these six is built from a view array.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Example: layout/page_course_0 returns R.layout.page_course, and an unknown tag misses the
    // map and returns 0 rather than null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, such as 4 or higher.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Makes the base adapters library's own mapper part of the lookup, so its bindings can be
    // resolved too.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      // Id 0 is _all, the id that stands for every variable of a binding, and ids 1 to 3 map to
      // the variable names.
      sKeys.put(0, "_all");
      sKeys.put(1, "albumList");
      sKeys.put(2, "courseList");
      sKeys.put(3, "albumEntity");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      // The keys are the same tag strings that getDataBinder compares, so both lookups must be
      // updated together when a layout is added.
      sKeys.put("layout/item_albumlist_0", com.welrerel.chinese.R.layout.item_albumlist);
      sKeys.put("layout/item_courselist_0", com.welrerel.chinese.R.layout.item_courselist);
      sKeys.put("layout/item_grid_album_0", com.welrerel.chinese.R.layout.item_grid_album);
      sKeys.put("layout/item_have_album_0", com.welrerel.chinese.R.layout.item_have_album);
      sKeys.put("layout/item_history_courselist_0", com.welrerel.chinese.R.layout.item_history_courselist);
      sKeys.put("layout/page_course_0", com.welrerel.chinese.R.layout.page_course);
    }
  }
}
