/*
 * Pairs a type string with a TimeSignature and gives the pair value equality, with toString
 * nesting the signature's own JSON-like text. The no-argument constructor leaves both fields null.
 */
package app.project;

import v4.DensityUtils;

public final class TypeSetting {
    public String type;
    public TimeSignature timeSignature;

    public TypeSetting(String type, TimeSignature timeSignature) {
        this.type = type;
        this.timeSignature = timeSignature;
    }

    public TypeSetting() {
    }

    public final String getType() {
        return this.type;
    }

    @Override
    public String toString() {
        // Example output: {"type":"drum", "timeSignature":{"topValue":4, "bottomValue":4}}; the
        // signature is appended through its own toString.
        return "{\"type\":\"" + this.type + "\", \"timeSignature\":" + this.timeSignature + '}';
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so settings that are equal also get the same hash.
        int result = this.type.hashCode();
        result = result * 31 + this.timeSignature.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TypeSetting)) {
            return false;
        } else {
            TypeSetting setting = (TypeSetting) other;
            // The type is checked first and the time signature only when the types match; both
            // fields must match.
            if (!DensityUtils.areEqual(this.type, setting.type)) {
                return false;
            } else {
                return DensityUtils.areEqual(this.timeSignature, setting.timeSignature);
            }
        }
    }
}
