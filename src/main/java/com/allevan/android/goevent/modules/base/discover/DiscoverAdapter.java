/*
 * RecyclerView adapter for the discover list. Each DiscoverItem reports an integer view type, and
 * the adapter maps it to a layout and holder: text section headers (0), event cells (1 and 3), a
 * config-driven divider image (2), a banner image (8) and an ad (9). Theme colors and bitmaps are
 * applied once, when a holder is created; item content is applied on every bind. The adapter also
 * tracks the audio preview of event cells: selectedPosition marks the selected row, and each
 * DiscoverEventItem's count acts as its button state (1 playing, 2 progress, anything else a play
 * button). Play and stop taps are passed to the PlayerListener, and buildPlayIntent turns the
 * selected row into an intent.
 */
package com.allevan.android.goevent.modules.base.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.Ad;
import app.ads2.AdSettings;
import app.ads2.AdViewHolder;
import app.artists.NotificationChannels.EventPhase;

import com.google.android.gms.ads.AdListener;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.listener.BannerClickListener;
import com.allevan.android.goevent.goframework.listener.LinkClickListener;
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.modules.base.audio.AudioHelper;
import com.allevan.android.goevent.modules.base.discover.holders.BannerAdViewHolder;
import com.allevan.android.goevent.modules.base.discover.holders.DiscoverTrackViewHolder;
import com.allevan.android.goevent.modules.base.discover.holders.HeaderViewHolder;
import com.allevan.android.goevent.modules.base.discover.holders.TextViewHolder;
import com.allevan.android.goevent.modules.base.discover.items.DiscoverEventItem;
import com.allevan.android.goevent.modules.base.discover.items.DiscoverImageItem;
import com.allevan.android.goevent.modules.base.discover.items.DiscoverItem;
import com.allevan.android.goevent.modules.base.discover.items.DividerItem;
import com.allevan.android.goevent.modules.base.discover.items.SectionHeaderItem;
import com.allevan.signalfestival.R;

import java.util.ArrayList;

