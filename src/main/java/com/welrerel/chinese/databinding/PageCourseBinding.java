package com.welrerel.chinese.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Abstract binding for the course page layout, which has no variables. PageCourseBindingImpl
 * supplies the three views.
 */
public abstract class PageCourseBinding extends ViewDataBinding {
  protected PageCourseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView6, RecyclerView recyclerView, RelativeLayout rlCourseTop) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
