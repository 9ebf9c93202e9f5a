/*
 * Holds the nine view references of a history course row and the course variable. A subclass
 * passes the views in through the constructor and implements setCourse; getCourse returns whatever
 * that setter last stored in course.
 */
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
 * Abstract binding for one history row, with the variable course. ItemHistoryCourselistBindingImpl
 * supplies the nine views and writes the texts.
 */
public abstract class ItemHistoryCourselistBinding extends ViewDataBinding {
  @NonNull
  public final TextView albumNameText;

  @NonNull
  public final TextView albumTxt;

  @NonNull
  public final TextView courseNameText;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final ImageView coverView;

  @NonNull
  public final ImageView extraText;

  @NonNull
  public final TextView freeTxt;

  @NonNull
  public final ConstraintLayout itemLayout;

  @NonNull
  public final TextView studyProcessText;

  @Nullable
  protected CourseDo course;

  /**
   * The parameters come in a different order from the field declarations (albumTxt before
   * albumNameText, cover before itemLayout). A caller must pass the views in this parameter order,
   * not in field order, or two views of the same type end up swapped.
   */
  protected ItemHistoryCourselistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView albumTxt, TextView albumNameText, TextView courseNameText, TextView freeTxt,
      ImageView cover, ConstraintLayout itemLayout, ImageView coverView, ImageView extraText,
      TextView studyProcessText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.albumTxt = albumTxt;
    this.albumNameText = albumNameText;
    this.courseNameText = courseNameText;
    this.freeTxt = freeTxt;
    this.cover = cover;
    this.itemLayout = itemLayout;
    this.coverView = coverView;
    this.extraText = extraText;
    this.studyProcessText = studyProcessText;
  }

  /**
   * Subclasses must both store the value in course, so getCourse sees it, and schedule their own
   * rebind.
   */
  public abstract void setCourse(@Nullable CourseDo course);

  @Nullable
  public CourseDo getCourse() {
    return course;
  }
}
