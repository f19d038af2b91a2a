/*
 * Lists the enabled map entries from MapManager, sorted by count, as large cells with thumbnails,
 * and opens the matching map screen on a tap. onCreateView builds the adapter. It then either
 * shows the list and registers as a map listener, or shows an empty state when no entry is
 * enabled; onDestroyView unregisters. The fragment object is retained across configuration changes
 * while its views are rebuilt.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import app.artists.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.manager.map.MapManager;
import com.allevan.android.goevent.goframework.manager.map.model.ObjectRatingInfo;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.signalfestival.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ItemListFragment extends GOFragment implements AdapterView.OnItemClickListener, MapManager.MapListener {

	Handler mUIThread = new Handler();
	
    private ItemAdapter mAdapter;


    @Override
	public MetricEvent getViewMetric() {
		return MetricEvent.MapEvents.trackListView();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.go_list_with_state, container, false);

        // create adapter
        List<ObjectRatingInfo> ratings = MapManager.getInstance(this.getContext()).getMapList();
        
        // Only enabled ratings are kept, and the adapter gets this filtered copy rather than
        // MapManager's list.
        List<ObjectRatingInfo> enabledRatings = new ArrayList<ObjectRatingInfo>();
        for (ObjectRatingInfo r : ratings) {
            if (r.getEnabled())
                enabledRatings.add(r);
        }

        // Ascending by count: counts 5, 2, 9 are listed as 2, 5, 9.
        Collections.sort(enabledRatings, new Comparator<ObjectRatingInfo>() {
            @Override
            public int compare(ObjectRatingInfo lhs, ObjectRatingInfo rhs) {
                return lhs.getCount() - rhs.getCount();
            }
        });
        
        mAdapter = new ItemAdapter(getActivity(), enabledRatings);

        // get the listview
        ListView list = (ListView)root.findViewById(android.R.id.list);
        ThemeManager.getInstance(getContext()).removeDivider(list);
        
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        
        // set empty view
        if (enabledRatings.size() == 0) {
        	list.setVisibility(View.GONE);

        	StatefulView statefulView = (StatefulView)root.findViewById(R.id.stateful_view);
        	statefulView.setEmptyTitle(
        			TextManager.getInstance(getContext()).getText(50715));
        	statefulView.setEmptyImageResource("design_general_empty");
        	statefulView.setState(667);
        	statefulView.setVisibility(View.VISIBLE);
        } else
        	MapManager.getInstance(this.getContext()).addListener(this);
        
        return root;
        
    }

    @Override
    public void onDestroyView() {
        MapManager.getInstance(this.getContext()).removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // Positions match the adapter directly because this list has no header row.
        ObjectRatingInfo ri = mAdapter.getItem(position);
        if (ri != null) {
			// The map destination is resolved from the object id as a string, and transition
			// animation is turned off for the opened fragment.
			DeepLinkRouter.Destination dest =
					DeepLinkRouter.resolveMapsDestination(getContext(), String.valueOf(ri.getObjectId()));
			dest.arguments.putBoolean("com.allevan.android.goevent.fragment.ARGS_NO_TRANSITION_ANIMATION", true);
			startFragment(this, dest.getFragmentClass(), dest.arguments);
        }
    }


	
    private static class ItemAdapter extends ArrayAdapter<ObjectRatingInfo> {
        
        public ItemAdapter(Context context, List<ObjectRatingInfo> items) {
            // Resource id 0 is never inflated because getView creates its own ListCell views.
            super(context, 0, items);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            Context context = getContext();            
            // Reused rows arrive as convertView and are ListCells made here, so the cast holds;
            // new cells get the large size once.
            ListCell v = (ListCell)convertView;
            if (v == null) {
                v = new ListCell(context);
                v.setSize(ListCell.CellSize.Large);
            }
            ObjectRatingInfo ri = getItem(position);
            v.setTitle(ri.getObjectName());
            // Visible entries decode their thumbnail stream. If opening it throws IOException, or
            // the entry is not visible, the cached default map image is shown instead.
            if (ri.getVisible()) {
                try {
                    InputStream s = MapManager.getInstance(context).openThumbnail(context, ri.getObjectId());
                    v.getImageView().setImageBitmap(BitmapFactory.decodeStream(s));
                } catch (IOException ignored) {
                    v.getImageView().setImageDrawable(ImageLoader.getInstance(context).getCachedDrawable("maps_googlemap_default"));
                }
            }
            else {
                v.getImageView().setImageDrawable(ImageLoader.getInstance(context).getCachedDrawable("maps_googlemap_default"));
            }
            // Center crop fills the image view whichever image was chosen.
            v.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            
            return v;
        }
    }
}
