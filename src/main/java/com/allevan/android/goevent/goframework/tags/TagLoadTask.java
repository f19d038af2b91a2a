/*
 * Loads a filter's tag list off the main thread and passes it to a listener when done. The
 * filter's table type and built query drive the TagManager lookup, and a null entry is put first
 * in a non-empty result as the "no selection" choice.
 */
package com.allevan.android.goevent.goframework.tags;

import android.content.Context;
import android.os.AsyncTask;

import com.allevan.android.goevent.goframework.manager.TagManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Utility task to load tags from the database in the background.
 */
public class TagLoadTask extends AsyncTask<Void,Void,ArrayList<TagManager.Tag>>{

    public interface TagsLoadedListener {
        void onTagsLoaded(ArrayList<TagManager.Tag> tags);
    }

    private final TagManager tagManager;
    private final TagsLoadedListener listener;
    /**
     * Held weakly so the task does not keep the context alive; if the context is collected before
     * the background step runs, the result is null.
     */
    private final WeakReference<Context> contextRef;
    private final BaseTagFilter filter;

    public TagLoadTask(Context context, BaseTagFilter filter, TagsLoadedListener listener) {
        tagManager = TagManager.getInstance(context);
        this.listener = listener;
        contextRef = new WeakReference<>(context);
        this.filter = filter;
    }

    @Override
    protected ArrayList<TagManager.Tag> doInBackground(Void... voids) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        ArrayList<TagManager.Tag> result = tagManager.getTags(context, filter.getTableType(), filter.buildQuery());
        if (result != null && result.size() > 0) {
            result.add(0, null); // add an empty / unselected tag
        }

        return result;
    }

    @Override
    protected void onPostExecute(ArrayList<TagManager.Tag> tags) {
        super.onPostExecute(tags);

        // Called without a null check, so a listener must be supplied, and it must also handle
        // null results.
        listener.onTagsLoaded(tags);
    }
}
