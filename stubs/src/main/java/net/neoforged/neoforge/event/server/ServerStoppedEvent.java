// Stand-in for NeoForge's ServerStoppedEvent (not the real loader): posted once the server has stopped.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public final class ServerStoppedEvent extends Event {
}
