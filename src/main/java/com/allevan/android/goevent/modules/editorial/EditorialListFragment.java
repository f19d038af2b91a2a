package com.allevan.android.goevent.modules.editorial;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.database.DateFormatter;
import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.android.goevent.goframework.data.ContentCache;
import com.allevan.android.goevent.goframework.web.WebViewFragment;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A list of HTML pages of the content (list {@code LIST_ID}, "infos" is list 1): a page opens in the web view
 * from its text id.
 */
public class EditorialListFragment extends GOFragment implements AdapterView.OnItemClickListener {

    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<Integer> textIds = new ArrayList<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final int listId = getArguments() != null ? getArguments().getInt("com.allevan.android.goevent.extra.LIST_ID", 1) : 1;
        loadPages(listId);
        final ListView listView = new ListView(inflater.getContext());
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(this);
        return listView;
    }

    private void loadPages(final int listId) {
        titles.clear();
        textIds.clear();
        final SQLiteDatabase database = ContentCache.getInstance(getContext()).getDatabase();
        if (database == null) {
            return;
        }
        final Cursor cursor = DateFormatter.rawQuery(database, String.format(Locale.US,
                "SELECT HtmlPages.title AS Title, HtmlPages.text_id AS TextId FROM HtmlPages WHERE HtmlPages.list_id = %d ORDER BY HtmlPages.sort_order ASC", listId));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(0));
                textIds.add(cursor.getInt(1));
            }
            cursor.close();
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final Bundle args = new Bundle();
        args.putInt(WebViewFragment.ARGS_ID, textIds.get(position));
        replaceFragment(WebViewFragment.class, args);
    }
}
