/*
 * setCourse stores the course, sets dirty bit 0x1 and asks for a rebind; invalidateAll sets 0x2
 * instead. executeBindings takes and clears the flags under the lock. When either bit is set, it
 * writes the course name into the tagged text view, so a null course clears the text. The
 * constructor maps four views from the layout and ends with invalidateAll, so the first pass
 * always writes the name.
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
import com.welrerel.chinese.bean.CourseDo;

/**
 * Binds one CourseDo to a course row: the course name. Cover and label are set by CourseAdapter.
 */
public class ItemCourselistBindingImpl extends ItemCourselistBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root and slot 1 the tagged name text; the ids fill slots 2 and 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cover, 2);
        sViewsWithIds.put(R.id.free_txt, 3);
    }
    // views
    @NonNull
    private final TextView mboundView1;

    // bit 0 (0x1L): course changed, bit 1 (0x2L): full rebind
    private long mDirtyFlags = -1L;

    public ItemCourselistBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the size of the bindings array, covering slots 0 through 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemCourselistBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (TextView) bindings[3]
                , (ConstraintLayout) bindings[0]
        );
        // The root keeps its place as itemLayout, but its layout tag is cleared once mapping is
        // done.
        this.itemLayout.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment replaces a pending 0x1; executeBindings tests both bits with one mask, so
            // either value leads to the same write.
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
        // Only variable id 2 (course) is accepted.
        if (2 == variableId) {
            // A value that is neither a CourseDo nor null fails here with a ClassCastException.
            setCourse((CourseDo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCourse(@Nullable CourseDo Course) {
        this.course = Course;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that property 2, the course, changed, before the rebind
        // is scheduled.
        notifyPropertyChanged(2);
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
            // Copying and then clearing under the lock means a setCourse that arrives during the
            // write is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String courseCourseName = null;
        CourseDo course = this.course;

        // Worked case: setCourse(c) leaves the flags at 0x1, and 0x1 & 0x3 is 1, so
        // c.getCourseName() is read. After the pass the flags are 0, and nothing runs until the
        // next change.
        if ((dirtyFlags & 0x3L) != 0) {
            if (course != null) {
                // read course.courseName
                courseCourseName = course.getCourseName();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, courseCourseName);
        }
    }
}
