/*
 * Holds a media file's path, size, name, display name, duration and type, and lets it cross
 * Android component boundaries as a Parcelable. The duration is fetched lazily on first request
 * and kept in the field. The display name falls back to the path when none was set.
 */
package app.stem.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.audio.AudioItem;

import parcel.PresetKeyCreator;

import download.FileUtils;

import java.io.File;

import v4.DensityUtils;

public class MediaItem implements AudioItem, MediaRef, Parcelable {
    public static final Parcelable.Creator<MediaItem> CREATOR = new PresetKeyCreator(6);

    public int type;

    public long duration;

    public long size;

    public String path;

    public String displayName;

    public String name;

    /**
     * The size is read from disk right away, and a missing file gives 0 because File.length
     * returns 0 in that case.
     */
    public MediaItem(String str) {
        this.type = 8;
        this.path = str;
        this.size = new File(str).length();
        this.name = FileUtils.getBaseName(str);
    }

    // the duration is looked up once and cached
    public final long getDuration() {
        // Zero also means not yet known, so media whose lookup returns 0 is looked up again on
        // every call.
        if (this.duration == 0) {
            this.duration = DensityUtils.getMediaDuration(this.path);
        }
        return this.duration;
    }

    public final String getDisplayName() {
        String str = this.displayName;
        if (str == null) {
            return this.path;
        }
        return str;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Every field keeps its default here, so type is 0, unlike the other two constructors, which
     * set 8.
     */
    public MediaItem(int i) {
    }

    public int getType() {
        return this.type;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Fields are written as path, displayName, name, duration, size, type, and the reading
        // side behind CREATOR must read them in this same order.
        parcel.writeString(this.path);
        parcel.writeString(this.displayName);
        parcel.writeString(this.name);
        parcel.writeLong(this.duration);
        parcel.writeLong(this.size);
        parcel.writeInt(this.type);
    }

    public MediaItem() {
        this.type = 8;
    }
}
