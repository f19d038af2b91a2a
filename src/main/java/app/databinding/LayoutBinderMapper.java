/*
 * Resolves Android data binding objects for this app's forty known layouts by pairing an inflated
 * root view with the binding class that wraps it. A lookup has two stages. First, layoutIds
 * translates the layout resource id to a small local number. Then that number selects a switch
 * case, which checks the view's tag before building the binding. getLayoutId runs the reverse path
 * from a tag string to a resource id, convertBrIdToString names binding variable ids, and
 * collectDependencies gives the framework one more mapper to consult. All tables are static and
 * filled once, when their class initializes.
 */
package app.databinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.signalfestival.R;

import app.databinding2.CartItemBinding;
import app.databinding2.CartItemBindingImpl;
import app.databinding2.CartSummaryBinding;
import app.databinding2.CartSummaryBindingImpl;
import app.databinding2.CheckBoxItemBinding;
import app.databinding2.CounterItemBinding;
import app.databinding2.DetailBindingImpl;
import app.databinding2.EmptyOrderBinding;
import app.databinding2.EventDetailBinding;
import app.databinding2.ImageCellBinding;
import app.databinding2.LandingHeaderBinding;
import app.databinding2.ListCellBindingImpl;
import app.databinding2.ListCellTitleBinding;
import app.databinding2.ListRowBinding;
import app.databinding2.OnboardingBinding;
import app.databinding2.OnboardingBinding2;
import app.databinding2.OnboardingPageBinding;
import app.databinding2.OrderHistoryBinding;
import app.databinding2.OrderItemBindingImpl;
import app.databinding2.OrderListBinding;
import app.databinding2.OrderListBinding2;
import app.databinding2.OrderStatusBinding;
import app.databinding2.OrderSummaryBinding;
import app.databinding2.OrderSummaryBinding2;
import app.databinding2.OrderingVendorCellBinding;
import app.databinding2.QrCodeBinding;
import app.databinding2.RatingBarBinding;
import app.databinding2.RatingDetailBinding;
import app.databinding2.ReceiptPickupBinding;
import app.databinding2.SessionCellBindingImpl;
import app.databinding2.ShimmerListBinding;
import app.databinding2.TextCellBinding;
import app.databinding2.TextCellBinding2;
import app.databinding2.TextItemBinding;
import app.databinding2.TicketsFragmentBinding;
import app.databinding2.TrackItemBinding;
import app.databinding2.ActionCellBinding;
import app.databinding2.VendorItemBinding;
import app.databinding2.VendorItemBinding2;
import app.databinding2.VendorItemBinding3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the androidx DataBinderMapper so the data binding runtime can pass it a layout id and
 * get back a binding, or null when the layout is not one it knows.
 */
public class LayoutBinderMapper extends DataBinderMapper {

