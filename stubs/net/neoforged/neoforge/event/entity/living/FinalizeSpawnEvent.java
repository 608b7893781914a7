// Stand-in for the loader (not the real NeoForge): a mob is about to be finalized for spawning; setSpawnCancelled keeps it from spawning.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.ICancellableEvent;

import org.jetbrains.annotations.Nullable;

public class FinalizeSpawnEvent extends MobSpawnEvent implements ICancellableEvent {
    /**
     * These are final with no setters here, unlike NeoForge's event, which lets listeners replace
     * the difficulty and spawn data passed to finalizeSpawn.
     */
    private final DifficultyInstance difficulty;
    private final MobSpawnType spawnType;
    @Nullable
    private final SpawnGroupData spawnData;
    private boolean spawnCancelled;

    public FinalizeSpawnEvent(Mob mob, ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
                              @Nullable SpawnGroupData spawnData) {
        super(mob, level);
        this.difficulty = difficulty;
        this.spawnType = spawnType;
        this.spawnData = spawnData;
    }

    public DifficultyInstance getDifficulty() {
        return difficulty;
    }

    public MobSpawnType getSpawnType() {
        return spawnType;
    }

    @Nullable
    public SpawnGroupData getSpawnData() {
        return spawnData;
    }

    public void setSpawnCancelled(boolean cancel) {
        this.spawnCancelled = cancel;
    }

    public boolean isSpawnCancelled() {
        return spawnCancelled;
    }
}
