package app.tracker;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Decides which app ids pass: against its own set of ids, or against a given set.
 */
public abstract class AppFilter {
    protected final HashSet<String> appIds;
    protected final HashMap<String, HashSet<String>> appIdsByKey;

    protected AppFilter(HashSet<String> appIds, HashMap<String, HashSet<String>> appIdsByKey) {
        this.appIds = appIds;
        this.appIdsByKey = appIdsByKey;
    }

    public abstract boolean accepts(String appId);

    public abstract boolean acceptsFrom(HashSet<String> set, String appId);
}
