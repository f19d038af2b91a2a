package app.ui.favorites;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.provider.AbstractCursorLoader.DataListener;
import com.allevan.android.goevent.goframework.provider.AdInsertingProvider;

import app.ads.Ad;
import app.ads2.AdSettings;

/**
 * Artists of the list screen, in the sort order the user picked, with the artists' ad.
 */
public class ArtistListLoader extends AdInsertingProvider {

	public ArtistListLoader(FragmentActivity activity, DataListener listener) {
		super(activity, listener);
	}

	@Override
	public String getRequest() {
		return "SELECT Artists._id AS Id, Artists.title AS Title, Artists.subtitle AS Subtitle, 2 AS ObjectType, "
				+ "Artists.photo_suffix AS PhotoSuffix, Artists.sort_order AS SortOrder, Artists.tags AS Tags, "
				+ "CASE WHEN LOWER(Artists.title) LIKE 'the %%' THEN REPLACE(LOWER(Artists.title), 'the ', '') ELSE LOWER(Artists.title) END AS TitleOrder "
				+ "FROM Artists ##TAG_FILTER## ORDER BY ##SORT_ORDER##";
	}

	@Override
	public int getLoaderId() {
		return 5;
	}

	@Override
	public int getDefaultObjectType() {
		return 2;
	}

	@Override
	public Ad.Screen getAdType() {
		return Ad.Screen.Artists;
	}

	@Override
	public boolean isAdEnabled(Context context) {
		return AdSettings.INSTANCE.isAdEnabled(context, AdSettings.AdSection.Artists);
	}

	@Override
	public int getAdOffset(Context context) {
		return Integer.parseInt(TextManager.getInstance(context).getText(501503));
	}
}
