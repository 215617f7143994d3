// Stand-in for the Simple Voice Chat mod, the plug-in's host: loads the @ForgeVoicechatPlugin classes, decodes Opus through Concentus and delivers microphone packets and disconnects to the plug-ins' listeners; speak() plays a player's voice chat client.
package de.maxhenkel.voicechat;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.PlayerDisconnectedEvent;
import de.maxhenkel.voicechat.api.opus.OpusDecoder;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoader;

public class Voicechat implements VoicechatServerApi, EventRegistration {
    private static final int SAMPLE_RATE = 48_000;
    private static final int FRAME_SIZE = 960;

    public final List<OpusDecoder> decoders = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, List<Consumer<Object>>> listeners = new HashMap<>();

    public void loadPlugins() throws Exception {
        for (Class<?> pluginClass : ModLoader.scan(ForgeVoicechatPlugin.class)) {
            VoicechatPlugin plugin = (VoicechatPlugin) pluginClass.getConstructor().newInstance();
            plugin.initialize(this);
            plugin.registerEvents(this);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void registerEvent(Class<T> eventClass, Consumer<T> onEvent) {
        this.listeners.computeIfAbsent(eventClass, type -> new ArrayList<>()).add((Consumer<Object>) onEvent);
    }

    @Override
    public OpusDecoder createDecoder() {
        OpusDecoder decoder = new ConcentusDecoder();
        this.decoders.add(decoder);
        return decoder;
    }

    // The voice chat client's part: the WAV file (16-bit mono PCM) brought to 48 kHz, sent as 20 ms Opus packets, then a second of quiet
    public void speak(ServerPlayer player, Path wavFile) throws Exception {
        AudioInputStream wav = AudioSystem.getAudioInputStream(wavFile.toFile());
        float rate = wav.getFormat().getSampleRate();
        byte[] bytes = AudioSystem.getAudioInputStream(new AudioFormat(rate, 16, 1, true, false), wav).readAllBytes();
        short[] pcm = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
        short[] samples = new short[(int) (pcm.length / rate * SAMPLE_RATE) + SAMPLE_RATE];
        for (int index = 0; index < samples.length - SAMPLE_RATE; index++) {
            double position = index * rate / SAMPLE_RATE;
            int before = (int) position;
            int after = Math.min(before + 1, pcm.length - 1);
            samples[index] = (short) (pcm[before] + (pcm[after] - pcm[before]) * (position - before));
        }
        OpusEncoder encoder = new OpusEncoder(SAMPLE_RATE, 1, OpusApplication.OPUS_APPLICATION_VOIP);
        byte[] packet = new byte[1500];
        for (int start = 0; start + FRAME_SIZE <= samples.length; start += FRAME_SIZE) {
            byte[] opusEncodedData = Arrays.copyOf(packet, encoder.encode(samples, start, FRAME_SIZE, packet, 0, packet.length));
            // In this stub the packets go out at once, with no 20 ms pacing, unlike a real voice
            // chat client, which sends them in real time.
            post(MicrophonePacketEvent.class, new MicrophonePacketEvent(() -> () -> player, () -> opusEncodedData));
        }
    }

    public void disconnect(ServerPlayer player) {
        post(PlayerDisconnectedEvent.class, (PlayerDisconnectedEvent) player::m_20148_);
    }

    private void post(Class<?> eventClass, Object event) {
        this.listeners.getOrDefault(eventClass, List.of()).forEach(listener -> listener.accept(event));
    }

    private static final class ConcentusDecoder implements OpusDecoder {
        private final io.github.jaredmdobson.concentus.OpusDecoder decoder;
        private boolean closed;

        private ConcentusDecoder() {
            try {
                this.decoder = new io.github.jaredmdobson.concentus.OpusDecoder(SAMPLE_RATE, 1);
            } catch (OpusException exception) {
                throw new IllegalStateException(exception);
            }
        }

        @Override
        public short[] decode(byte[] data) {
            short[] samples = new short[FRAME_SIZE];
            try {
                return Arrays.copyOf(samples, this.decoder.decode(data, 0, data.length, samples, 0, FRAME_SIZE, false));
            } catch (OpusException exception) {
                throw new IllegalStateException(exception);
            }
        }

        @Override
        public boolean isClosed() {
            return this.closed;
        }

        @Override
        public void close() {
            this.closed = true;
        }
    }
}
