/*
 * Holds the latest tornado snapshots per dimension key in a concurrent map; update replaces a
 * dimension's whole list, and get yields an empty list for any dimension without one.
 */
package com.lanvenex.createweather2compat;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

final class TornadoSnapshotStore {
    private final Map<ResourceKey<Level>, List<TornadoSnapshot>> snapshots = new ConcurrentHashMap<>();

    void update(Level level, List<TornadoSnapshot> storms) {
        // Empty input drops the entry instead of storing an empty list.
        if (storms.isEmpty()) {
            snapshots.remove(level.dimension());
        } else {
            snapshots.put(level.dimension(), List.copyOf(storms));
        }
    }

    List<TornadoSnapshot> get(Level level) {
        return snapshots.getOrDefault(level.dimension(), List.of());
    }

    void clear() {
        snapshots.clear();
    }
}
