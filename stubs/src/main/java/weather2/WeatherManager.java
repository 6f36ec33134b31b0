// Stand-in for Weather2's weather manager (not the real mod): one dimension's storms, as the host adds
// them.
package weather2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WeatherManager {
    private final List<StormObject> storms = new CopyOnWriteArrayList<>();

    public List<StormObject> getStormObjects() {
        return storms;
    }
}
