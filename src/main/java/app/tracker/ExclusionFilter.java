/*
 * Inverts an AppFilter: an app passes unless its id appears in the inherited id set or in the
 * given set.
 */
package app.tracker;

import java.util.HashMap;
import java.util.HashSet;

public class ExclusionFilter extends AppFilter {
    public ExclusionFilter(HashSet<String> debugLogAppExclusive, HashMap<String, HashSet<String>> specialPlaylistAppExclusive) {
        super(debugLogAppExclusive, specialPlaylistAppExclusive);
    }

    @Override
    public boolean accepts(String appId) {
        return !this.appIds.contains(appId);
    }

    @Override
    public boolean acceptsFrom(HashSet<String> set, String appId) {
        // An empty set accepts every id.
        return !set.contains(appId);
    }
}
