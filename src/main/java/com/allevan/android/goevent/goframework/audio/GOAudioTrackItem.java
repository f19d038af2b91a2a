/*
 * Parcelable description of one playable audio item. It holds a source type, a required URL whose
 * hash becomes the session id, and optional metadata and artwork URLs set after construction.
 * Players read the source URL and session id, and analytics read the title, artist and identifier.
 * Live metadata updates overwrite the title, artist and cover on the same instance. Equality uses
 * type, URL, artist and title, so an item rebuilt with the same values counts as the current one.
 */
package com.allevan.android.goevent.goframework.audio;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

public class GOAudioTrackItem implements Parcelable {

	/**
	 * Rebuilds items through the private Parcel constructor, which must read the fields in the
	 * exact order writeToParcel writes them.
	 */
	public static final Creator<GOAudioTrackItem> CREATOR = new Creator<GOAudioTrackItem>() {
		@Override
		public GOAudioTrackItem createFromParcel(Parcel in) {
			return new GOAudioTrackItem(in);
		}

		@Override
		public GOAudioTrackItem[] newArray(int size) {
			return new GOAudioTrackItem[size];
		}
	};

	private final int sessionId;

	/**
	 * Shared scratch buffer for getFormattedDuration; it is not written to the Parcel.
	 */
	private final StringBuilder timeBuilder = new StringBuilder();

	private String identifier;

	private long trackId;

	private String title;

	private String sourceUrl;

	private long duration;

	private String albumName;

	private String artistName;

	private String artUrl;

	private String coverUrl;

	private String thumbnailUrl;

	private String fallbackCoverUrl;

    /**
     * Never null for items from the public constructor; equals relies on this when it calls
     * other.getUrl().equals.
     */
    private final String url;

    private AudioType audioType;

    private int playbackState;


    public void setArtUrl(String artUrl) {
        this.artUrl = artUrl;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getArtUrl() {
        return artUrl;
    }

    /**
     * Null gives false. Another GOAudioTrackItem matches when type and URL are equal and artist
     * and title match through TextUtils.equals, which treats two nulls as equal. Any other type
     * falls back to Object identity.
     */
    @Override
    public boolean equals(Object o) {
		if (null == o) {
			return false;
		} else if (o instanceof GOAudioTrackItem) {
			GOAudioTrackItem other = (GOAudioTrackItem) o;
			return other.getAudioType() == this.audioType
					&& other.getUrl().equals(this.url)
					&& TextUtils.equals(other.getArtistName(), this.artistName)
					&& TextUtils.equals(other.getTitle(), this.title);
		} else {
			return super.equals(o);
		}
	}

	public String getArtistName() {
		return this.artistName;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

    public String getUrl() {
        return url;
    }

	/**
	 * A null or empty cover URL falls back to fallbackCoverUrl, which may itself be null.
	 */
	public String getCoverOrFallback() {
		return !TextUtils.isEmpty(coverUrl)? coverUrl : fallbackCoverUrl;
	}

    /**
     * Returns the first non-empty value of art, thumbnail and cover URL; the cover is returned
     * even when it is empty or null.
     */
    public String getImageUrl() {
        if(!TextUtils.isEmpty(artUrl)) return artUrl;
        else if(!TextUtils.isEmpty(thumbnailUrl)) return thumbnailUrl;
        else return coverUrl;

    }

    public int getSessionId() {
        return sessionId;
    }

	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Clears the shared builder first, otherwise each call would append to the previous text; a
	 * zero duration gives an empty string.
	 */
	public String getFormattedDuration() {
		timeBuilder.setLength(0);
		AudioUtils.appendDuration(timeBuilder, getDuration());
		return timeBuilder.toString();
	}

	public long getDuration() {
		return duration;
	}

	public long getTrackId() {
	    return trackId;
	}

	public String getTitle() {
		return title;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public boolean isRadio() {
		return audioType.isRadio();
	}

    /**
     * Null fields print as empty text, and Locale.US keeps the %d session id in ASCII digits.
     */
    @Override
    public String toString() {
        return String.format(
                Locale.US,
                "sessionId:%d - mExtraUrl:%s - mAudioType:%s - mArtistName: %s - albumName_: %s - trackName: %s",
                sessionId,
                url == null ? "" : url,
                audioType != null ? audioType.toString() : "",
                artistName == null ? "" : artistName,
                albumName == null ? "" : albumName,
                title == null ? "" : title
        );
    }

    @Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here must match the Parcel constructor exactly, so a new field goes in at the same
	 * position in both.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(sessionId);
		out.writeLong(trackId);
		out.writeString(title);
		out.writeString(sourceUrl);
		out.writeLong(duration);
		out.writeString(albumName);
		out.writeString(artistName);
		out.writeString(artUrl);
		out.writeString(coverUrl);
		out.writeString(thumbnailUrl);
		out.writeString(fallbackCoverUrl);
		out.writeString(url);
		out.writeSerializable(audioType);
        out.writeInt(playbackState);
	}

    /**
     * A null type or URL is rejected; an empty URL is accepted and gives session id -1.
     */
    public GOAudioTrackItem(AudioType type, String extraUrl) {
        if(type == null || extraUrl == null) throw new IllegalArgumentException("Bad arguments");

        this.audioType = type;
        this.url = extraUrl;
        this.sessionId = AudioUtils.getStableId(extraUrl);
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    /**
	 * @param fallbackCoverUrl
	 *            Url of an image used when no cover url is set
	 */
	public void setFallbackCoverUrl(String fallbackCoverUrl) {
		this.fallbackCoverUrl = fallbackCoverUrl;
	}

	public AudioType getAudioType() {
        return audioType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * Reads in writeToParcel order; the session id is restored as written, not recomputed from the
     * URL.
     */
    private GOAudioTrackItem(Parcel in) {
		this.sessionId = in.readInt();
		this.trackId = in.readLong();
		this.title = in.readString();
		this.sourceUrl = in.readString();
		this.duration = in.readLong();
		this.albumName = in.readString();
		this.artistName = in.readString();
		this.artUrl = in.readString();
		this.coverUrl = in.readString();
        this.thumbnailUrl = in.readString();
		this.fallbackCoverUrl = in.readString();
		this.url = in.readString();
        this.audioType = (AudioType) in.readSerializable();
        this.playbackState = in.readInt();
	}

    // the position is not stored
    public void setPosition(long position) {}
}
