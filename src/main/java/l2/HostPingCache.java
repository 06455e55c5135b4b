package l2;

import java.util.LinkedHashMap;

public final class HostPingCache {
    /**
     * Shared by the whole process; LinkedHashMap keeps insertion order and is not synchronized.
     */
    public static final LinkedHashMap hosts = new LinkedHashMap();
}
