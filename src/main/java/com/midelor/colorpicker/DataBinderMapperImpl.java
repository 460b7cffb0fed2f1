/*
 * Data-binding mapper for the colorpicker module; it delegates to two other mappers and checks
 * view tags. Both getDataBinder methods return null on every path. They only fail through
 * ErrorHelper when the layout id has a positive tag count and the view being bound has no tag.
 */
package com.midelor.colorpicker;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.BindingMapper;
import unnamed.BoundLayout;
import unnamed.ErrorHelper;

public class DataBinderMapperImpl extends BindingMapper {
    /**
     * SparseIntArray.get returns 0 for an id that is absent, so an id with no entry needs no tag.
     */
    public static final SparseIntArray layoutTagCounts = new SparseIntArray(0);

    @Override
    public final List getBindingMappers() {
        // The androidx base-adapters mapper comes first, then the util module's mapper.
        ArrayList mappers = new ArrayList(2);
        mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        mappers.add(new com.midelor.util.DataBinderMapperImpl());
        return mappers;
    }

    @Override
    public final BoundLayout getDataBinderForViews(int layoutId, View[] views) {
        // An empty array skips the check; otherwise only the first view's tag is tested.
        if (views.length != 0) {
            if (layoutTagCounts.get(layoutId) > 0) {
                if (views[0].getTag() == null) {
                    ErrorHelper.fail("view must have a tag");
                }
            }
        }
        return null;
    }

    @Override
    public final BoundLayout getDataBinderForView(View view, int layoutId) {
        if (layoutTagCounts.get(layoutId) > 0) {
            if (view.getTag() == null) {
                ErrorHelper.fail("view must have a tag");
                return null;
            }
        }
        return null;
    }

    public static class InnerBrLookup {
        static {
            new SparseArray<>(1).put(0, "_all");
        }
    }

    public static class InnerLayoutIdLookup {
        static {
            new HashMap<>(0);
        }
    }
}
