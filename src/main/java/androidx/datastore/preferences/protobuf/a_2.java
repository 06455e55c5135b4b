package androidx.datastore.preferences.protobuf;

public abstract class a_2 {
    /**
     * One hash step: value 5, hash 0 and multiplier 31 give 155; overflow wraps silently.
     */
    public static int a(int value, int hash, int multiplier) {
        return (hash + Integer.hashCode(value)) * multiplier;
    }

    public static int c(String value, int hash, int multiplier) {
        return (hash + value.hashCode()) * multiplier;
    }
}
