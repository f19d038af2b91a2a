/*
 * A MoneyChoiceView variant whose only change is returning the checkbox money layout from
 * getLayout.
 */
package com.allevan.android.goevent.modules.ordering.view;

import android.content.Context;

import com.allevan.signalfestival.R;

public final class CheckboxMoneyView extends MoneyChoiceView {

    public CheckboxMoneyView(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.checkbox_money_layout;
    }

}
