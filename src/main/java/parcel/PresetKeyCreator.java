package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.preset.PresetKey;
import app.stem.model.MediaItem;

/**
 * One creator for two types: mode 6 builds MediaItem, any other mode builds PresetKey.
 */
public final class PresetKeyCreator implements Parcelable.Creator {
    public final int mode;

    public PresetKeyCreator(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        // The reads must follow the exact order and types in which the item was written to the
        // parcel.
        if (mode == 6) {
            MediaItem item = new MediaItem();
            item.path = source.readString();
            item.displayName = source.readString();
            item.name = source.readString();
            item.duration = source.readLong();
            item.size = source.readLong();
            item.type = source.readInt();
            return item;
        }
        // Two ints, then three strings, in the order they were written.
        return new PresetKey(source.readInt(), source.readInt(), source.readString(), source.readString(), source.readString());
    }

    @Override
    public final Object[] newArray(int size) {
        // The array type must match what createFromParcel builds for the same mode.
        if (mode == 6) {
            return new MediaItem[size];
        }
        return new PresetKey[size];
    }
}
