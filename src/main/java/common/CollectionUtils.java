package common;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * Only a Collection gives its size without iterating. Any other Iterable gets defaultSize.
     */
    public static int collectionSizeOrDefault(Iterable iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : defaultSize;
    }

    /**
     * Each part goes through StringBuilder.append(Object), so a null part becomes "null".
     */
    public static String concat(Object... parts) {
        return appendAll(new StringBuilder(), parts);
    }

    /**
     * No separator is added; this is the same as concat.
     */
    public static String join(Object... parts) {
        return concat(parts);
    }

    public static StringBuilder newBuilder(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb;
    }

    public static StringBuilder toBuilder(Object text) {
        return newBuilder(text);
    }

    public static String appendAll(StringBuilder sb, Object... parts) {
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * With sb holding "x=", value 5 and end ';' give "x=5;", and sb keeps that text.
     */
    public static String appendAndBuild(StringBuilder sb, int value, char end) {
        return sb.append(value).append(end).toString();
    }

    // fromEnd(list, 1) is the last element
    public static Object fromEnd(List list, int n) {
        // n must be in 1..size; 0 or more than size makes get throw.
        return list.get(list.size() - n);
    }

    /**
     * Compares with null-aware equality. Returns the first match, or -1.
     */
    public static int indexOf(Object[] array, Object value) {
        for (int i = 0; i < array.length; i++) {
            if (Objects.equals(array[i], value)) {
                return i;
            }
        }
        return -1;
    }
}
