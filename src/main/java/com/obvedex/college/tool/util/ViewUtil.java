/*
 * Looks up a child view by id once per container and serves repeat lookups from a SparseArray kept
 * in the container's tag, which therefore must hold nothing else.
 */
package com.obvedex.college.tool.util;

import android.util.SparseArray;
import android.view.View;

public class ViewUtil {
    public static <T extends View> T findViewCached(final View container, final int id) {
        SparseArray<View> sparseArray = (SparseArray) container.getTag();
        if (sparseArray == null){
            sparseArray = new SparseArray<View>();
            container.setTag(sparseArray);
        }

        View view = sparseArray.get(id);
        if (view == null){
            view = container.findViewById(id);
            sparseArray.put(id, view);
        }

        return (T) view;
    }
}
