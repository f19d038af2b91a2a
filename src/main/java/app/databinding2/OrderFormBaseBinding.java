/*
 * Abstract data-binding base for an ordering cart form. It exposes the layout's recycler, texts,
 * confirm button, four radio options and their group, stateful view and root layout as public
 * final fields, and holds an OrderingCartViewData item. Subclasses supply the views through the
 * constructor and implement setItem; getItem reads the stored field.
 */
package app.databinding2;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingCartViewData;

public abstract class OrderFormBaseBinding extends ViewDataBinding {

    // variables
    protected OrderingCartViewData item;

    public final RecyclerView recyclerView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final Button confirmButton;
    public final RadioButton option1Radio;
    public final RadioButton option2Radio;
    public final RadioButton option3Radio;
    public final RadioButton option4Radio;
    public final StatefulView statefulView;
    public final TextView label1Text;
    public final TextView label2Text;
    public final TextView label3Text;
    public final TextView label4Text;
    public final RadioGroup optionGroup;
    public final TextView label5Text;
    public final TextView label6Text;
    public final ConstraintLayout rootLayout;

    /**
     * Views arrive in a fixed positional order that a subclass must follow exactly. Many
     * parameters share a type, so swapped arguments compile and bind the wrong view.
     */
    protected OrderFormBaseBinding(Object bindingComponent, View root,
                                  int localFieldCount, RecyclerView recyclerView, TextView titleText,
                                  TextView subtitleText, Button confirmButton,
                                  RadioButton option1Radio, RadioButton option2Radio,
                                  RadioButton option3Radio, RadioButton option4Radio, StatefulView statefulView,
                                  TextView label1Text, TextView label2Text, TextView label3Text,
                                  TextView label4Text, ConstraintLayout optionsLayout,
                                  RadioGroup optionGroup, TextView extraText, TextView label5Text, TextView label6Text,
                                  ConstraintLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.confirmButton = confirmButton;
        this.option1Radio = option1Radio;
        this.option2Radio = option2Radio;
        this.option3Radio = option3Radio;
        this.option4Radio = option4Radio;
        this.statefulView = statefulView;
        this.label1Text = label1Text;
        this.label2Text = label2Text;
        this.label3Text = label3Text;
        this.label4Text = label4Text;
        this.optionGroup = optionGroup;
        this.label5Text = label5Text;
        this.label6Text = label6Text;
        this.rootLayout = rootLayout;
    }

    /**
     * Abstract setter that subclasses implement; getItem reads the same item field.
     */
    public abstract void setItem(com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingCartViewData Item);

    /**
     * Returns the item field as is; it is null until something assigns it.
     */
    public OrderingCartViewData getItem() {
        return item;
    }

}
