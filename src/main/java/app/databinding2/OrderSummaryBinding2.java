/*
 * Binds an order summary form to cart view data: the cart's item list, subtotal, total, total
 * money, tip text and tip visibility, plus several fixed text keys. setItem stores the cart in the
 * item field, sets bit 0x1 and requests a rebind, and invalidateAll sets bit 0x2. executeBindings
 * reads all cart values in one block and writes them under mask 0x3, so both a new cart and a full
 * refresh update them. The fixed keys are written only under 0x2.
 */
package app.databinding2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class OrderSummaryBinding2 extends OrderFormBaseBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Views with no binding expressions are found by id and placed at slots 11 to 19: the
        // total summary and tip layouts, the tip text, the radio group and its four buttons, and
        // the state view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.allevan.signalfestival.R.id.total_summary_layout, 11);
        sViewsWithIds.put(com.allevan.signalfestival.R.id.tip_layout, 12);
        sViewsWithIds.put(com.allevan.signalfestival.R.id.tip_textview, 13);
        sViewsWithIds.put(com.allevan.signalfestival.R.id.tip_radio_group, 14);
        sViewsWithIds.put(com.allevan.signalfestival.R.id.radio_button_1, 15);
        sViewsWithIds.put(com.allevan.signalfestival.R.id.radio_button_2, 16);
        sViewsWithIds.put(com.allevan.signalfestival.R.id.radio_button_3, 17);
        sViewsWithIds.put(com.allevan.signalfestival.R.id.radio_button_4, 18);
        sViewsWithIds.put(com.allevan.signalfestival.R.id.stateView, 19);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;

    private long mDirtyFlags = -1L;

    public OrderSummaryBinding2(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final android.view.View root) {
        // Twenty slots: 0 is the root layout, 1 the recycler, 2 to 9 text views, 10 the button,
        // and 11 to 19 come from the id table. The private constructor casts each slot to the type
        // the matching superclass parameter expects, so slot order and parameter order must agree.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private OrderSummaryBinding2(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[8]
                , (android.widget.Button) bindings[10]
                , (android.widget.RadioButton) bindings[15]
                , (android.widget.RadioButton) bindings[16]
                , (android.widget.RadioButton) bindings[17]
                , (android.widget.RadioButton) bindings[18]
                , (com.allevan.android.goevent.gcframework.widget.StatefulView) bindings[19]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
                , (android.widget.RadioGroup) bindings[14]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
        );
        // Tags are cleared only on views taken from tagged slots 0 to 10; views from the id table
        // are left as found.
        this.recyclerView.setTag(null);
        this.subtitleText.setTag(null);
        this.confirmButton.setTag(null);
        this.titleText.setTag(null);
        mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.label1Text.setTag(null);
        this.label2Text.setTag(null);
        this.label3Text.setTag(null);
        this.label4Text.setTag(null);
        this.label5Text.setTag(null);
        this.label6Text.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // setItem sets only 0x1 and never this bit, so the fixed keys are written once unless
            // invalidateAll is called again.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 4 is accepted; any other id returns false and changes nothing.
        if (4 == variableId) {
            setItem((com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingCartViewData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingCartViewData Item) {
        this.item = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String subtotalText = null;
        java.lang.String money = null;
        java.lang.String totalText = null;
        java.lang.String tipText = null;
        java.util.List<com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingCartItemViewData> itemsList = null;
        com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingCartViewData item = this.item;
        int tipVisibility = 0;

        // With a null cart every local keeps its default: the texts and list become null and
        // tipVisibility stays 0, which is View.VISIBLE, so label3Text and label4Text are shown.
        if ((dirtyFlags & 0x3L) != 0) {
            if (item != null) {
                // read item.subtotalText
                subtotalText = item.getSubtotalText();
                // read item.totalMoney
                money = item.getTotalMoney();
                // read item.totalText
                totalText = item.getTotalText();
                // read item.tipText
                tipText = item.getTipText();
                // read item.tipVisibility
                tipVisibility = item.getTipVisibility();
                // read item.items
                itemsList = item.getItems();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            com.allevan.android.goevent.goframework.binding.RecyclerViewBindings.bindList(this.recyclerView, itemsList);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, subtotalText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label1Text, money);
            // One tipVisibility value drives both label3Text and label4Text; label3Text also gets
            // the total text, while label4Text's text comes from a fixed key below.
            this.label3Text.setVisibility(tipVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label3Text, totalText);
            this.label4Text.setVisibility(tipVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label5Text, tipText);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // The button and the title text are both set from the same key.
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextFromKey(this.confirmButton, java.lang.Integer.valueOf(250029));
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextFromKey(this.titleText, java.lang.Integer.valueOf(250029));
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextFromKey(this.label2Text, java.lang.Integer.valueOf(250026));
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextFromKey(this.label4Text, java.lang.Integer.valueOf(250027));
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextFromKey(this.label6Text, java.lang.Integer.valueOf(250061));
        }
    }
}
