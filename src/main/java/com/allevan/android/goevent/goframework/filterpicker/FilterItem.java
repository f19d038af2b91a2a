/*
 * Serializable holder for one filter group: a title, a key, the list of options to choose from,
 * the currently chosen option and a selected flag. The constructor sets the flag to true, and the
 * chosen option stays null until setOption is called.
 */
package com.allevan.android.goevent.goframework.filterpicker;

import java.io.Serializable;
import java.util.List;

public class FilterItem implements Serializable {

    private FilterOption option;
    private String key;
    private String title;
    private List<? extends FilterOption> options;
    private Boolean selected;


    public FilterItem(String title, String key, List<? extends FilterOption> options){
        this.title = title;
        this.key = key;
        this.options = options;
        this.selected = true;
    }


    public FilterOption getOption() {
        return option;
    }

    /**
     * Returns the boxed flag; setSelected accepts null, so callers that unbox the result must
     * handle that.
     */
    public Boolean getSelected() {
        return selected;
    }

    public List<? extends FilterOption> getOptions() {
        return options;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public void setOption(FilterOption option) {
        this.option = option;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
