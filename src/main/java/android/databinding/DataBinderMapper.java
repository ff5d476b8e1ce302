/*
 * Maps layout resource IDs and layout tag strings to binding objects for seven fixed layouts, and
 * maps small integer indexes to binding-variable names. A tag such as
 * "layout/fragment_multimedia_0" goes through getLayoutId to a layout ID, and getDataBinder turns
 * that ID into a binding by calling the matching class's static bind with the view and component.
 * Unknown input gives null or 0 rather than throwing.
 */
package android.databinding;

import android.view.View;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 17;
  public DataBinderMapper() {
  }
  /**
   * Each case passes view and component straight to that layout's bind; any layoutId outside the
   * seven listed falls through to null, so callers must check for null.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    switch(layoutId) {
        case com.ixteto.R.layout.activity_multimedia_album_preview:
          return com.ixteto.databinding.ActivityMultimediaAlbumPreviewBinding.bind(view, component);
        case com.ixteto.R.layout.activity_multimedia_preview:
          return com.ixteto.databinding.ActivityMultimediaPreviewBinding.bind(view, component);
        case com.ixteto.R.layout.fragment_multimedia:
          return com.ixteto.databinding.FragmentMultimediaBinding.bind(view, component);
        case com.ixteto.R.layout.item_multimedia_recycler_content:
          return com.ixteto.databinding.ItemMultimediaRecyclerContentBinding.bind(view, component);
        case com.ixteto.R.layout.item_multimedia_recycler_preview:
          return com.ixteto.databinding.ItemMultimediaRecyclerPreviewBinding.bind(view, component);
        case com.ixteto.R.layout.item_multimedia_recycler_title:
          return com.ixteto.databinding.ItemMultimediaRecyclerTitleBinding.bind(view, component);
        case com.ixteto.R.layout.item_mycentre_recycler_button:
          return com.ixteto.databinding.ItemMycentreRecyclerButtonBinding.bind(view, component);
    }
    return null;
  }
  /**
   * The overload for several root views returns null for every layoutId.
   */
  ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    return null;
  }
  int getLayoutId(String tag) {
    // A null tag gives the same 0 result as an unrecognised tag.
    if (tag == null) {
      return 0;
    }
    // The hash only picks a case cheaply; equals then confirms the exact string, because different
    // strings can share a hash, and a mismatch breaks out to the final return 0.
    final int code = tag.hashCode();
    switch(code) {
      case 759692176: {
        if (tag.equals("layout/activity_multimedia_preview_0")) {
          return com.ixteto.R.layout.activity_multimedia_preview;
        }
        break;
      }
      case 1223884438: {
        if (tag.equals("layout/item_multimedia_recycler_title_0")) {
          return com.ixteto.R.layout.item_multimedia_recycler_title;
        }
        break;
      }
      case -314364814: {
        if (tag.equals("layout/item_mycentre_recycler_button_0")) {
          return com.ixteto.R.layout.item_mycentre_recycler_button;
        }
        break;
      }
      case 1060281655: {
        if (tag.equals("layout/item_multimedia_recycler_content_0")) {
          return com.ixteto.R.layout.item_multimedia_recycler_content;
        }
        break;
      }
      case 634762438: {
        if (tag.equals("layout/item_multimedia_recycler_preview_0")) {
          return com.ixteto.R.layout.item_multimedia_recycler_preview;
        }
        break;
      }
      case -66631552: {
        if (tag.equals("layout/activity_multimedia_album_preview_0")) {
          return com.ixteto.R.layout.activity_multimedia_album_preview;
        }
        break;
      }
      case 1617790886: {
        if (tag.equals("layout/fragment_multimedia_0")) {
          return com.ixteto.R.layout.fragment_multimedia;
        }
        break;
      }
    }
    return 0;
  }
  String convertBrIdToString(int localId) {
    // Out-of-range indexes give null: -1 or 13 returns null, while 1 returns "adapterItem" and 12
    // returns "syncStatus".
    if (localId < 0 || localId >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[localId];
  }
  private static class InnerBrLookup {
    /**
     * Array position is the index looked up above, so inserting or reordering entries changes the
     * name returned for every later index.
     */
    static String[] sKeys = new String[] {
      "_all"
      ,"adapterItem"
      ,"adapterItems"
      ,"btnEnabled"
      ,"curType"
      ,"firstVisibleItem"
      ,"fragment"
      ,"index"
      ,"isPhoto"
      ,"itemInfo"
      ,"itemInfoHttps"
      ,"needShow"
      ,"syncStatus"};
  }
}
