package com.obvizo.v2.core.common.music.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * One track announced by an Icecast (ICY) stream. The stream sends, every icy-metaint bytes of
 * audio, a block such as "StreamTitle='Artist - Title';StreamUrl='http://…';": the title holds the
 * artist and the track, separated by " - "; StreamUrl is the cover art when it names an image, the
 * page where the track can be bought otherwise.
 */
public class IceCastMetadata implements Parcelable {
    private final String mArtist;
    private final String mTitle;
    private final String mPurchaseUrl;
    private final String mCoverartUrl;

    public IceCastMetadata(String artist, String title, String purchaseUrl, String coverartUrl) {
        mArtist = artist;
        mTitle = title;
        mPurchaseUrl = purchaseUrl;
        mCoverartUrl = coverartUrl;
    }

    /**
     * The track of one metadata block, or null when the block has no StreamTitle (an empty block
     * only repeats the track on air).
     */
    public static IceCastMetadata parse(String block) {
        String streamTitle = getField(block, "StreamTitle");
        if (streamTitle == null || streamTitle.trim().isEmpty()) {
            return null;
        }
        String artist = "";
        // Only the first " - " splits: "A - B - C" gives artist "A" and title "B - C". Without a
        // separator the artist is "" and the whole text is the title.
        String title = streamTitle.trim();
        int separator = title.indexOf(" - ");
        if (separator >= 0) {
            artist = title.substring(0, separator).trim();
            title = title.substring(separator + 3).trim();
        }
        String streamUrl = getField(block, "StreamUrl");
        if (streamUrl == null || streamUrl.trim().isEmpty()) {
            return new IceCastMetadata(artist, title, null, null);
        }
        streamUrl = streamUrl.trim();
        // Case and any query or fragment are dropped before the extension test, so
        // ".../Cover.JPG?w=300" counts as an image. The stored URL keeps them.
        String path = streamUrl.toLowerCase(Locale.US).replaceAll("[?#].*$", "");
        boolean isImage = path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png") || path.endsWith(".gif") || path.endsWith(".webp");
        // Exactly one of purchase URL and cover URL is set, never both.
        return isImage ? new IceCastMetadata(artist, title, null, streamUrl) : new IceCastMetadata(artist, title, streamUrl, null);
    }

    /**
     * The value of key='value' in the block; values end at the "';" that closes them, so they may
     * hold quotes.
     */
    private static String getField(String block, String key) {
        String start = key + "='";
        int from = block.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        // A value ends at the first "';", so a value holding "';" is cut there. Without one, it
        // ends at the block's last quote. When that quote is the opening one, as in
        // "StreamTitle='abc", the value runs to the end of the block.
        int to = block.indexOf("';", from);
        if (to < 0) {
            to = block.lastIndexOf('\'');
        }
        return to >= from ? block.substring(from, to) : block.substring(from);
    }

    public String getArtist() {
        return mArtist;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPurchaseUrl() {
        return mPurchaseUrl;
    }

    public String getCoverartUrl() {
        return mCoverartUrl;
    }

    /**
     * Two blocks announce the same track when artist and title are the same.
     */
    public boolean isSameTrack(IceCastMetadata other) {
        // Only artist and title count, so the same track with another URL is still the same track.
        return other != null && mArtist.equals(other.mArtist) && mTitle.equals(other.mTitle);
    }

    /**
     * This must read the fields in the order writeToParcel writes them.
     */
    protected IceCastMetadata(Parcel in) {
        mArtist = in.readString();
        mTitle = in.readString();
        mPurchaseUrl = in.readString();
        mCoverartUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mArtist);
        dest.writeString(mTitle);
        dest.writeString(mPurchaseUrl);
        dest.writeString(mCoverartUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IceCastMetadata> CREATOR = new Creator<IceCastMetadata>() {
        @Override
        public IceCastMetadata createFromParcel(Parcel in) {
            return new IceCastMetadata(in);
        }

        @Override
        public IceCastMetadata[] newArray(int size) {
            return new IceCastMetadata[size];
        }
    };
}
