// Stand-in for Minecraft's MinecraftServer: one level and the server thread's task queue, run on its own tick.
package net.minecraft.server;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.server.level.ServerLevel;

public class MinecraftServer implements Executor {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final ServerLevel overworld = new ServerLevel(this);

    public ServerLevel overworld() {
        return this.overworld;
    }

    public Iterable<ServerLevel> m_129785_() {
        return List.of(this.overworld);
    }

    @Override
    public void execute(Runnable task) {
        this.tasks.add(task);
    }

    public void tick() {
        this.overworld.tick();
        for (Runnable task = this.tasks.poll(); task != null; task = this.tasks.poll()) {
            task.run();
        }
    }
}
