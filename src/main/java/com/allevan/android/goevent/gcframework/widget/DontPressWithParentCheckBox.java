/*
 * CheckBox that never takes focus and refuses the pressed state while its parent is pressed, so
 * pressing a surrounding row does not also show the box as pressed.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CheckBox;

public class DontPressWithParentCheckBox extends CheckBox {

    public DontPressWithParentCheckBox(Context context) {
        super(context);
        setFocusable(false);
    }

    public DontPressWithParentCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFocusable(false);
    }

    public DontPressWithParentCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setFocusable(false);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Only pressing is blocked; a release (false) always passes through, so the box can still
        // leave the pressed state.
        if (pressed && ((ViewGroup) getParent()).isPressed()) {
            return;
        }
        super.setPressed(pressed);
    }
}
