/*
 * Abstract base for gallery fragments that caches view lookups by id and makes subclasses apply a
 * GalleryStyle. The cache is emptied when the view is destroyed so views from an old hierarchy are
 * not returned after it is recreated.
 */
package com.telrenia.module.fancammodule.gallery;

import android.view.View;

import com.telrenia.module.fancammodule.types.GalleryStyle;
import com.telrenia.module.ptcore.base.PTBaseFragment;

import java.util.HashMap;

public abstract class BaseGalleryFragment extends PTBaseFragment {
    private HashMap viewCache;

    public void _$_clearFindViewByIdCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * The map is created on first use; without a root view null is returned and nothing is cached,
     * and a lookup that finds nothing stores null, which reads as a miss and is retried next call.
     */
    public View _$_findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public abstract void applyStyle(GalleryStyle style);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }
}