public class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Attached to ad holders. When an ad finishes loading, every row is rebound so the ad cell can
     * show it.
     */
    private class AdLoadListener extends AdListener {

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            notifyDataSetChanged();
        }
    }

    /**
     * Receives taps on event cells. Taps on other row types are not reported.
     */
    public interface ItemClickListener {
        void onItemClick(DiscoverEventItem item);
    }

    /**
     * Receives preview taps. onPlayClicked gets the newly selected item; onStopClicked fires when
     * the selected row is tapped again.
     */
    public interface PlayerListener {
        void onPlayClicked(DiscoverEventItem item);

        void onStopClicked();
    }

    /**
     * Rows in display order. Positions in this list are the values stored in view tags and in
     * selectedPosition.
     */
    protected ArrayList<DiscoverItem> items;
    private Context context;
    private ItemClickListener itemListener;
    private PlayerListener playerListener;
    private Handler handler;
    /**
     * Index of the row whose preview was last chosen, or null. A stop tap keeps it, and only
     * clearSelection resets it.
     */
    private Integer selectedPosition;
    private String sectionKey;
    private String referrer;
    private String flagKey;
    /**
     * The event phase. During shows descriptions, on-air tags and dimming; any other value,
     * including null, shows rank tags instead.
     */
    private EventPhase mode;
    private boolean isDetailHeader;
    private boolean showPlayButton;

    DiscoverAdapter(Context context, boolean isHeader, boolean play, String sectionKey, String flagKey, String referrer) {
        this.context = context;
        // With stable ids enabled, getItemId below returns the position itself, so an id belongs
        // to a slot and not to a particular item.
        this.setHasStableIds(true);
        this.isDetailHeader = isHeader;
        this.showPlayButton = play;
        this.sectionKey = sectionKey;
        this.flagKey = flagKey;
        this.referrer = referrer;
        this.items = new ArrayList<DiscoverItem>();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();
    }

    private String getSectionKeyText() {
        // The config value stored under sectionKey. The divider row opens it as a link.
        return ConfigManager.getInstance(this.context).getValue(this.sectionKey);
    }

    private Boolean isFlagEnabled() {
        return ConfigManager.getInstance(this.context).getBoolean(this.flagKey);
    }

    /**
     * Only swaps the reference. The caller must notify the adapter, and selectedPosition is left
     * as is, so it now indexes into the new list.
     */
    void setItems(ArrayList<DiscoverItem> items) {
        this.items = items;
    }

    /**
     * Returns null when no row is selected. Otherwise it builds the audio intent from the selected
     * item's track and stream URL. The cast holds because selection is only set from event cells
     * of types 1 and 3.
     */
    Intent buildPlayIntent() {
        if (selectedPosition == null) {
            return null;
        }

        DiscoverEventItem item = (DiscoverEventItem) items.get(selectedPosition);

        return AudioHelper.createIntent(context, item.getAudioTrack(), item.getStreamUrl());
    }

    /**
     * Only drops the index. Item counts and bound buttons keep their state until the next bind.
     */
    void clearSelection() {
        selectedPosition = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The type must be one that getLayoutRes handles, or creating the row throws.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DiscoverItem item = items.get(position);
        switch (item.getViewType()) {
            case 0: {
                SectionHeaderItem headerItem = (SectionHeaderItem) item;

                TextViewHolder textHolder = (TextViewHolder) holder;
                textHolder.getText().setText(headerItem.text);
                break;
            }
            case 1:
            case 3: {
                final DiscoverEventItem i = (DiscoverEventItem) item;

                final DiscoverTrackViewHolder discoverHolder = (DiscoverTrackViewHolder) holder;

                // Type 1 cells in a detail header, and type 3 cells when the play button is
                // enabled, get the detail image; all other cells get the discover image. For
                // example, with showPlayButton true, a type 3 cell uses loadDetailImage, while a
                // type 1 cell uses loadDiscoverImage unless isDetailHeader is also true.
                final Boolean isFirstHolder = (isDetailHeader
                        && item.getViewType() == 1);
                final Boolean showPlayBtn = (showPlayButton
                        && item.getViewType() == 3);

                if (!isFirstHolder && !showPlayBtn) {
                    ImageLoader.getInstance(context).loadDiscoverImage(
                            discoverHolder.getImage(), i.getPosition(), i.getId(), i.getVenue()
                    );
                } else {
                    ImageLoader.getInstance(context).loadDetailImage(
                            discoverHolder.getImage(), i.getPosition(), i.getId(), i.getVenue()
                    );
                }
                discoverHolder.getTitle().setText(i.getTitle());
                // Holders are recycled, so each branch sets the tag, subtitle, on-air image and
                // color filter explicitly; otherwise a previous row's state would show through.
                if (mode == EventPhase.During) {
                    discoverHolder.getTag().setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(i.getDescription())) {
                        discoverHolder.getSubtitle().setText(i.getDescription());
                        discoverHolder.getSubtitle().setVisibility(View.VISIBLE);
                    } else {
                        discoverHolder.getSubtitle().setVisibility(View.GONE);
                    }
                    // The on-air tag appears only when the item's priority equals the During
                    // value.
                    if (i.getPriority() == EventPhase.During.getValue()) {
                        discoverHolder.getImageOnAir().setVisibility(View.VISIBLE);
                        discoverHolder.getImageOnAir().setImageDrawable(ImageLoader.getInstance(context).getCachedDrawable("discover_featureditem_onairtag"));
                    } else {
                        discoverHolder.getImageOnAir().setVisibility(View.GONE);
                    }
                    if (i.getPriority() == EventPhase.Before.getValue()) {
                        // A Before-priority item is dimmed. The color 0x88000000 is black with
                        // alpha 0x88 (136 of 255, about 53%), drawn over the image pixels with
                        // SRC_ATOP.
                        discoverHolder.getImage().setColorFilter(0x88000000, PorterDuff.Mode.SRC_ATOP);
                    } else {
                        discoverHolder.getImage().setColorFilter(null);
                    }
                } else {
                    discoverHolder.getSubtitle().setVisibility(View.GONE);
                    discoverHolder.getImageOnAir().setVisibility(View.GONE);
                    discoverHolder.getImage().setColorFilter(null);
                    // A nonzero rank is used directly as the tag's background color. A rank of 0
                    // makes the tag INVISIBLE, which still keeps its space in the layout.
                    if (i.getRank() != 0) {
                        discoverHolder.getTag().setVisibility(View.VISIBLE);
                        discoverHolder.getTag().setBackgroundColor(i.getRank());
                    } else {
                        discoverHolder.getTag().setVisibility(View.INVISIBLE);
                    }
                }
                // The position is stored on the view and read back at click time. Because each
                // bind rewrites it, a recycled holder reports the row it currently shows.
                discoverHolder.itemView.setTag(position);
                discoverHolder.itemView.setOnClickListener(v -> {
                    if (itemListener != null) {
                        final DiscoverItem i1 = items.get((int) v.getTag());
                        if (i1 instanceof DiscoverEventItem) {
                            itemListener.onItemClick((DiscoverEventItem) i1);
                        }
                    }
                });

                // The player button appears only when the item has both a stream URL and an audio
                // track.
                if (i.getStreamUrl() != null && i.getAudioTrack() != null) {
                    discoverHolder.getPlayerButton().setVisibility(View.VISIBLE);
                    discoverHolder.getPlayerButton().setTag(position);
                    discoverHolder.getPlayerButton().setOnClickListener(v -> {
                        Integer tag = (Integer) v.getTag();
                        // There are three cases. Tapping the selected row (say 2) sets it to 0 and
                        // calls onStopClicked, keeping selectedPosition at 2. Tapping row 5 while
                        // 2 is selected sets row 2 to 0 and row 5 to 2, selects 5 and calls
                        // onPlayClicked. Tapping with nothing selected sets the tapped row to 2
                        // and selects it.
                        if (selectedPosition != null) {
                            if (selectedPosition.equals(tag)) {
                                setItemState(selectedPosition, 0);
                                if (playerListener != null) {
                                    playerListener.onStopClicked();
                                }
                            } else {
                                setItemState(selectedPosition, 0);
                                setItemState(tag, 2);
                                selectedPosition = tag;
                                if (playerListener != null) {
                                    playerListener.onPlayClicked((DiscoverEventItem) items.get(selectedPosition));
                                }
                            }
                        } else {
                            setItemState(tag, 2);
                            selectedPosition = tag;
                            if (playerListener != null) {
                                playerListener.onPlayClicked((DiscoverEventItem) items.get(selectedPosition));
                            }
                        }
                    });
                    // Runs before the switch. If this item's stream is the player's current track,
                    // the player's value replaces the count, so the button follows the player
                    // rather than the last tap.
                    updatePlayingState(i);
                    switch (i.getCount()) {
                        case 1:
                            discoverHolder.getPlayerButton().setPlaying(AudioPlayerManager.getInstance(context).isPlaying());
                            // A count of 1 moves the selection to this row, so after a rebind the
                            // selection follows the playing row.
                            selectedPosition = position;
                            break;
                        case 2:
                            discoverHolder.getPlayerButton().showProgress();
                            break;
                        default:
                            discoverHolder.getPlayerButton().showPlayButton();
                            break;
                    }
                } else {
                    discoverHolder.getPlayerButton().setVisibility(View.GONE);
                }
                break;
            }
            case 2: {
                DividerItem dividerItem = (DividerItem) item;
                HeaderViewHolder dividerHolder = (HeaderViewHolder) holder;

                // When the flag is off, the divider holder is left untouched: no image and no
                // click listener are set.
                if (this.isFlagEnabled()) {
                    dividerHolder.getImage().setImageDrawable(ImageLoader.getInstance(context).getCachedDrawable(dividerItem.caption));

                    String sectionKeyText = this.getSectionKeyText();

                    // A null or empty config value leaves the divider without a link.
                    if (sectionKeyText != null && sectionKeyText.length() > 0) {
                        dividerHolder.itemView.setOnClickListener(new LinkClickListener(sectionKeyText, this.referrer)
                        );
                    }
                }
                break;
            }
            case 8: {
                final DiscoverImageItem i = (DiscoverImageItem) item;
                BannerAdViewHolder bannerHolder = (BannerAdViewHolder) holder;

                bannerHolder.getBannerImage().setImageDrawable(i.getDrawable(context));
                final String imageUrl = i.getImageUrl();
                final int imageId = i.getResourceId();
                if (!TextUtils.isEmpty(imageUrl)) {

                    // Clicks open the banner only when it has an image URL.
                    bannerHolder.itemView.setOnClickListener(new BannerClickListener(imageUrl, imageId));
                }
                // A banner view event with the resource id and URL is tracked on every bind, so a
                // banner scrolled back into view is tracked again.
                GOAnalyticsManager.Companion.from(this.context)
                        .trackEvent(MetricEvent.AdEvents.trackBannerView(Integer.toString(i.getResourceId()), i.getImageUrl(), "discover"));

                handler.removeCallbacksAndMessages(null);
                break;
            }
            case 9: {
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                adViewHolder.attachAdView();
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getLayoutRes throws for unknown types before createViewHolder runs, so
        // createViewHolder's null default is not reached from here.
        return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(viewType), parent, false), viewType);
    }

    void setEventPhase(EventPhase eventPhase) {
        this.mode = eventPhase;
    }

    void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * Types 0 and 2 share one layout but get different holder classes in createViewHolder.
     */
    private int getLayoutRes(int viewType) {
        switch (viewType) {
            case 0:
                return R.layout.discover_header;
            case 2:
                return R.layout.discover_header;
            case 1:
            case 3:
                return R.layout.discover_cell;
            case 8:
                return R.layout.banner_ad;
            case 9:
                return R.layout.adview;
            default:
                throw new RuntimeException("unsupported type");
        }
    }

    void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Sets the selected row's state code and rebinds it. For example, 1 shows the playing state
     * and 2 shows progress. Does nothing when nothing is selected.
     */
    void updateSelection(int selectedSong) {
        if (this.selectedPosition != null) {
            setItemState(selectedPosition, selectedSong);
        }
    }

    /**
     * Only changes an item whose stream URL matches the player's current track. Its count is set
     * to the manager's getPosition value, which the bind switch then reads as the state code.
     */
    private void updatePlayingState(DiscoverEventItem item) {
        AudioPlayerManager manager = AudioPlayerManager.getInstance(context);
        GOAudioTrackItem t = manager.getCurrentTrack();
        if (t != null && t.getUrl().equals(item.getStreamUrl())) {
            item.setCount(manager.getPosition());
        }
    }

    /**
     * The parameter hides the field of the same name. Non-event rows are ignored, and for event
     * rows notifyItemChanged rebinds the row so the new count reaches the button.
     */
    private void setItemState(int selectedPosition, int count) {
        DiscoverItem item = items.get(selectedPosition);
        if (item instanceof DiscoverEventItem) {
            ((DiscoverEventItem) item).setCount(count);
            notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Runs once per holder, so the colors, overlay bitmap and content description set here persist
     * across binds. Holder-specific content is set in onBindViewHolder.
     */
    private RecyclerView.ViewHolder createViewHolder(View root, int viewType) {
        switch (viewType) {
            case 0:
                TextViewHolder textHolder = new TextViewHolder(root);
                textHolder.getText().setTextColor(ThemeManager.getInstance(context).getColorValue("discover_sectionHeader_text"));
                textHolder.getText().setBackgroundColor(ThemeManager.getInstance(context).getColorValue("discover_sectionHeader_background"));

                return textHolder;
            case 2:
                HeaderViewHolder dividerHolder = new HeaderViewHolder(root, context);

                ThemeManager themeManager = ThemeManager.getInstance(context);
                dividerHolder.getForeground()
                        .setForeground(themeManager.getStateDrawable("transparent", "autocolor_pressed"));
                return dividerHolder;
            case 1:
            case 3:
                final DiscoverTrackViewHolder discoverHolder = new DiscoverTrackViewHolder(root);

                ThemeManager themeManagerTrack = ThemeManager.getInstance(context);
                discoverHolder.getForeground()
                        .setForeground(themeManagerTrack.getStateDrawable("transparent", "autocolor_pressed"));

                // The player button's accessibility label comes from TextManager by numeric key.
                discoverHolder.getPlayerButton()
                        .setContentDescription(TextManager.getInstance(context)
                                .getText(101700));

                // The overlay bitmap depends on isDetailHeader, which is fixed at construction, so
                // all cells of one adapter share it.
                if (isDetailHeader) {
                    discoverHolder.getImageOverlay().setImageBitmap(
                            ImageLoader.getInstance(context).getBitmap("detail_header_overlay")
                    );
                } else {
                    discoverHolder.getImageOverlay().setImageBitmap(
                            ImageLoader.getInstance(context).getBitmap("discover_featuredinfo_background")
                    );
                }
                discoverHolder.getTitle()
                        .setTextColor(ThemeManager.getInstance(context).getColorValue("overlay_text"));
                discoverHolder.getSubtitle()
                        .setTextColor(ThemeManager.getInstance(context).getColorValue("overlay_text"));
                // This is the initial subtitle visibility for new holders. Event cell binds in
                // both phases set it again.
                if (mode != EventPhase.During) {
                    discoverHolder.getSubtitle().setVisibility(View.GONE);
                }
                return discoverHolder;
            case 8:
                BannerAdViewHolder bannerHolder = new BannerAdViewHolder(root);
                ThemeManager themeManagerBanner = ThemeManager.getInstance(context);
                bannerHolder.getForeground().setForeground(
                        themeManagerBanner.getStateDrawable("transparent", "autocolor_pressed")
                );
                return bannerHolder;
            case 9:
                // Each ad holder gets its own AdLoadListener, so any loaded ad refreshes the whole
                // list.
                return new AdViewHolder(root, context,
                        new AdLoadListener(),
                        AdSettings.INSTANCE.getAdTitle(context, Ad.Screen.Discover)
                );
            default:
                return null;
        }
    }
}
