/*
 * A SwitchCompat toggle that carries a NotificationOptIns object, set at construction and
 * replaceable later.
 */
package com.allevan.android.goevent.goframework.optinview;

import android.content.Context;

import androidx.appcompat.widget.SwitchCompat;

import com.allevan.android.goevent.goframework.optins.model.NotificationOptIns;

public final class OptInSwitch extends SwitchCompat {
    private NotificationOptIns optIns;

    /**
     * This is the only constructor, so the view is built in code and can't be inflated from layout
     * XML.
     */
    public OptInSwitch(NotificationOptIns optIns, Context context) {
        super(context);
        this.optIns = optIns;
    }

    public final NotificationOptIns getOptIns() {
        return optIns;
    }

    public final void setOptIns(NotificationOptIns value) {
        optIns = value;
    }
}
