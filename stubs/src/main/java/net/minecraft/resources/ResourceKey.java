// Stand-in for Minecraft's ResourceKey (not the real game): names a registry entry, such as a
// dimension.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
