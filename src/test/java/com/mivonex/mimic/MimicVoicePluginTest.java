/*
 * Tests the speech plug-in through Voicechat: that it copies its model under mimic/vosk-model in
 * the config folder from the class path or from inside a mod jar, and that spoken audio reaches
 * only the right Mimic. Speech comes from running espeak-ng into WAV files in a JUnit temporary
 * folder; Voicechat then resamples them, encodes them as Opus and posts them as microphone
 * packets. Answers are read from the level's played sounds while the server is ticked.
 */
package com.mivonex.mimic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivonex.mimic.entity.HorrorEntity;
import com.mivonex.mimic.voice.MimicVoicePlugin;

import de.maxhenkel.voicechat.Voicechat;
import de.maxhenkel.voicechat.api.VoicechatPlugin;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.stream.Stream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MimicVoicePluginTest {
    private static final Path MODEL = FMLPaths.CONFIGDIR.get().resolve("mimic/vosk-model");

    @TempDir
    Path speechDir;

    @Test
    void modelIsExtractedOnTheFirstStartAndReusedAfter() throws Exception {
        TestHost.loadMods();
        // Any model left by an earlier run is deleted, deepest paths first through the reverse
        // order, so each folder is already empty when its turn comes.
        if (Files.exists(MODEL)) {
            try (Stream<Path> files = Files.walk(MODEL)) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        new Voicechat().loadPlugins();
        assertTrue(Files.exists(MODEL.resolve("am/final.mdl")) && Files.exists(MODEL.resolve("conf/model.conf")));
        Files.delete(MODEL.resolve("am/final.mdl"));
        new Voicechat().loadPlugins();
        // Loading again after deleting this one file must not bring it back.
        assertFalse(Files.exists(MODEL.resolve("am/final.mdl")));

        // In the game the model folder is inside the mod jar
        Files.delete(MODEL.resolve("am"));
        // Everything under the place the plug-in class was loaded from is copied into a new zip
        // used as the mod jar; skip(1) leaves out that folder itself, whose relative name would be
        // empty.
        Path classes = Path.of(MimicVoicePlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path jar = this.speechDir.resolve("mimic.jar");
        try (FileSystem zip = FileSystems.newFileSystem(jar, Map.of("create", "true")); Stream<Path> files = Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files.skip(1)::iterator) {
                Files.copy(file, zip.getPath(classes.relativize(file).toString()));
            }
        }
        // This loader reads resources only from the jar, never from its parent, and defines the
        // voice package's classes itself, so the plug-in sees jar URLs; every other class still
        // comes from the parent.
        ClassLoader modJar = new URLClassLoader(new URL[] {jar.toUri().toURL()}, getClass().getClassLoader()) {
            @Override
            public URL getResource(String name) {
                return findResource(name);
            }

            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                return name.startsWith("com.mivonex.mimic.voice") ? findClass(name) : super.loadClass(name, resolve);
            }
        };
        ((VoicechatPlugin) modJar.loadClass(MimicVoicePlugin.class.getName()).getConstructor().newInstance()).initialize(new Voicechat());
        assertTrue(Files.exists(MODEL.resolve("am/final.mdl")));
    }

    @Test
    void onlyTheNearestMimicTrackingTheSpeakerWithin32BlocksAnswersAPhrase() throws Exception {
        TestHost.World world = new TestHost.World("Caller");
        Voicechat voicechat = new Voicechat();
        voicechat.loadPlugins();
        // Three Mimics track three players: the one at (3, 3) tracks a bystander, the one at x 35
        // tracks the player at x -10.5, 45.5 blocks away, and the listener at x 20 tracks the
        // caller, 19.5 blocks away.
        ServerPlayer distant = world.level.addPlayer("Distant", -10.5, 1.0, 0.5);
        world.addMimic(true, 3.0, 3.0).startEncounter(world.level.addPlayer("Bystander", 0.5, 1.0, 15.5));
        world.addMimic(true, 35.0, 0.5).startEncounter(distant);
        HorrorEntity listener = world.addMimic(true, 20.0, 0.5);
        listener.startEncounter(world.player);

        Path quiet = this.speechDir.resolve("quiet.wav");
        // One second of silence: 32000 zero bytes are 16000 16-bit mono samples at 16 kHz, and
        // they must bring no answer.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[32000]), new AudioFormat(16000, 16, 1, true, false), 16000), AudioFileFormat.Type.WAVE, quiet.toFile());
        voicechat.speak(world.player, quiet);
        voicechat.speak(world.player, speech("the weather is nice today"));
        voicechat.speak(distant, speech("what do you want"));
        voicechat.speak(world.player, speech("where are you"));
        // The plug-in handles packets in order: once the last phrase is answered, the others have been heard
        for (int tick = 0; tick < 3000 && world.sounds().isEmpty(); tick++) {
            world.server.tick();
            Thread.sleep(20);
        }
        assertEquals(1, world.sounds().size());
        assertTrue(world.sounds().get(0).matches("mimic_response_where_are_you_[123]"), world.sounds().toString());
        // The answer plays at the listener's x of 20, not at the Mimic at (3, 3) that stands
        // nearer the caller but tracks someone else.
        assertEquals(20.0, world.level.playedSounds.get(0).x());

        voicechat.disconnect(world.player);
        Thread.sleep(500);
        // The first decoder, made for the caller's packets, must be closed, while the one made for
        // the distant player stays open.
        assertTrue(voicechat.decoders.get(0).isClosed());
        assertFalse(voicechat.decoders.get(1).isClosed());
    }

    private Path speech(String text) throws Exception {
        // Spaces become underscores in the file name; espeak-ng must be on the PATH or start()
        // throws, and a non-zero exit code fails the test.
        Path wav = this.speechDir.resolve(text.replace(' ', '_') + ".wav");
        assertEquals(0, new ProcessBuilder("espeak-ng", "-v", "en-us+m1", "-w", wav.toString(), text).start().waitFor());
        return wav;
    }
}
