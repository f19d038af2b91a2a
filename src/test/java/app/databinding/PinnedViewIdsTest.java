package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.allevan.signalfestival.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ordering footer finds its views through ViewIds' frozen numbers: the packaged ids must carry them. */
@RunWith(RobolectricTestRunner.class)
public class PinnedViewIdsTest {

    @Test
    public void footerViewsAreFoundByViewIdsNumbers() {
        Context context = RuntimeEnvironment.getApplication();
        View footer = LayoutInflater.from(context).inflate(R.layout.ordering_order_footer_layout, null, false);

        assertEquals(ViewIds.view_cart_layout, R.id.view_cart_layout);
        assertTrue(footer.findViewById(ViewIds.view_cart_layout) instanceof ConstraintLayout);
        assertTrue(footer.findViewById(ViewIds.view_cart_textview) instanceof AppCompatTextView);
        assertTrue(footer.findViewById(ViewIds.cart_price_textview) instanceof AppCompatTextView);
        assertEquals("layout/ordering_order_footer_layout_0", footer.getTag());
    }
}
