package convert;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Files already converted, by source path + target suffix.
public final class ConvertCache {
    /**
     * Concurrent map, since several threads may read and write it. The key is source path and
     * suffix joined with nothing between them.
     */
    public static final Map<String, String> paths = new ConcurrentHashMap<>();

    private ConvertCache() {
    }

    /**
     * An entry whose file has been deleted counts as a miss but stays in the map.
     */
    public static String find(String sourcePath, String suffix) {
        String path = paths.get(sourcePath + suffix);
        return path != null && new File(path).exists() ? path : null;
    }
}