  /**
   * Maps each R.layout resource id to a local id from 1 to 40. SparseIntArray.get returns 0 for a
   * missing key, so 0 means "not a known layout" and no entry may ever use 0 as its local id. The
   * initial capacity of 40 matches the number of entries.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(40);

  static {
    // Local ids follow the alphabetical order of the layout names. Each one must match exactly one
    // case label in getDataBinder, so adding a layout means adding an entry here, a case there and
    // a tag in InnerLayoutIdLookup.
    layoutIds.put(R.layout.artist_details_view,
                  1);
    layoutIds.put(R.layout.checkbox,
                  2);
    layoutIds.put(R.layout.choice_view,
                  3);
    layoutIds.put(R.layout.detail_friend_item,
                  4);
    layoutIds.put(R.layout.details_artist_events_item,
                  5);
    layoutIds.put(R.layout.details_event_speakers_item,
                  6);
    layoutIds.put(R.layout.details_link_item,
                  7);
    layoutIds.put(R.layout.details_link_item_view,
                  8);
    layoutIds.put(R.layout.details_rate_list_item,
                  9);
    layoutIds.put(R.layout.details_show_item,
                  10);
    layoutIds.put(R.layout.details_show_tag,
                  11);
    layoutIds.put(R.layout.details_tag_item,
                  12);
    layoutIds.put(R.layout.details_venue_show_item,
                  13);
    layoutIds.put(R.layout.event_details_view,
                  14);
    layoutIds.put(R.layout.go_listview_cell_subtitle,
                  15);
    layoutIds.put(R.layout.onboarding,
                  16);
    layoutIds.put(R.layout.onboarding_dialog_page,
                  17);
    layoutIds.put(R.layout.onboarding_page,
                  18);
    layoutIds.put(R.layout.ordering_cart_layout,
                  19);
    layoutIds.put(R.layout.ordering_confirmation_failure_view,
                  20);
    layoutIds.put(R.layout.ordering_confirmation_success_view,
                  21);
    layoutIds.put(R.layout.ordering_item_cell,
                  22);
    layoutIds.put(R.layout.ordering_item_detail_view,
                  23);
    layoutIds.put(R.layout.ordering_landing_view,
                  24);
    layoutIds.put(R.layout.ordering_order_cart_item_cell,
                  25);
    layoutIds.put(R.layout.ordering_order_detail_layout,
                  26);
    layoutIds.put(R.layout.ordering_order_footer_layout,
                  27);
    layoutIds.put(R.layout.ordering_order_history_cell,
                  28);
    layoutIds.put(R.layout.ordering_order_history_detail_item_cell,
                  29);
    layoutIds.put(R.layout.ordering_order_history_layout,
                  30);
    layoutIds.put(R.layout.ordering_order_item,
                  31);
    layoutIds.put(R.layout.ordering_order_items_view,
                  32);
    layoutIds.put(R.layout.ordering_order_view,
                  33);
    layoutIds.put(R.layout.ordering_vendor_cell,
                  34);
    layoutIds.put(R.layout.ordering_vendor_items_view,
                  35);
    layoutIds.put(R.layout.ordering_vendor_view,
                  36);
    layoutIds.put(R.layout.qr_display_layout,
                  37);
    layoutIds.put(R.layout.receipt_layout,
                  38);
    layoutIds.put(R.layout.tickets_viewpager,
                  39);
    layoutIds.put(R.layout.venue_details_view,
                  40);
  }

  /**
   * Builds the binding for one inflated root view. For example, R.layout.checkbox translates to 2,
   * and case 2 accepts only the tag layout/checkbox_0 and returns a CheckBoxItemBinding. Any other
   * tag throws IllegalArgumentException, and an unknown resource id falls through to return null.
   */
  @Override public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
                                                 int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // Zero means layoutId is absent from layoutIds, so this mapper does not handle the view and
    // the method goes straight to returning null.
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout with no tag is an error, not an unknown layout, so the caller gets an
      // exception instead of null.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There is no default branch. layoutIds holds only the values 1 through 40, and each has a
      // case that either returns or throws, so no known id leaves the switch normally.
      switch (localizedLayoutId) {
        case 1: {
          // The tag is an Object and is compared with equals against the expected string, so a tag
          // that is not a String never matches and ends in the exception below.
          if ("layout/artist_details_view_0".equals(tag)) {
            // Binding class names do not follow the layout names; only this switch decides which
            // class serves each layout, e.g. artist_details_view gets DetailBindingImpl.
            return new DetailBindingImpl(bindingComponent, view);
          }
          // The message carries both the layout name and the received tag, so a mismatched tag can
          // be traced back to its layout.
          throw new IllegalArgumentException(
            "The tag for artist_details_view is invalid. Received: " + tag);
        }
        case 2: {
          if ("layout/checkbox_0".equals(tag)) {
            return new CheckBoxItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for checkbox is invalid. Received: " + tag);
        }
        case 3: {
          if ("layout/choice_view_0".equals(tag)) {
            // choice_view gets VendorItemBinding. VendorItemBinding3 and VendorItemBinding2 serve
            // cases 22 and 31, so the three classes are tied to different layouts and are not
            // interchangeable.
            return new VendorItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for choice_view is invalid. Received: " + tag);
        }
        case 4: {
          if ("layout/detail_friend_item_0".equals(tag)) {
            return new ListCellTitleBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for detail_friend_item is invalid. Received: " + tag);
        }
        case 5: {
          if ("layout/details_artist_events_item_0".equals(tag)) {
            return new ListRowBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for details_artist_events_item is invalid. Received: " + tag);
        }
        case 6: {
          if ("layout/details_event_speakers_item_0".equals(tag)) {
            return new ImageCellBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for details_event_speakers_item is invalid. Received: " + tag);
        }
        case 7: {
          if ("layout/details_link_item_0".equals(tag)) {
            return new TextCellBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for details_link_item is invalid. Received: " + tag);
        }
        case 8: {
          if ("layout/details_link_item_view_0".equals(tag)) {
            return new TrackItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for details_link_item_view is invalid. Received: " + tag);
        }
        case 9: {
          if ("layout/details_rate_list_item_0".equals(tag)) {
            return new RatingBarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for details_rate_list_item is invalid. Received: " + tag);
        }
        case 10: {
          if ("layout/details_show_item_0".equals(tag)) {
            return new ActionCellBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for details_show_item is invalid. Received: " + tag);
        }
        case 11: {
          if ("layout/details_show_tag_0".equals(tag)) {
            return new TextCellBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for details_show_tag is invalid. Received: " + tag);
        }
        case 12: {
          if ("layout/details_tag_item_0".equals(tag)) {
            return new ListCellBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for details_tag_item is invalid. Received: " + tag);
        }
        case 13: {
          if ("layout/details_venue_show_item_0".equals(tag)) {
            return new SessionCellBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for details_venue_show_item is invalid. Received: " + tag);
        }
        case 14: {
          if ("layout/event_details_view_0".equals(tag)) {
            return new EventDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for event_details_view is invalid. Received: " + tag);
        }
        case 15: {
          if ("layout/go_listview_cell_subtitle_0".equals(tag)) {
            return new TextItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for go_listview_cell_subtitle is invalid. Received: " + tag);
        }
        case 16: {
          if ("layout/onboarding_0".equals(tag)) {
            return new OnboardingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for onboarding is invalid. Received: " + tag);
        }
        case 17: {
          if ("layout/onboarding_dialog_page_0".equals(tag)) {
            return new OnboardingPageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for onboarding_dialog_page is invalid. Received: " + tag);
        }
        case 18: {
          if ("layout/onboarding_page_0".equals(tag)) {
            return new OnboardingBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for onboarding_page is invalid. Received: " + tag);
        }
        case 19: {
          if ("layout/ordering_cart_layout_0".equals(tag)) {
            // Two order summary classes are in use: OrderSummaryBinding2 here for the cart layout,
            // and OrderSummaryBinding in case 28 for the history cell.
            return new OrderSummaryBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for ordering_cart_layout is invalid. Received: " + tag);
        }
        case 20: {
          if ("layout/ordering_confirmation_failure_view_0".equals(tag)) {
            return new OrderStatusBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for ordering_confirmation_failure_view is invalid. Received: " + tag);
        }
        case 21: {
          if ("layout/ordering_confirmation_success_view_0".equals(tag)) {
            return new ReceiptPickupBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for ordering_confirmation_success_view is invalid. Received: " + tag);
        }
        case 22: {
          if ("layout/ordering_item_cell_0".equals(tag)) {
            return new VendorItemBinding3(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for ordering_item_cell is invalid. Received: " + tag);
        }
        case 23: {
          if ("layout/ordering_item_detail_view_0".equals(tag)) {
            return new CounterItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for ordering_item_detail_view is invalid. Received: " + tag);
        }
        case 24: {
          if ("layout/ordering_landing_view_0".equals(tag)) {
            return new LandingHeaderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for ordering_landing_view is invalid. Received: " + tag);
        }
        case 25: {
          if ("layout/ordering_order_cart_item_cell_0".equals(tag)) {
            // The cart item cell uses CartItemBindingImpl, while the order history detail cell in
            // case 29 uses CartItemBinding.
            return new CartItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for ordering_order_cart_item_cell is invalid. Received: " + tag);
        }
        case 26: {
          if ("layout/ordering_order_detail_layout_0".equals(tag)) {
            // Cases 26 and 27 pair the detail and footer layouts with CartSummaryBindingImpl and
            // CartSummaryBinding respectively.
            return new CartSummaryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for ordering_order_detail_layout is invalid. Received: " + tag);
        }
        case 27: {
          if ("layout/ordering_order_footer_layout_0".equals(tag)) {
            return new CartSummaryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for ordering_order_footer_layout is invalid. Received: " + tag);
        }
        case 28: {
          if ("layout/ordering_order_history_cell_0".equals(tag)) {
            return new OrderSummaryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for ordering_order_history_cell is invalid. Received: " + tag);
        }
        case 29: {
          if ("layout/ordering_order_history_detail_item_cell_0".equals(tag)) {
            return new CartItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for ordering_order_history_detail_item_cell is invalid. Received: " + tag);
        }
        case 30: {
          if ("layout/ordering_order_history_layout_0".equals(tag)) {
            return new OrderHistoryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for ordering_order_history_layout is invalid. Received: " + tag);
        }
        case 31: {
          if ("layout/ordering_order_item_0".equals(tag)) {
            return new VendorItemBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for ordering_order_item is invalid. Received: " + tag);
        }
        case 32: {
          if ("layout/ordering_order_items_view_0".equals(tag)) {
            return new OrderListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for ordering_order_items_view is invalid. Received: " + tag);
        }
        case 33: {
          if ("layout/ordering_order_view_0".equals(tag)) {
            return new EmptyOrderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for ordering_order_view is invalid. Received: " + tag);
        }
        case 34: {
          if ("layout/ordering_vendor_cell_0".equals(tag)) {
            return new OrderingVendorCellBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for ordering_vendor_cell is invalid. Received: " + tag);
        }
        case 35: {
          if ("layout/ordering_vendor_items_view_0".equals(tag)) {
            return new OrderListBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for ordering_vendor_items_view is invalid. Received: " + tag);
        }
        case 36: {
          if ("layout/ordering_vendor_view_0".equals(tag)) {
            return new ShimmerListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for ordering_vendor_view is invalid. Received: " + tag);
        }
        case 37: {
          if ("layout/qr_display_layout_0".equals(tag)) {
            return new QrCodeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for qr_display_layout is invalid. Received: " + tag);
        }
        case 38: {
          if ("layout/receipt_layout_0".equals(tag)) {
            return new OrderItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for receipt_layout is invalid. Received: " + tag);
        }
        case 39: {
          if ("layout/tickets_viewpager_0".equals(tag)) {
            return new TicketsFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for tickets_viewpager is invalid. Received: " + tag);
        }
        case 40: {
          // This is the highest local id in the table; a new layout would take 41, both here and
          // in layoutIds.
          if ("layout/venue_details_view_0".equals(tag)) {
            return new RatingDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(
            "The tag for venue_details_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for a layout id missing from layoutIds, since every known id returns or throws
    // inside the switch.
    return null;
  }

  /**
   * Overload for a layout whose binding spans several root views. For a known layout id it reads
   * the first view's tag and throws if that tag is null. Otherwise, and for any unknown id, it
   * returns null, because no branch here builds a binding.
   */
  @Override public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
                                                 int layoutId) {
    if (views == null || views.length == 0) {
      // An absent or empty array has no first view to inspect, so the method returns before any
      // table lookup.
      return null;
    }
    // Uses the same resource-to-local translation as the single-view overload, with 0 again
    // meaning the layout is not handled.
    int localizedLayoutId = layoutIds.get(layoutId);
    if (localizedLayoutId > 0) {
      // Only views[0] is inspected; the tags of later views are never read.
      final Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get returns null for a missing key, and unboxing that null straight into an int
    // would throw NullPointerException, so null is turned into 0 first.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The table sits in its own nested class, so it is built the first time convertBrIdToString
   * touches it rather than when LayoutBinderMapper loads, per Java class initialization rules.
   */
  private static class InnerBrLookup {
    /**
     * Eleven entries are put below, matching the initial capacity; the keys are sparse, running
     * from 0 up to 40.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(11);

    static {
      // Id 0 is named _all; each other key maps one variable id to a name such as data, listener
      // or position.
      sKeys.put(0, "_all");
      sKeys.put(6, "data");
      sKeys.put(7, "listener");
      sKeys.put(8, "show");
      sKeys.put(20, "listItem");
      sKeys.put(21, "tag");
      sKeys.put(24, "position");
      sKeys.put(28, "secondaryListener");
      sKeys.put(35, "isShow");
      sKeys.put(37, "speaker");
      sKeys.put(40, "label");
    }
  }

  /**
   * The tag-to-layout map also sits in its own nested class and is built on the first getLayoutId
   * call that gets a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds forty entries, one per layoutIds key. Each tag string here must equal the literal
     * checked in the matching getDataBinder case, or getLayoutId and getDataBinder will disagree
     * about that layout.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(40);

    static {
      // Every key has the form layout/<name>_0, and every value is the resource id of the layout
      // with that same name.
      sKeys.put("layout/artist_details_view_0", R.layout.artist_details_view);
      sKeys.put("layout/checkbox_0", R.layout.checkbox);
      sKeys.put("layout/choice_view_0", R.layout.choice_view);
      sKeys.put("layout/detail_friend_item_0", R.layout.detail_friend_item);
      sKeys.put("layout/details_artist_events_item_0", R.layout.details_artist_events_item);
      sKeys.put("layout/details_event_speakers_item_0", R.layout.details_event_speakers_item);
      sKeys.put("layout/details_link_item_0", R.layout.details_link_item);
      sKeys.put("layout/details_link_item_view_0", R.layout.details_link_item_view);
      sKeys.put("layout/details_rate_list_item_0", R.layout.details_rate_list_item);
      sKeys.put("layout/details_show_item_0", R.layout.details_show_item);
      sKeys.put("layout/details_show_tag_0", R.layout.details_show_tag);
      sKeys.put("layout/details_tag_item_0", R.layout.details_tag_item);
      sKeys.put("layout/details_venue_show_item_0", R.layout.details_venue_show_item);
      sKeys.put("layout/event_details_view_0", R.layout.event_details_view);
      sKeys.put("layout/go_listview_cell_subtitle_0", R.layout.go_listview_cell_subtitle);
      sKeys.put("layout/onboarding_0", R.layout.onboarding);
      sKeys.put("layout/onboarding_dialog_page_0", R.layout.onboarding_dialog_page);
      sKeys.put("layout/onboarding_page_0", R.layout.onboarding_page);
      sKeys.put("layout/ordering_cart_layout_0", R.layout.ordering_cart_layout);
      sKeys.put("layout/ordering_confirmation_failure_view_0", R.layout.ordering_confirmation_failure_view);
      sKeys.put("layout/ordering_confirmation_success_view_0", R.layout.ordering_confirmation_success_view);
      sKeys.put("layout/ordering_item_cell_0", R.layout.ordering_item_cell);
      sKeys.put("layout/ordering_item_detail_view_0", R.layout.ordering_item_detail_view);
      sKeys.put("layout/ordering_landing_view_0", R.layout.ordering_landing_view);
      sKeys.put("layout/ordering_order_cart_item_cell_0", R.layout.ordering_order_cart_item_cell);
      sKeys.put("layout/ordering_order_detail_layout_0", R.layout.ordering_order_detail_layout);
      sKeys.put("layout/ordering_order_footer_layout_0", R.layout.ordering_order_footer_layout);
      sKeys.put("layout/ordering_order_history_cell_0", R.layout.ordering_order_history_cell);
      sKeys.put("layout/ordering_order_history_detail_item_cell_0", R.layout.ordering_order_history_detail_item_cell);
      sKeys.put("layout/ordering_order_history_layout_0", R.layout.ordering_order_history_layout);
      sKeys.put("layout/ordering_order_item_0", R.layout.ordering_order_item);
      sKeys.put("layout/ordering_order_items_view_0", R.layout.ordering_order_items_view);
      sKeys.put("layout/ordering_order_view_0", R.layout.ordering_order_view);
      sKeys.put("layout/ordering_vendor_cell_0", R.layout.ordering_vendor_cell);
      sKeys.put("layout/ordering_vendor_items_view_0", R.layout.ordering_vendor_items_view);
      sKeys.put("layout/ordering_vendor_view_0", R.layout.ordering_vendor_view);
      sKeys.put("layout/qr_display_layout_0", R.layout.qr_display_layout);
      sKeys.put("layout/receipt_layout_0", R.layout.receipt_layout);
      sKeys.put("layout/tickets_viewpager_0", R.layout.tickets_viewpager);
      sKeys.put("layout/venue_details_view_0", R.layout.venue_details_view);
    }
  }
}
