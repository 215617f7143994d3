/*
 * Tests the Mimic's behaviour: the single sound at the start of an encounter and where it plays,
 * the whispers, the silent variant and its 60-second departure, and the voice lines it answers
 * through onPlayerSpeak. Each case builds a fresh TestHost world with the player at (0.5, 1, 0.5),
 * adds a Mimic at (8, 8) and ticks the server. Results are read from the level's record of played
 * sounds, by name through sounds() or by position and volume through playedSounds. Tests that
 * write a config write an empty one at the end.
 */
package com.mivonex.mimic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivonex.mimic.entity.HorrorEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class HorrorEntityTest {
    /**
     * Names of the sounds a Mimic may whisper when no bed, door or window is near.
     */
    private static final Set<String> WHISPERS = Set.of("hear_breathing", "know_where_live", "somebody_there", "want_friend", "skin_falling", "voices_kill", "will_you_be_friend");

    @Test
    void encounterPlaysOneSoundAtTheNearestBedDoorOrWindowWithTheAmbientVolume() throws Exception {
        TestHost.loadConfig("[sound]\nambientVolume = 0.5\n");
        // Each case puts one block 3 east of the player and another 6 west; the sound must belong
        // to the nearer one, so an oak door at x 3 and a bed at x -6 give a door sound.
        List<List<Object>> cases = List.of(
                List.of(Blocks.OAK_DOOR, Blocks.RED_BED, "door_(knocking|locked)"),
                List.of(Blocks.RED_BED, Blocks.GLASS, "check_under_bed"),
                List.of(Blocks.GLASS, Blocks.OAK_DOOR, "(window_knocking|see_through_window)"));
        for (List<Object> nearestThenFarther : cases) {
            TestHost.World world = new TestHost.World("Sleeper");
            world.level.setBlock(new BlockPos(3, 1, 0), (Block) nearestThenFarther.get(0));
            world.level.setBlock(new BlockPos(-6, 1, 0), (Block) nearestThenFarther.get(1));
            HorrorEntity mimic = world.addMimic(false, 8.0, 8.0);
            world.server.tick();
            // The Mimic is already invisible after its first tick.
            assertTrue(mimic.isInvisible());
            assertEquals(1, world.sounds().size());
            assertTrue(world.sounds().get(0).matches(nearestThenFarther.get(2).toString()), world.sounds().toString());
            Level.PlayedSound sound = world.level.playedSounds.get(0);
            // The sound plays at the centre of the nearer block, (3.5, 1.5, 0.5), at the
            // configured ambient volume of 0.5.
            assertEquals(List.of(3.5, 1.5, 0.5, 0.5F), List.of(sound.x(), sound.y(), sound.z(), sound.volume()));
        }
        TestHost.loadConfig("");
    }

    @Test
    void withNothingNearItWhispersFiveToTenBlocksBehindThePlayerPreferringTheDark() throws Exception {
        TestHost.World world = new TestHost.World("Listener");
        // A roof over the west side behind the player
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(-12, 5, -12), new BlockPos(-1, 5, 0))) {
            world.level.setBlock(pos, Blocks.STONE);
        }
        // Each pass adds one Mimic and one tick; the check indexes playedSounds by seed, so every
        // tick must add exactly one sound.
        for (int seed = 0; seed < 5; seed++) {
            HorrorEntity mimic = world.addMimic(false, 8.0, 8.0);
            // The seed is set before the tick that places the whisper, so each pass picks the same
            // spot on every run.
            mimic.m_217043_().setSeed(seed);
            world.server.tick();
            Level.PlayedSound whisper = world.level.playedSounds.get(seed);
            double distance = Math.sqrt(Math.pow(whisper.x() - 0.5, 2) + Math.pow(whisper.z() - 0.5, 2));
            assertTrue(WHISPERS.contains(world.sounds().get(seed)), world.sounds().toString());
            // The player faces +z, so behind means z below 0.5, and x below 0 puts the whisper
            // under the roof to the west.
            assertTrue(distance >= 5.0 && distance <= 10.0 && whisper.z() < 0.5 && whisper.x() < 0.0 && whisper.y() == 2.62, whisper.toString());
        }
    }

    @Test
    void silentVariantStaysQuietAndAMimicNobodyTalksToLeavesAfterSixtySeconds() throws Exception {
        TestHost.World world = new TestHost.World("Alone");
        HorrorEntity mimic = world.addMimic(true, 8.0, 8.0);
        // A Mimic nobody speaks to is removed on the 1201st tick, 60 seconds at 20 ticks a second,
        // and the silent variant plays nothing in that time.
        assertEquals(1201, world.tickUntil(mimic::m_213877_, 2000));
        assertTrue(world.sounds().isEmpty());
    }

    @Test
    void answersItsPhrasesWithTheirVoiceLinesAndIgnoresEverythingElse() throws Exception {
        TestHost.loadConfig("[sound]\nresponseVolume = 0.7\n");
        // Phrases are answered despite extra words, a repeated word, capitals and punctuation,
        // while "hello there" and "so tell me who are you now" get nothing; a change to the
        // matcher must keep both sides.
        assertTrue(answer("Uh, where WHERE are you?").matches("mimic_response_where_are_you_[123]"));
        assertEquals("mimic_response_hello", answer("hello"));
        assertEquals("", answer("hello there"));
        assertEquals("mimic_response_can_you_hear_me", answer("so can you hear me now okay"));
        assertEquals("mimic_response_who_are_you", answer("tell me who are you"));
        assertEquals("", answer("so tell me who are you now"));
        assertEquals("", answer("the weather is nice today"));
        Set<String> lines = new HashSet<>();
        // Twelve tries at a phrase with four voice lines must give more than one distinct line, so
        // the choice is not fixed.
        for (int attempt = 0; attempt < 12; attempt++) {
            lines.add(answer("what do you want"));
        }
        assertTrue(lines.size() > 1 && lines.stream().allMatch(line -> line.matches("mimic_response_what_do_you_want_[1-4]")), lines.toString());
        TestHost.loadConfig("");
    }

    @Test
    void oldAmbientPhrasesBringANewAmbientSoundEachExchangeResetsItsTimeAndItLeavesAfterTheLast() throws Exception {
        // Five worlds repeat the run, since the number of exchanges before the Mimic leaves may
        // differ between Mimics.
        for (int mimicCount = 0; mimicCount < 5; mimicCount++) {
            TestHost.World world = new TestHost.World("Talker");
            world.level.setBlock(new BlockPos(3, 1, 0), Blocks.OAK_DOOR);
            HorrorEntity mimic = world.addMimic(false, 8.0, 8.0);
            int exchanges = 0;
            while (!mimic.m_213877_()) {
                // 1100 ticks is below the 1200-tick lifetime seen above, so the Mimic must still
                // be there; each exchange must reset that time for the loop to go on.
                world.tickUntil(() -> false, 1100);
                assertFalse(mimic.m_213877_());
                int soundsBefore = world.sounds().size();
                mimic.onPlayerSpeak("Who's there?");
                exchanges++;
                // An exchange adds one ambient sound, except the last, after which the Mimic is
                // gone and plays nothing.
                assertEquals(mimic.m_213877_() ? soundsBefore : soundsBefore + 1, world.sounds().size());
            }
            assertTrue(exchanges >= 1 && exchanges <= 3);
        }
    }

    /**
     * Speaks one phrase to a fresh silent Mimic at x 8, which plays nothing of its own, so only
     * the reply is recorded. Every sound must come from x 8 at the configured volume 0.7; the
     * names are joined with commas, giving "" when nothing played.
     */
    private static String answer(String message) throws Exception {
        TestHost.World world = new TestHost.World("Speaker");
        HorrorEntity mimic = world.addMimic(true, 8.0, 8.0);
        world.server.tick();
        mimic.onPlayerSpeak(message);
        assertTrue(world.level.playedSounds.stream().allMatch(sound -> sound.x() == 8.0 && sound.volume() == 0.7F));
        return String.join(",", world.sounds());
    }
}
