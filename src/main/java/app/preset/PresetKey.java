/*
 * Immutable identity of one instrument preset that can travel between Android components as a
 * Parcelable. It holds bank and program numbers plus group, name and path strings. Equality
 * compares all five fields and the hash mixes all five, so equal keys always hash alike and work
 * in sets or as map keys.
 */
package app.preset;

import common.CollectionUtils;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.datastore.preferences.protobuf.a_2;

import parcel.PresetKeyCreator;

import v4.DensityUtils;

public final class PresetKey implements Parcelable {
    /**
     * Rebuilds instances from a Parcel, which has to be read in the order writeToParcel writes.
     */
    public static final Parcelable.Creator<PresetKey> CREATOR = new PresetKeyCreator(2);
    public final int bank;
    public final int program;
    public final String group;
    public final String name;
    public final String path;

    public PresetKey(int bank, int program, String group, String name, String path) {
        // Null group, name or path is rejected here, which is what lets hashCode call
        // path.hashCode() directly.
        DensityUtils.checkParameterNotNull(group, "group");
        DensityUtils.checkParameterNotNull(name, "name");
        DensityUtils.checkParameterNotNull(path, "path");
        this.bank = bank;
        this.program = program;
        this.group = group;
        this.name = name;
        this.path = path;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PresetKey)) return false;
        PresetKey key = (PresetKey) other;
        if (bank != key.bank) return false;
        if (program != key.program) return false;
        if (!DensityUtils.areEqual(group, key.group)) return false;
        if (!DensityUtils.areEqual(name, key.name)) return false;
        if (!DensityUtils.areEqual(path, key.path)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from bank, folds in program, group and name through the a_2 helpers with
        // multiplier 31, then adds path's own hash.
        int hash = Integer.hashCode(bank);
        hash = a_2.a(program, hash * 31, 31);
        hash = a_2.c(group, hash, 31);
        hash = a_2.c(name, hash, 31);
        return path.hashCode() + hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Builds JSON-like text. For bank 0, program 5 and group "piano", the builder holds
        // {"bank":0, "program":5, "group":"piano", "name":" before CollectionUtils.concat receives
        // name and the closing quote and brace.
        sb.append("{\"bank\":").append(bank);
        sb.append(", \"program\":").append(program);
        sb.append(", \"group\":\"").append(group);
        sb.append("\", \"name\":\"");
        return CollectionUtils.concat(sb, name, "\"}");
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        DensityUtils.checkParameterNotNull(dest, "dest");
        // This field order is the parcel layout; changing it requires the same change on the
        // reading side.
        dest.writeInt(bank);
        dest.writeInt(program);
        dest.writeString(group);
        dest.writeString(name);
        dest.writeString(path);
    }
}
