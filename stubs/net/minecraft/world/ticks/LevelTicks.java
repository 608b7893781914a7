// Stand-in for the game (not the real game): scheduled block ticks, run in order when due; one per position and type.
package net.minecraft.world.ticks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;

public class LevelTicks<T> {
    private record Scheduled<T>(BlockPos pos, T type, long due, long order) {
    }

    private final TreeSet<Scheduled<T>> queue = new TreeSet<>((a, b) -> a.due != b.due ? Long.compare(a.due, b.due) : Long.compare(a.order, b.order));
    private final Set<List<Object>> scheduled = new HashSet<>();
    private long order;

    public void schedule(BlockPos pos, T type, long due) {
        if (scheduled.add(List.of(pos.immutable(), type))) queue.add(new Scheduled<>(pos.immutable(), type, due, order++));
    }

    public boolean hasScheduledTick(BlockPos pos, T type) {
        return scheduled.contains(List.of(pos.immutable(), type));
    }

    /** Runs every tick due by {@code now}; ticks scheduled while running wait for a later call. */
    public void tick(long now, BiConsumer<BlockPos, T> ticker) {
        List<Scheduled<T>> due = new ArrayList<>();
        while (!queue.isEmpty() && queue.first().due <= now) {
            Scheduled<T> next = queue.pollFirst();
            scheduled.remove(List.of(next.pos, next.type));
            due.add(next);
        }
        for (Scheduled<T> tick : due) ticker.accept(tick.pos, tick.type);
    }
}
