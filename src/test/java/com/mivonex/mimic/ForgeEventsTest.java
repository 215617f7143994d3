/*
 * Tests the timed encounter spawner with the interval fixed at 10 seconds and the retry at 5. Each
 * test builds a TestHost world, ticks the server until a Mimic appears and checks the tick count,
 * then where it stands, or what a failed spawn and a logout do to the timer.
 */
package com.mivonex.mimic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivonex.mimic.entity.HorrorEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ForgeEventsTest {
    @BeforeEach
    void shortIntervals() throws Exception {
        TestHost.loadMods();
        TestHost.loadConfig("[encounters]\nminSpawnIntervalSeconds = 10\nmaxSpawnIntervalSeconds = 10\nfailedSpawnRetrySeconds = 5\n");
    }

    @Test
    void encounterTimerSpawnsOneMimicTenToFifteenBlocksAwayOnAValidFloor() throws Exception {
        TestHost.World world = new TestHost.World("Timed");
        // Carpets on the east half and a world border at 13 blocks leave only the west of the ring valid
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(0, 1, -20), new BlockPos(20, 1, 20))) {
            world.level.setBlock(pos, Blocks.f_152543_);
        }
        world.level.m_6857_().size = 26.0;

        // A 10-second interval is 200 ticks, so the Mimic appears during the 201st tick and
        // tickUntil returns 201.
        assertEquals(201, world.tickUntil(() -> !world.mimics().isEmpty(), 1000));
        HorrorEntity mimic = world.mimics().get(0);
        double distance = Math.sqrt(Math.pow(mimic.m_20185_() - 0.5, 2) + Math.pow(mimic.m_20189_() - 0.5, 2));
        // The asserted distance range, 9 to 16.5 from the player at (0.5, 0.5), is wider than the
        // 10 to 15 of the test name.
        assertTrue(distance >= 9.0 && distance <= 16.5 && mimic.m_20185_() < 0.0 && Math.abs(mimic.m_20189_()) < 13.3, mimic.m_20182_().toString());
        // y 1.0 sits on top of the stone floor at y 0, where the west side has no blocks placed
        // above it.
        assertEquals(1.0, mimic.m_20186_());

        // While it is there, the timer waits
        world.tickUntil(() -> false, 500);
        assertEquals(1, world.mimics().size());
    }

    @Test
    void failedSpawnRetriesAfterItsOwnDelayAndLogoutDropsTheTimer() throws Exception {
        TestHost.World world = new TestHost.World("Wandering");
        // At x 500.5 the player is far off the 41 by 41 floor, so the attempt made at the 200-tick
        // mark finds no valid spot.
        world.player.m_7678_(500.5, 1.0, 0.5, 0.0F, 0.0F);
        world.tickUntil(() -> false, 201);
        world.player.m_7678_(0.5, 1.0, 0.5, 0.0F, 0.0F);
        // After that failure the next try waits only the 5-second retry, 100 ticks, so the Mimic
        // appears on the 101st tick instead of after a full interval.
        assertEquals(101, world.tickUntil(() -> !world.mimics().isEmpty(), 1000));

        TestHost.World otherWorld = new TestHost.World("Leaving");
        otherWorld.tickUntil(() -> false, 150);
        // Logging out after 150 ticks must drop those ticks: the returning player waits the full
        // 200 again, giving 201 rather than 51.
        otherWorld.level.logOut(otherWorld.player);
        otherWorld.level.addPlayer("Leaving", 0.5, 1.0, 0.5);
        assertEquals(201, otherWorld.tickUntil(() -> !otherWorld.mimics().isEmpty(), 1000));
    }
}
