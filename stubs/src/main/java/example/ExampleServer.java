// Example server: plays the host's part around the Mimic mod as Forge's dedicated server does, and prints what the mod does.
package example;

import de.maxhenkel.voicechat.Voicechat;

import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

public final class ExampleServer {
    private ExampleServer() {
    }

    // Arguments: what stands near the player (door, bed, window or none), then WAV files the player says into his microphone
    public static void main(String[] args) throws Exception {
        ModLoader.loadMods();
        Voicechat voicechat = new Voicechat();
        voicechat.loadPlugins();
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
            System.out.println("Entity type " + ForgeRegistries.ENTITY_TYPES.getKey(type) + ": " + type.width + " x " + type.height + ", " + type.category
                    + ", attributes " + ModLoader.ATTRIBUTES.get(type).values());
        }
        System.out.println("Spawn Eggs tab: " + ModLoader.SPAWN_EGGS_TAB.entries.stream().map(ForgeRegistries.ITEMS::getKey).toList());
        System.out.println("Sound events: " + ForgeRegistries.SOUND_EVENTS.getValues().size());

        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(-20, 0, -20), new BlockPos(20, 0, 20))) {
            level.setBlock(pos, Blocks.STONE);
        }
        String thing = args.length > 0 ? args[0] : "none";
        Block block = switch (thing) {
            case "door" -> Blocks.OAK_DOOR;
            case "bed" -> Blocks.RED_BED;
            case "window" -> Blocks.GLASS;
            default -> null;
        };
        if (block != null) {
            level.setBlock(new BlockPos(3, 1, 0), block);
        }
        ServerPlayer player = level.addPlayer("Steve", 0.5, 1.0, 0.5);
        System.out.println("World: a stone floor at y 0, Steve at (0.5, 1, 0.5) looking south, " + (block == null ? "nothing near him" : "a " + thing + " at (3, 1, 0)"));

        for (Item egg : ModLoader.SPAWN_EGGS_TAB.entries) {
            ItemStack stack = new ItemStack(egg, 1);
            System.out.println("Steve uses " + ForgeRegistries.ITEMS.getKey(egg) + " on the floor at (-2, 0, 2): " + egg.m_6225_(new UseOnContext(level, player, stack, new BlockPos(-2, 0, 2), Direction.UP)));
            server.tick();
            System.out.println("  a Mimic of the " + ForgeRegistries.ITEMS.getKey(egg).m_135815_().split("_")[0] + " variant stands at " + mimics(level).get(mimics(level).size() - 1).m_20183_()
                    + "; stack left: " + stack.getCount());
        }
        System.out.println("The eggs' Mimics left after " + tickUntil(server, () -> mimics(level).isEmpty()) + " ticks with no one talking");

        // An encounter's Mimic is of a random variant: wait for one that is not silent
        boolean silent = true;
        while (silent) {
            int soundsBefore = level.playedSounds.size();
            int ticks = tickUntil(server, () -> !mimics(level).isEmpty());
            Mob mimic = mimics(level).get(0);
            silent = level.playedSounds.size() == soundsBefore;
            System.out.printf("After %d more ticks (%d s) Steve's encounter timer spawned a Mimic at %s, %.1f blocks from him: %s%n", ticks, ticks / 20,
                    mimic.m_20183_(), Math.sqrt(mimic.m_20280_(player)), silent ? "the silent variant" : "it plays the sound above");
            for (int index = 1; index < args.length && !silent; index++) {
                System.out.println("Steve says " + args[index] + " into his microphone");
                int heardBefore = level.playedSounds.size();
                voicechat.speak(player, Path.of(args[index]));
                // The server goes on ticking (20 a second) while the plug-in listens
                for (int tick = 0; tick < 200 && level.playedSounds.size() == heardBefore; tick++) {
                    server.tick();
                    Thread.sleep(50);
                }
                System.out.println(level.playedSounds.size() > heardBefore ? "  the Mimic answered above" : "  no answer");
                if (mimics(level).isEmpty()) {
                    System.out.println("  the Mimic has left after its last exchange");
                }
            }
            System.out.println("It left after " + tickUntil(server, () -> mimics(level).isEmpty()) + " more ticks");
        }
        level.logOut(player);
        voicechat.disconnect(player);
        System.out.println("Steve logged out and left voice chat");
    }

    private static List<Mob> mimics(ServerLevel level) {
        return level.m_6443_(Mob.class, new AABB(-1000, -100, -1000, 1000, 400, 1000), mob -> true);
    }

    private static int tickUntil(MinecraftServer server, BooleanSupplier done) {
        int ticks = 0;
        while (!done.getAsBoolean()) {
            server.tick();
            ticks++;
        }
        return ticks;
    }
}
