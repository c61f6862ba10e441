// Stand-in for the SDK's cache manager: keeps the time each key was last written.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class CacheManager {
    public final Map<String, Long> writes = new HashMap<>();

    public static void write(CacheManager owner, String key, long timestamp) {
        owner.writes.put(key, timestamp);
    }
}
