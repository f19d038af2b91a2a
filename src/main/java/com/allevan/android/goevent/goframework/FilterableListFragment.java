/*
 * Abstract list screen that combines a list, a sort-order bar, an optional search header and a
 * menubar filter button driven by a tag filter. onCreate restores filters, sort order and selected
 * tag from saved state. onViewCreated asks for the content source and, once it is delivered,
 * onTagFilterLoaded builds the filter list. Subclasses then call setupList and one of the
 * showResult methods to bind the adapter and switch the stateful view out of its loading state.
 * Tapping the filter button opens the filter activity with request code 99, and handleFilterResult
 * pushes the returned tag to the content source and calls reloadContent.
 */
package com.allevan.android.goevent.goframework;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.allevan.android.goevent.gcframework.colorfilter.AutoColorDrawable;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.cursor.SortedCursorIndex;
import com.allevan.android.goevent.goframework.filterpicker.FilterActivity;
import com.allevan.android.goevent.goframework.filterpicker.FilterButton;
import com.allevan.android.goevent.goframework.filterpicker.FilterItem;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.provider.AbstractCursorLoader;
import com.allevan.android.goevent.goframework.tags.BaseTagFilter;
import com.allevan.android.goevent.goframework.tags.TagFilter;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView;
import com.allevan.android.goevent.root.mobile.menubar.MenuBarHost;
import com.allevan.signalfestival.R;
import app.artists.DeepLinkRouter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class FilterableListFragment extends GOFragment implements AdapterView.OnItemClickListener, GOSortOrderView.SortOrderListener {

    protected ListView listView;
    /**
     * Set by setupList; when true, a single search header is added to the list.
     */
    private boolean searchVisible;

    protected GOSortOrderView sortOrderView;
    protected StatefulView statefulView;
    protected BaseAdapter adapter;

    protected FilterButton filterButton;
    /**
     * Built here with zero or one item, kept across recreation through the saved state, and
     * replaced at index 0 by handleFilterResult.
     */
    protected List<FilterItem> filters;

    protected AbstractCursorLoader dataProvider;

    protected String emptyTitle;

    /** Filter last returned by the filter activity */
    private FilterItem pendingFilter;

    /**
     * Null until restored, chosen through onSortOrderSelected, or defaulted to the first option in
     * setupList.
     */
    private GOSortOrderView.SortOrderItem sortOrder = null;
    protected TagManager.Tag selectedTag = null;

    protected PublisherAdView adView;

    /**
     * Created lazily by requestContentSource, or adopted from setupList's argument when still
     * null.
     */
    private BaseTagFilter contentSource;

    /**
     * True when onCreate received saved state; onTagFilterLoaded then keeps the restored filters
     * instead of rebuilding them.
     */
    protected Boolean restored = false;
    
    /**
     * Starts true so the first updateState from onViewCreated shows the loading state;
     * showResultAt clears it.
     */
    protected boolean loading = true;
    

    /**
     * Installs the filter button only when a menubar exists, this fragment is the one in
     * R.id.fragment, and exactly one filter exists. It runs from onFragmentActive and at the end
     * of setupList, so whichever comes after the filters are built binds the button.
     */
    protected void applySingleFilter() {
        if (getMenuBar() != null && getFragmentManager().findFragmentById(R.id.fragment) == this && filters != null && filters.size() == 1) {
            bindFilterButton(filters.get(0));
        }
    }

    protected GOSortOrderView.SortOrderItem getSelectedSortOrder() {
        return sortOrder;
    }

    protected BaseTagFilter getContentSource() {
        return this.contentSource;
    }

    /**
     * With a cached source, the listener is called at once with it. On the first call, creation
     * goes to the subclass, which receives the listener. A null result is reported to the listener
     * right away, while a non-null one is not reported here.
     */
    protected void requestContentSource(Context context, BaseTagFilter.FilterListener listener) {

        if (contentSource == null) {
            contentSource = createContentSource(context, listener);
            if (selectedTag != null && contentSource != null) {
                // Carries a tag chosen earlier, for example one restored from saved state, into
                // the new source.
                contentSource.setSelectedTag(selectedTag);
            }
            
            if (contentSource == null) listener.onTagFilterChanged(null);
        } else {
            listener.onTagFilterChanged(contentSource);
        }
    }

    protected void setEmptyTitle(String title) {
        emptyTitle = title;
    }




    /**
     * Every result is forwarded; handleFilterResult acts only on request code 99 with non-null
     * data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleFilterResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default empty text; showResultAt resets the stateful view to this value on each call,
        // and setEmptyTitle overrides it.
        emptyTitle = TextManager.getInstance(getContext()).getText(50712);
        // A retained fragment skips onCreate on configuration changes, so the bundle branch below
        // runs only when the fragment is recreated from saved state.
        setRetainInstance(true);

        if (savedInstanceState != null) {

            // These keys must match the ones written in onSaveInstanceState.
            filters = (List<FilterItem>) savedInstanceState.getSerializable("com.allevan.android.goevent.goframework.args.ARGS_FILTERS");
            sortOrder = (GOSortOrderView.SortOrderItem) savedInstanceState.getSerializable("com.allevan.android.goevent.goframework.args.ARGS_SELECTED_SORT_ORDER");
            selectedTag = (TagManager.Tag) savedInstanceState.getSerializable("com.allevan.android.goevent.goframework.args.ARGS_SELECTED_TAG");

            restored = true;
        }

        // Subclasses assign the ad view; the pause, resume and destroy calls below act only when
        // it is non-null.
        adView = null;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(getLayoutId(), container, false);

        // The layout from getLayoutId must provide android.R.id.list, R.id.stateful_view and
        // R.id.sort_view; a missing list fails on the next line.
        listView = (ListView) view.findViewById(android.R.id.list);

        listView.setOnItemClickListener(this);

        statefulView = (StatefulView) view.findViewById(R.id.stateful_view);

        ThemeManager.getInstance(view.getContext()).removeDivider(listView);

        // A new button is built for each view, but it reaches the menubar only through
        // bindFilterButton.
        filterButton = new FilterButton(getContext(), "menubar_global");
        sortOrderView = (GOSortOrderView) view.findViewById(R.id.sort_view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the custom menubar view that bindFilterButton installed.
        if (getActivity() instanceof MenuBarHost) {
            ((MenuBarHost) getActivity()).resetMenuBar();
        }
    }

    @Override
    public void onFragmentActive() {
        super.onFragmentActive();
        applySingleFilter();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The cast requires a Serializable list at runtime; the ArrayList built in
        // onTagFilterLoaded meets this.
        outState.putSerializable("com.allevan.android.goevent.goframework.args.ARGS_FILTERS", (Serializable) filters);
        outState.putSerializable("com.allevan.android.goevent.goframework.args.ARGS_SELECTED_SORT_ORDER", sortOrder);
        outState.putSerializable("com.allevan.android.goevent.goframework.args.ARGS_SELECTED_TAG", selectedTag);

    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The anonymous listener captures this view for onTagFilterLoaded and can run before
        // requestContentSource returns when a source is already cached.
        requestContentSource(getContext(), new BaseTagFilter.FilterListener() {
            @Override
            public void onTagFilterChanged(TagFilter tagFilter) {
                onTagFilterLoaded(tagFilter, view);
            }
        });

        
        TextManager textManager = TextManager.getInstance(getContext());
        // Texts are set before updateState; because loading is still true, the view shows state
        // 669 and the list and sort bar are hidden.
        statefulView.setEmptyTitle(textManager.getText(50712));
        statefulView.setErrorTitle(textManager.getText(112));
        statefulView.setLoadingText(textManager.getText(110));
        statefulView.setImageResources("design_general_empty");
        
        // While loading is true, both flags are ignored.
        updateState(view, true, true);
        
    }
    
    protected int getLayoutId() {
        return R.layout.go_list_with_filter;
    }

    /**
     * Example: a tag filter with three tags yields one FilterItem, preselected with selectedTag.
     * With two tags the list stays empty, so applySingleFilter binds nothing. The data provider
     * gets the tag filter as its formatter even after a restore.
     */
    protected void onTagFilterLoaded(TagFilter tagFilter, View view) {
        if (!restored) {
            filters = new ArrayList<>();
            List<TagManager.Tag> moreTags = tagFilter != null ? tagFilter.getTags() : null;

            FilterItem item;
            if (moreTags != null && moreTags.size() > 2) {

                item = new FilterItem(tagFilter.getTitle(getContext()),
                        TextManager.getInstance(getContext()).getText(51302),
                        moreTags);

                if (selectedTag != null) {
                    item.setOption(selectedTag);
                }

                filters.add(item);
            }
        }

        if (dataProvider != null) {
            dataProvider.setTagFormatter(tagFilter);
        }
    }


    /**
     * The flag is true when the item has no selection. The picker opens modally with request code
     * 99, which handleFilterResult matches.
     */
    protected void startFilterActivity(FilterItem tappedFilterItem) {
        Bundle args = new Bundle();
        args.putSerializable("com.allevan.android.goevent.goframework.args.ARGS_FILTER_LIST", tappedFilterItem);
        args.putBoolean("com.allevan.android.goevent.goframework.args.ARGS_NO_COLOR_VIEW", !tappedFilterItem.getSelected());
        Intent i = DeepLinkRouter.createIntentWithArgs(getContext(), FilterActivity.class, args);
        i.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true);
        startActivityForResult(i, 99);
    }

    /**
     * Three sort cases. With several options, the first becomes the default when none is set, and
     * the provider is configured and run. With exactly one option, it is selected unless it is
     * already the same object. Otherwise the provider takes the current order only if it has none
     * yet.
     */
    protected void setupList(View topBarOffset, BaseTagFilter tagFilter, ListAdapter listAdapter, boolean searchVisible) {

        // An existing source wins; tagFilter is used only when none has been created yet.
        if (contentSource == null) contentSource = tagFilter;
        GOSortOrderView.SortOrderItem[] sortItems = createSortOrders(getContext());
        this.searchVisible = searchVisible;
        // The sort bar is filled only with two or more options; updateState hides it when it holds
        // none.
        if (sortItems != null && sortItems.length > 1) {
            sortOrderView.setSortOrders(sortItems);
            sortOrderView.setSortOrderChangeListener(this);
            if (sortOrder == null) {
                sortOrder = sortItems[0];
            }
            if (dataProvider != null) {
                dataProvider.setSortOrder(sortOrder);
                dataProvider.run();
            }
            sortOrderView.setSelectedSortOrder(sortOrder);
        } else if (sortItems != null && sortItems.length > 0 && (sortOrder == null || sortOrder != sortItems[0])) {
            onSortOrderSelected(sortItems[0]);
        } else if (dataProvider != null && dataProvider.getSortOrder() == null) {
            dataProvider.setSortOrder(sortOrder);
        }

        // The header-count check keeps repeated setupList calls from adding a second search
        // header.
        if (this.searchVisible && listView.getHeaderViewsCount() == 0) {
            View headerContainer = ((LayoutInflater) topBarOffset.getContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.go_search_list_header, listView, false);
            TextView searchTextView = (TextView) headerContainer.findViewById(R.id.search_container_text);
            ThemeManager themeManager = ThemeManager.getInstance(getContext());
            ViewUtils.setBackground(searchTextView, ThemeManager.getInstance(topBarOffset.getContext())
                    .buildDrawable(
                            themeManager.getColorValue("searchcontainer_background"),
                            themeManager.getAlphaColor("searchcontainer_background_pressed", 0.5f),
                            themeManager.getAlphaColor("searchcontainer_background_pressed", 0.5f),
                            themeManager.getAlphaColor("searchcontainer_text", 0.9f),
                            R.dimen.button_radius_size));
            searchTextView.setTextColor(themeManager.getColorValue("searchcontainer_text"));
            searchTextView.setText(TextManager.getInstance(topBarOffset.getContext()).getText(51100));
            searchTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, new AutoColorDrawable(
                    topBarOffset.getContext(), "gd_action_bar_search", "searchcontainer_text",
                    "searchcontainer_text"), null);
            // The header is selectable and counts toward ListView positions, so item-click
            // positions include it.
            listView.addHeaderView(headerContainer, null, true);
        }
        // A null adapter keeps whatever adapter the list already has.
        if (listAdapter != null) {
            listView.setAdapter(listAdapter);
            
        }
        // Runs again because the filters may have been built since onFragmentActive.
        applySingleFilter();
    }

    /**
     * Without an adapter, showResultWithAdapterFlag neither rebinds the list nor computes a scroll
     * position.
     */
    protected void showResultWithFlag(View topBarContainer, Object data, SortedCursorIndex<?> cursorIndex, boolean searchEnabled) {
        showResultWithAdapterFlag(topBarContainer, data, null, cursorIndex, searchEnabled);
    }

    protected void showResult(View topBarView, Object data, SortedCursorIndex<?> cursorIndex) {
        showResultWithAdapterFlag(topBarView, data, null, cursorIndex, true);
    }

    protected void showResultWithAdapter(View topBarContainer, Object data, ListAdapter adapter, SortedCursorIndex<?> cursorIndex) {
        showResultWithAdapterFlag(topBarContainer, data, adapter, cursorIndex, true);
    }

    /**
     * The position comes from the cursor index only with a non-null adapter and a result other
     * than -1 or -2. Example: findPosition returns 5, so the list scrolls to 5; a result of -1
     * leaves it at 0.
     */
    protected void showResultWithAdapterFlag(View topBarContainer, Object data, ListAdapter adapter, SortedCursorIndex<?>
            cursorIndex, boolean enableSearch) {

        int position = 0;
        if (adapter != null && cursorIndex != null && cursorIndex.findPosition() != -2 && cursorIndex.findPosition() != -1) {
            position = cursorIndex.findPosition();
        }
        
        showResultAt(topBarContainer, data, adapter, position, enableSearch);
    }

    protected void showResultAt(View topBarContainer, Object data, ListAdapter adapter, int position, boolean enableSearch) {

        // Cleared before the null check, so the next updateState leaves the loading state even if
        // this call returns early.
        loading = false;
        
        if (topBarContainer == null) return;

        
        
        if (adapter != null) {
            listView.setAdapter(adapter);
            // Subclass hook that runs right after the new adapter is attached.
            onAdapterReady();
        }
        

        TextManager textManager = TextManager.getInstance(topBarContainer.getContext());
        // With search disabled, non-null data switches the text to 50709 and null data to 50704.
        statefulView.setEmptyTitle(emptyTitle);

        if (data != null) {
            if (!enableSearch) {
                statefulView.setEmptyTitle(textManager.getText(50709));
            }
            if (adapter != null) {
                // Scrolls only when this call attached a new adapter.
                listView.setSelection(position);
            }
        } else if (!enableSearch) {
            statefulView.setEmptyTitle(textManager.getText(50704));
        }

        // Empty means null data, a Cursor whose moveToFirst fails (this also positions it on the
        // first row), or an empty List. Any other non-null object counts as content.
        updateState(topBarContainer, (data == null) || (data instanceof Cursor && !((Cursor) data).moveToFirst()) ||
                (data instanceof List && ((List) data).size() == 0), enableSearch);
    }
    
    
    
    /**
     * Loading wins over everything. For an empty result the view shows state 667 and hides the top
     * bar when searchState is true, leaving the sort bar unchanged. Otherwise the list and top bar
     * are shown, and the sort bar only when it has options. topBarContainer must contain
     * R.id.top_bar_view.
     */
    protected void updateState(View topBarContainer, boolean state, boolean searchState) {
        if (loading) {
            statefulView.setState(669);
            statefulView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            sortOrderView.setVisibility(View.GONE);
        } else {
            if (state) {
                statefulView.setState(667);
                statefulView.setVisibility(View.VISIBLE);
                topBarContainer.findViewById(R.id.top_bar_view).setVisibility(searchState ? View.GONE : View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                statefulView.setVisibility(View.GONE);
                topBarContainer.findViewById(R.id.top_bar_view).setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                sortOrderView.setVisibility(sortOrderView.getSortOrderCount() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onSortOrderSelected(GOSortOrderView.SortOrderItem sortOrder) {
        // Only records the choice; within this class the provider receives it only through
        // setupList.
        this.sortOrder = sortOrder;
    }

    /**
     * Two or more items show the sort bar; exactly one is applied silently; null or none leaves
     * the order as it is.
     */
    protected abstract GOSortOrderView.SortOrderItem[] createSortOrders(Context context);

    /**
     * The returned source is cached; returning null makes requestContentSource report null to the
     * listener.
     */
    protected abstract BaseTagFilter createContentSource(Context context, BaseTagFilter.FilterListener listener);

    
    
    /**
     * Handles the result of the filter activity (request code 99): stores the returned filter,
     * applies its selected tag and reloads the content.
     *
     * @param requestCode Request code
     * @param resultCode Result code
     * @param data Intent data
     */
    public void handleFilterResult(int requestCode, int resultCode, Intent data) {
        // Expects filters to hold an item at index 0 and contentSource to be set, as after
        // onTagFilterLoaded has built a filter.
        if (requestCode == 99 && data != null) {

            filters.set(0, (FilterItem)data.getSerializableExtra("com.allevan.android.goevent.goframework.args.ARGS_FILTER_LIST"));
            TagManager.Tag selectedTag = (TagManager.Tag) filters.get(0).getOption();
            contentSource.setSelectedTag(selectedTag);
            this.selectedTag = selectedTag;
            // Reloads only after the new tag is on the content source, so the reload uses it.
            reloadContent();
            if (filterButton != null) {
                filterButton.setText(selectedTag != null ? selectedTag.getText() : filters.get(0).getTitle());
            }

            // Remembered so the next tap reopens the picker with the last returned state instead
            // of the originally bound filter.
            pendingFilter = (FilterItem) data.getSerializableExtra("com.allevan.android.goevent.goframework.args.ARGS_FILTER_LIST");
        }
    }

    /**
     * Empty by default; subclasses override it to react to a newly attached adapter.
     */
    protected void onAdapterReady() {

    }

    protected void bindFilterButton(final FilterItem filter) {
        // The label is the selected option's text, or the filter title when nothing is selected.
        filterButton.setText(filter.getOption() == null ? filter.getTitle() : filter.getOption().getText());
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pendingFilter != null) {
                    startFilterActivity(pendingFilter);
                } else {
                    startFilterActivity(filter);
                }
            }
        });
        getMenuBar().setCustomView(filterButton);
        setDisplayDefaultLogoInMenubar(false);
    }

    /**
     * Called after a filter result has been applied to the content source.
     */
    protected abstract void reloadContent();

}
