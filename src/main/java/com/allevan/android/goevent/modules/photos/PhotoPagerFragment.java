package com.allevan.android.goevent.modules.photos;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.android.goevent.goframework.provider.MultimediaContract;

/**
 * The pictures of an album full screen, one a page, from the tapped one on.
 */
public class PhotoPagerFragment extends GOFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String[] projection = {"_id", "goevent_id", "image_url"};

    private ViewPager pager;
    private Cursor cursor;
    private int albumId;
    private String albumGoeventId;
    private int startPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments() != null ? getArguments() : Bundle.EMPTY;
        albumId = args.getInt("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID", -1);
        albumGoeventId = args.getString("com.allevan.android.goevent.extra.ALBUM_GOEVENT_ID");
        startPosition = args.getInt("com.allevan.android.goevent.extra.EXTRA_PHOTO_POSITION", 0);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        pager = new ViewPager(inflater.getContext());
        pager.setAdapter(new PhotosPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                trackPhoto(position);
            }
        });
        getActivity().getLoaderManager().restartLoader(259, Bundle.EMPTY, this);
        return pager;
    }

    private void trackPhoto(final int position) {
        if (cursor != null && cursor.moveToPosition(position)) {
            GOAnalyticsManager.Companion.from(getContext())
                    .trackEvent(MetricEvent.PhotoEvents.trackPhotoView(albumGoeventId, cursor.getString(1)));
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        return new CursorLoader(getActivity(), MultimediaContract.PhotosEntry.getUriForAlbumPhotos(albumId), projection, null, null, "sort_order ASC");
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        cursor = data;
        if (pager != null) {
            pager.getAdapter().notifyDataSetChanged();
            pager.setCurrentItem(startPosition, false);
            trackPhoto(pager.getCurrentItem());
        }
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        cursor = null;
        if (pager != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    private class PhotosPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return cursor != null ? cursor.getCount() : 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull final View view, @NonNull final Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (cursor.moveToPosition(position)) {
                ImageLoader.getInstance(container.getContext()).loadAuto(cursor.getString(2), imageView);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull final ViewGroup container, final int position, @NonNull final Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull final Object object) {
            return POSITION_NONE;
        }
    }
}
