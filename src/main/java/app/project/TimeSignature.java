/*
 * Holds a time signature as two mutable ints and gives it value equality: equals and hashCode both
 * use the top and bottom values, and toString prints a JSON-like object. For example, 6/8 prints
 * {"topValue":6, "bottomValue":8}.
 */
package app.project;

// 時間記號：拍子時值 (例如4/4拍的4分音符)
public final class TimeSignature {
    public int topValue;   // 拍子數 (分子)
    public int bottomValue; // 基本音符時值 (分母)

    public TimeSignature(int topValue, int bottomValue) {
        this.topValue = topValue;
        this.bottomValue = bottomValue;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"topValue\":");
        sb.append(this.topValue);
        sb.append(", \"bottomValue\":");
        sb.append(this.bottomValue);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, so 4/4 gives 4 * 31 + 4 = 128, and 3/4 gives
        // 97.
        int result = Integer.hashCode(this.topValue);
        result = result * 31 + Integer.hashCode(this.bottomValue);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TimeSignature)) {
            return false;
        } else {
            TimeSignature signature = (TimeSignature) other;
            // The fields are public and mutable, so changing one after the object sits in a
            // hash-based collection makes it unfindable there.
            if (this.topValue != signature.topValue) {
                return false;
            } else {
                return this.bottomValue == signature.bottomValue;
            }
        }
    }
}
