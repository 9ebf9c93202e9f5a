/*
 * Binds one bought-album row. setAlbum stores the album, marks it dirty and requests a rebind;
 * executeBindings later writes the album's caName and its validity string into the two text views
 * mboundView1 and mboundView2. The constructor takes the root and the cover from a four-slot
 * array, keeps the two texts as private fields and calls invalidateAll, so the first pass runs
 * before any album is set. mDirtyFlags links the setters to executeBindings and is only touched
 * while synchronized on this.
 */
package com.welrerel.chinese.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.welrerel.chinese.R;
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity;

/**
 * Binds one bought album to its row: the album name and the end of its validity. The cover is set
 * by HaveAlbumAdapter.
 */
public class ItemHaveAlbumBindingImpl extends ItemHaveAlbumBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root and slots 1 and 2 the tagged texts; the id fills slot 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_cover, 3);
    }
    // views
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;

    // bit 0 (0x1L): album changed, bit 1 (0x2L): full rebind
    private long mDirtyFlags = -1L;

    public ItemHaveAlbumBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the size of the bindings array, covering slots 0 through 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    /**
     * Slot 0 must be the ConstraintLayout root, slots 1 and 2 the texts and slot 3 the cover
     * image, matching the casts below.
     */
    private ItemHaveAlbumBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[0]
                , (ImageView) bindings[3]
        );
        this.itemLayout.setTag(null);
        // The two texts are not in sViewsWithIds and have no public field in ItemHaveAlbumBinding.
        // Only executeBindings writes them, through these private fields.
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x2 replaces a pending album bit. No update is lost, because
            // executeBindings reads the current album whichever bit is set.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 3 (album) is accepted.
        if (3 == variableId) {
            setAlbum((CourseAlbumDbEntity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAlbum(@Nullable CourseAlbumDbEntity Album) {
        this.album = Album;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so an album set while this pass
            // runs marks a new bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String albumCaName = null;
        String albumAlbumValidityTimeStr = null;
        CourseAlbumDbEntity album = this.album;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null album both strings stay null, so both texts are cleared rather than
            // keeping the previous album's values.
            if (album != null) {
                // read album.caName
                albumCaName = album.caName;
                // read album.albumValidityTimeStr
                albumAlbumValidityTimeStr = album.getAlbumValidityTimeStr();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Both texts are written together under the same mask, so a change to either field of
            // the album refreshes both views.
            TextViewBindingAdapter.setText(this.mboundView1, albumCaName);
            TextViewBindingAdapter.setText(this.mboundView2, albumAlbumValidityTimeStr);
        }
    }
}
