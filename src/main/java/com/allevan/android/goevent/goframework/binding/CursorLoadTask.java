/*
 * Loads a list from a cursor on a background thread and hands it to a listener on the main thread;
 * subclasses supply the conversion in queryItems. The listener and the context are both held
 * weakly, so a collected context yields a null result, and a collected or cleared listener gets no
 * callback.
 */
package com.allevan.android.goevent.goframework.binding;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class CursorLoadTask extends AsyncTask<Cursor, Void, List> {
    private WeakReference<ResultListener> listener;
    private WeakReference<Context> contextRef;

    public CursorLoadTask(Context context, ResultListener listener) {
        this.listener = new WeakReference<ResultListener>(listener);
        this.contextRef = new WeakReference<Context>(context);
    }

    /**
     * Dropping the reference makes onPostExecute skip the callback even while the listener is
     * still alive.
     */
    public void clearListener() {
        this.listener = null;
    }

    @Override
    protected List doInBackground(Cursor... params) {
        Context context = contextRef == null ? null : contextRef.get();
        // Only the first cursor is used; with no cursor or no live context the result is null.
        return context != null && params.length > 0 ? queryItems(context, params[0]) : null;
    }

    protected abstract List queryItems(Context context, Cursor cursor);

    @Override
    protected void onPostExecute(List list) {
        ResultListener listener = this.listener == null ? null : this.listener.get();
        if (listener != null) {
            listener.onTaskResult(list);
        }
    }

    public interface ResultListener {
        void onTaskResult(List list);
    }
}
