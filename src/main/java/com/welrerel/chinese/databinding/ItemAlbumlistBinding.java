package com.welrerel.chinese.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Abstract binding for the album list row layout, which has no variables and no views besides its
 * root.
 */
public abstract class ItemAlbumlistBinding extends ViewDataBinding {
  protected ItemAlbumlistBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
