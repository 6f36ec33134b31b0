// Stand-in for Weather2's ServerTickHandler (not the real mod): the weather manager of each dimension.
package weather2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class ServerTickHandler {
    private static final Map<ResourceKey<Level>, WeatherManager> MANAGERS = new ConcurrentHashMap<>();

    private ServerTickHandler() {
    }

    /** Null where the dimension has no manager. */
    public static WeatherManager getWeatherManagerFor(ResourceKey<Level> dimension) {
        return MANAGERS.get(dimension);
    }

    /** The host's side: the dimension's manager, made on first use. */
    public static WeatherManager addWeatherManager(ResourceKey<Level> dimension) {
        return MANAGERS.computeIfAbsent(dimension, key -> new WeatherManager());
    }
}
