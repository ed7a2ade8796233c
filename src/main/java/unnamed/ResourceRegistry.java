package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records which class holds a resource registered under a logical name, such as
 * "com.talvitec.msc", until it releases it.
 */
final class ResourceRegistry {
    private static final Map<String, Class<?>> OWNERS = new ConcurrentHashMap<>();

    private ResourceRegistry() {
    }

    static void register(Class<?> owner, String name) {
        // A later registration under the same name replaces the earlier owner.
        OWNERS.put(name, owner);
    }

    static void unregister(Class<?> owner, String name) {
        // The entry is removed only while this class still owns the name, so a late release cannot
        // drop a newer owner.
        OWNERS.remove(name, owner);
    }
}
