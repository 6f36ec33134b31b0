// Stand-in for Weather2's StormObject (not the real mod): a storm's public state. A new storm is a
// living land storm (stormType 0); the optional fields stay null until the host sets them.
package weather2;

import net.minecraft.world.phys.Vec3;

public final class StormObject {
    public boolean isDead;
    public int levelCurIntensityStage;
    public int stormType;
    public Vec3 pos;
    public Vec3 posGround;
    public Vec3 posBaseFormationPos;
    public Integer maxHeight;
    public Float levelCurStagesIntensity;

    public StormObject(Vec3 pos, int stage) {
        this.pos = pos;
        this.levelCurIntensityStage = stage;
    }
}
