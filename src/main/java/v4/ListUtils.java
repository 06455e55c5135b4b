package v4;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class ListUtils {
    private ListUtils() {
    }

    /**
     * Object arrays are wrapped as a fixed-size list view over the same array. Anything else is
     * cast, so a primitive array or another non-Iterable throws ClassCastException.
     */
    public static Iterable asIterable(Object items) {
        if (items instanceof Object[]) {
            return Arrays.asList((Object[]) items);
        }
        return (Iterable) items;
    }

    public static List toList(Iterable items) {
        ArrayList list = new ArrayList();
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }

    /**
     * Sorts a fresh copy, so the source is never reordered. List.sort is stable, so equal items
     * keep their order.
     */
    public static List sortedWith(Iterable items, Comparator comparator) {
        List list = toList(items);
        list.sort(comparator);
        return list;
    }

    public static List filter(Iterable items, Function1 predicate) {
        ArrayList list = new ArrayList();
        for (Object item : items) {
            // A null or non-Boolean result from the predicate counts as false and drops the item.
            if (Boolean.TRUE.equals(predicate.invoke(item))) {
                list.add(item);
            }
        }
        return list;
    }

    public static ArrayList plus(Iterable first, Collection second) {
        ArrayList list = new ArrayList(toList(first));
        list.addAll(second);
        return list;
    }

    /**
     * Stops at the shorter input, so 3 and 2 items give 2 pairs and the extra item is dropped.
     */
    public static ArrayList zip(Iterable first, Iterable second) {
        ArrayList list = new ArrayList();
        Iterator a = first.iterator();
        Iterator b = second.iterator();
        while (a.hasNext() && b.hasNext()) {
            list.add(new Pair(a.next(), b.next()));
        }
        return list;
    }

    /**
     * Returns null both for an empty list and for a list whose first element is null.
     */
    public static Object firstOrNull(List list) {
        return list.isEmpty() ? null : list.get(0);
    }


    // Kotlin's joinToString$default: mask bits pick the defaults for prefix (2), postfix (4), transform (8 and up)
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        // A null prefix or postfix adds nothing. A null transform falls back to String.valueOf, so
        // null items print as "null".
        StringBuilder sb = new StringBuilder(prefix == null ? "" : prefix);
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(separator);
            }
            first = false;
            sb.append(transform == null ? String.valueOf(item) : String.valueOf(transform.invoke(item)));
        }
        return sb.append(postfix == null ? "" : postfix).toString();
    }
}
