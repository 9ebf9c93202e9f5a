/*
 * Binds a CourseDo to three text views of a history course-list item. The other mapped views are
 * left to the caller. setCourse and invalidateAll set a dirty bit under the instance lock and
 * request a rebind. executeBindings later takes and clears the bits, reads the course's album
 * name, course name and study-progress text once, and pushes them to the views. A null course sets
 * all three texts to null.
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

public class ItemHistoryCourselistBindingImpl extends ItemHistoryCourselistBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps layout ids to slots 4–8 of the bindings array. Slots 0–3 are not listed here, and
        // the constructor clears their tags after mapping.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cover, 4);
        sViewsWithIds.put(R.id.cover_view, 5);
        sViewsWithIds.put(R.id.extra_text, 6);
        sViewsWithIds.put(R.id.album_txt, 7);
        sViewsWithIds.put(R.id.free_txt, 8);
    }

    // bit 0 (0x1L): course changed, bit 1 (0x2L): full rebind
    private long mDirtyFlags = -1L;

    /**
     * mapBindings fills a 9-slot array, indices 0–8, from the root's view tree. The private
     * constructor then casts each slot to its view type.
     */
    public ItemHistoryCourselistBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ItemHistoryCourselistBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable objects are watched, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
                , (TextView) bindings[7]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
                , (TextView) bindings[8]
                , (ImageView) bindings[4]
                , (ConstraintLayout) bindings[0]
                , (ImageView) bindings[5]
                , (ImageView) bindings[6]
                , (TextView) bindings[3]
        );
        // Clears tags on the bound views once mapping is done. invalidateAll then queues the first
        // full bind.
        this.albumNameText.setTag(null);
        this.courseNameText.setTag(null);
        this.extraText.setTag(null);
        this.studyProcessText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any pending bits collapse into the full-rebind bit.
            // executeBindings treats both bits alike through the 0x3 mask.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction or the last setCourse until executeBindings zeroes the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 2 is the course, and any other id is rejected with false. The cast throws
        // ClassCastException if a non-CourseDo object is passed for id 2.
        if (2 == variableId) {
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
            // The course is stored before the flag is raised and the rebind requested, so the
            // pending bind reads the new value.
            mDirtyFlags |= 0x1L;
        }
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
            // Takes and clears the flags in one locked step. A setCourse arriving during the bind
            // therefore sets a fresh bit and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String courseCountStudyProcess = null;
        String courseCourseName = null;
        String courseCourseAlbumName = null;
        CourseDo course = this.course;

        // Example: after setCourse alone the flags are 0x1, and 0x1 & 0x3 = 1, so the values are
        // read. With flags at 0 nothing is read or written.
        if ((dirtyFlags & 0x3L) != 0) {
            if (course != null) {
                // read course.countStudyProcess()
                courseCountStudyProcess = course.countStudyProcess();
                // read course.courseName
                courseCourseName = course.getCourseName();
                // read course.courseCourseAlbumName
                courseCourseAlbumName = course.getCourseCourseAlbumName();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.albumNameText, courseCourseAlbumName);
            TextViewBindingAdapter.setText(this.courseNameText, courseCourseName);
            TextViewBindingAdapter.setText(this.studyProcessText, courseCountStudyProcess);
        }
    }
}
