/*
 * Abstract holder for the course page's header image, course list and top bar views, which its
 * subclass looks up and passes in once at construction.
 */
package com.welrerel.chinese.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PageCourseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlCourseTop;

  /**
   * The three views are final and annotated non-null. They are set once here from the subclass's
   * mapped bindings array.
   */
  protected PageCourseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView6, RecyclerView recyclerView, RelativeLayout rlCourseTop) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView6 = imageView6;
    this.recyclerView = recyclerView;
    this.rlCourseTop = rlCourseTop;
  }
}
