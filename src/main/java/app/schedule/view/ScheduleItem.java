/*
 * Filter-picker entry with an id and text fixed by the constructor. loadIcon gives it no icon by
 * returning null, and getColor always reports -1.
 */
package app.schedule.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.allevan.android.goevent.goframework.filterpicker.FilterItem2;

public class ScheduleItem implements FilterItem2 {

    private int id;
    private String text;

    public ScheduleItem(int id, String text) {
        this.id = id;
        this.text = text;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public BitmapDrawable loadIcon(Context context) {
        return null;
    }

    @Override
    public int getColor() {
        return -1;
    }
}
