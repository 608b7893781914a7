// Stand-in for the game's client (not the real game): the level a client shows; its block entities tick on the client.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, int minY, int height) {
        super(dimension, true, minY, height);
    }

    @Override
    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (var entity : getAllEntities()) if (entity instanceof Player player) players.add(player);
        return players;
    }

    /** One client tick: block entity tickers, then entities. */
    public void tick() {
        gameTime++;
        tickBlockEntities();
        tickEntities();
    }
}
