package com.welrerel.chinese.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.welrerel.chinese.bean.CourseDo;

/**
 * Abstract binding for one course row of an album, with the variable course.
 * ItemCourselistBindingImpl supplies the views and writes the course name.
 */
public abstract class ItemCourselistBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView freeTxt;

  @NonNull
  public final ConstraintLayout itemLayout;

  @Nullable
  protected CourseDo course;

  protected ItemCourselistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView cover, TextView freeTxt, ConstraintLayout itemLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cover = cover;
    this.freeTxt = freeTxt;
    this.itemLayout = itemLayout;
  }

  public abstract void setCourse(@Nullable CourseDo course);

  @Nullable
  public CourseDo getCourse() {
    return course;
  }
}
