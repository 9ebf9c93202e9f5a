/*
 * Keeps final references to the four views that a subclass passes to the constructor. It also
 * keeps a nullable album, which getAlbum returns and only a subclass's setAlbum writes. Nothing
 * here reads the album into the views.
 */
package com.welrerel.chinese.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welrerel.chinese.db.entity.CourseAlbumDbEntity;

/**
 * Abstract binding for one album of the home grid, with the variable album.
 * ItemGridAlbumBindingImpl supplies the views and writes the study progress.
 */
public abstract class ItemGridAlbumBinding extends ViewDataBinding {
  @NonNull
  public final ImageView albumCover;

  @NonNull
  public final TextView albumName;

  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final TextView studyProcess;

  /**
   * Protected and nullable: it is null until setAlbum runs, so getAlbum may return null.
   */
  @Nullable
  protected CourseAlbumDbEntity album;

  protected ItemGridAlbumBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView albumCover, TextView albumName, LinearLayout itemLayout, TextView studyProcess) {
    // _localFieldCount goes straight to ViewDataBinding, which sizes its tracking of observed
    // fields by it.
    super(_bindingComponent, _root, _localFieldCount);
    this.albumCover = albumCover;
    this.albumName = albumName;
    this.itemLayout = itemLayout;
    this.studyProcess = studyProcess;
  }

  public abstract void setAlbum(@Nullable CourseAlbumDbEntity album);

  @Nullable
  public CourseAlbumDbEntity getAlbum() {
    return album;
  }
}
