/*
 * Gson-mapped advertisement record: each annotated field takes the JSON key named in its
 * SerializedName, and the numeric state and type codes arrive as strings that the enum annotations
 * match to constants. The per-screen flags are boxed Booleans, so a missing key leaves them null.
 * loadImage turns the type, id, suffix and current language into a file key and fetches the
 * drawable through ImageLoader.
 */
package app.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys.IdProvider;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.LocaleManager;

import java.util.Date;
import java.util.Locale;

public class Ad implements IdProvider {

	public static int defaultPriority = 2;
	/**
	 * loadImage fills this in the order type value, ad id, image suffix, language name, so a
	 * Banner ad 42 with suffix png gives ad_1_42_png_ followed by the language name.
	 */
	private static String imageKeyFormat = "ad_%d_%d_%s_%s";

	public enum AdState2
	{
		@SerializedName("0")
		Inactive(0),

		@SerializedName("1")
		Active(1),

		@SerializedName("2")
		Scheduled(2);

		private int value;

		private AdState2(int val)
		{
			value = val;
		}

		/**
		 * Mirrors the SerializedName codes for callers holding a plain int; any other number gives
		 * null, so callers must check.
		 */
		public static AdState2 fromValue(int value)
		{
			switch (value) {
			case 0:
				return Inactive;

			case 1:
				return Active;

			case 2:
				return Scheduled;

			default:
				return null;
			}
		}

		public int getValue()
		{
			return value;
		}
	}

	public enum AdType
	{
		@SerializedName("1")
		Banner(1),

		@SerializedName("2")
		Interstitial(2);

		private int value;

		private AdType(int val)
		{
			value = val;
		}

		public static AdType fromValue(int value)
		{
			switch (value) {
			case 1:
				return Banner;

			case 2:
				return Interstitial;

			default:
				return null;
			}
		}

		public int getValue()
		{
			return value;
		}
	}
	public enum Screen {
		Undefined,
		Schedule,
		Artists,
		Venues,
		Events,
		Discover,
	}

	@SerializedName("id")
	private int adId;

	@SerializedName("link")
	private String link;

	@SerializedName("weight")
	private int weight;

	@SerializedName("start_datetime")
	private Date startDate;

	@SerializedName("end_datetime")
	private Date endDate;

	@SerializedName("image_suffix")
	private String imageSuffix;

	@SerializedName("ad_type")
	private AdType adType;

	@SerializedName("state")
	private AdState2 state;

	@SerializedName("enabled_on_discover_screen")
	public Boolean enabledOnDiscoverScreen;

	@SerializedName("enabled_on_event_list")
	public Boolean enabledOnEventList;

	@SerializedName("enabled_on_artist_list")
	public Boolean enabledOnArtistList;

	@SerializedName("enabled_on_venue_list")
	public Boolean enabledOnVenueList;

	@SerializedName("enabled_on_show_list")
	public Boolean enabledOnShowList;

	private transient String cachedImageName;

	public Drawable loadImage(Context context) {
		// The key is built at most once per instance and only when a suffix exists. With no suffix
		// the lookup below receives null, and a language change after the first call leaves the
		// stored key unchanged.
		if (imageSuffix != null && cachedImageName == null) {
			// Locale.US keeps the digits ASCII whatever the device locale.
			cachedImageName = String.format(
					Locale.US,
					imageKeyFormat,
					adType.getValue(),
					adId,
					imageSuffix,
					LocaleManager.Companion.getInstance(context).getCurrentLanguageName());
		}
		return ImageLoader.getInstance(context).getFileDrawable(cachedImageName);
	}

	public AdType getAdType() {
		return adType;
	}

	public int getAdId() {
		return adId;
	}

	public String getLink() {
		return link;
	}

	public int getWeight() {
		return weight;
	}

	@Override
	public int getId() {
		// Returns the constant 8 for every ad, independent of adId.
		return 8;
	}

}
