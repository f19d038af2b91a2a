/*
 * Shows map search results as MapFooterView rows. Each row takes its title from the item's
 * description and adds an optional subtitle, an icon with fallbacks, an optional rating and a
 * distance shown in a right-side accessory. Rows are recycled through the view's tag, and the
 * distance text comes from LocationTracker, using the activity given at construction.
 */
package com.allevan.android.goevent.modules.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.gcframework.colorfilter.AutoColorDrawable;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.LocationTracker;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.search.location.LocatedSearchItem;
import com.allevan.signalfestival.R;

import app.venue.map.MapFooterView;

import java.util.List;

/**
 * Holds the caller's list reference as given, so its order and indices are those of
 * SearchActivity's results.
 */
public class SearchResultAdapter extends BaseAdapter {

    private Context context;
    private List<LocatedSearchItem> items;
    private FragmentActivity activity;

    public SearchResultAdapter(Context con, List<LocatedSearchItem> items, FragmentActivity fa) {
        context = con;
        this.items = items;
        activity = fa;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Every item reports id 0, so clicks are resolved by position.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup arg2) {
        TextView titleView;
        TextView subTitle;
        ImageView imageView;
        LinearLayout rightAccessoryView;
        View resultView;
        TextView distanceView;
        ImageView distanceImage;

        // A recycled view is its own tag, set when it was first created, so getTag returns the
        // MapFooterView. Its accessory layout is reused if it is a LinearLayout; otherwise a fresh
        // one is inflated.
        if (view != null) {
            resultView = view;
            MapFooterView mapFooterView = (MapFooterView) resultView.getTag();
            titleView = mapFooterView.getTitleView();
            subTitle = mapFooterView.getSubtitle();
            imageView = mapFooterView.getImageView();
            if(mapFooterView.getRightAccessoryLayout() instanceof LinearLayout) {
                rightAccessoryView = (LinearLayout) mapFooterView.getRightAccessoryLayout();
            }else{
                rightAccessoryView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.map_right_footer_view, null);
            }
        }else{
            MapFooterView mapFooterView = new MapFooterView(context);
            resultView = mapFooterView;
            titleView = mapFooterView.getTitleView();
            subTitle = mapFooterView.getSubtitle();
            imageView = mapFooterView.getImageView();
            rightAccessoryView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.map_right_footer_view, null);
            mapFooterView.setTag(resultView);
        }

        LocatedSearchItem map = (LocatedSearchItem) getItem(i);
        titleView.setText(map.getDescription());

        String stringSubTitle = map.getSubtitle();
        if (!TextUtils.isEmpty(stringSubTitle)) {
            subTitle.setText(stringSubTitle);
            subTitle.setVisibility(View.VISIBLE);
        } else {
            subTitle.setVisibility(View.GONE);
        }

        // Photo mode is reset on every bind so a recycled row does not keep Tag mode from a
        // previous item. The item's own icon is used first; failing that, the located icon
        // switches the row to Tag mode, and failing both, a default drawable is loaded in Photo
        // mode.
        MapFooterView.ImageMode imageMode = MapFooterView.ImageMode.Photo;
        ((MapFooterView)resultView).setImageMode(imageMode);
        Drawable icon = map.loadIcon(context);
        if(icon == null){
        	icon = map.loadLocatedIcon(context);
        	if(icon != null){
        		imageMode = MapFooterView.ImageMode.Tag;
        		((MapFooterView)resultView).setImageMode(imageMode);
        	}else{
                icon = ImageLoader.getInstance(context).getFileDrawable("maps_footer_venue_default_image");
        	}
        }
        imageView.setImageDrawable(icon);

        boolean ratingEnabled = ConfigManager.getInstance(context).getBoolean("object_rating_enabled");
        // A rating appears only for located items of rank 0 when the object_rating_enabled config
        // flag is on. The id is parsed with Integer.valueOf, so it must be a decimal integer
        // string. Titles then get one line; otherwise they get two and the rating is hidden.
        if(map.getRank() == 0 && ratingEnabled && map.isLocated()){
        	((MapFooterView)resultView).setRating(4, Integer.valueOf(map.getId()));
            titleView.setMaxLines(1);
        }else{
            titleView.setMaxLines(2);
            ((MapFooterView)resultView).getRatingView().setVisibility(View.GONE);
        }

        // The accessory's text and icon colours are set from theme keys on every bind, before it
        // is attached to the row.
        distanceView = (TextView) rightAccessoryView.findViewById(R.id.map_footer_right_distance_time_text);
        distanceView.setTextColor(ThemeManager.getInstance(context).getColorStateListPair("list_cell_text", "list_cell_text_pressed"));
        distanceImage = (ImageView) rightAccessoryView.findViewById(R.id.map_footer_right_footer_view_image);
        distanceImage.setImageDrawable(new AutoColorDrawable(context, "map_footer_right_distance_icon", "list_cell_text_pressed", "list_cell_text"));
        ((MapFooterView) resultView).setRightAccessoryView(rightAccessoryView);

        // The accessory is hidden when the item has no position or the distance text comes back
        // empty.
        if(map.getLatLng() != null) {
            String text = LocationTracker.getInstance(context).getDistanceText(map.getLatLng(), activity);
            if (text.length() != 0) {
                distanceView.setText(text);
                rightAccessoryView.setVisibility(View.VISIBLE);
            } else {
                rightAccessoryView.setVisibility(View.GONE);
            }
        }else{
            rightAccessoryView.setVisibility(View.GONE);
        }

        return resultView;
    }

}
