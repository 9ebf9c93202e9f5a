// Stand-in for the data-binding runtime's DataBindingUtil: inflates a layout and gets its binding from the
// app's mapper.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();

    /**
     * Inflates layoutId (into parent if attachToParent) and returns its binding; the layout's root must
     * carry the tag "layout/<name>_0".
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        boolean attached = parent != null && attachToParent;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // Attached, inflate returns the parent; the layout's root is the child it just added.
        View root = attached ? parent.getChildAt(parent.getChildCount() - 1) : view;
        return (T) sMapper.getDataBinder(null, root, layoutId);
    }
}
