/*
 * A MoneyChoiceView variant whose only change is returning the radio money layout from getLayout.
 */
package com.allevan.android.goevent.modules.ordering.view;

import android.content.Context;

import com.allevan.signalfestival.R;

public final class RadioMoneyView extends MoneyChoiceView {

    public RadioMoneyView(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.radio_money_layout;
    }

}
