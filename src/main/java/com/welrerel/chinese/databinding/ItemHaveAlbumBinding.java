package com.welrerel.chinese.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.welrerel.chinese.db.entity.CourseAlbumDbEntity;

/**
 * Abstract binding for one bought album, with the variable album. ItemHaveAlbumBindingImpl
 * supplies the views and writes the album name and validity.
 */
public abstract class ItemHaveAlbumBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout itemLayout;

  @NonNull
  public final ImageView ivCover;

  @Nullable
  protected CourseAlbumDbEntity album;

  protected ItemHaveAlbumBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout itemLayout, ImageView ivCover) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemLayout = itemLayout;
    this.ivCover = ivCover;
  }

  public abstract void setAlbum(@Nullable CourseAlbumDbEntity album);

  @Nullable
  public CourseAlbumDbEntity getAlbum() {
    return album;
  }
}
