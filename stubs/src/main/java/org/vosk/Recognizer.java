// Stand-in for Vosk's org.vosk.Recognizer (the real Vosk is not used here): runs pocketsphinx on each utterance.
package org.vosk;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class Recognizer implements AutoCloseable {
    private static final int LOUD_AMPLITUDE = 200;
    private static final Pattern WORD = Pattern.compile("([^\\s(]+)(?:\\(\\d+\\))? ([\\d.]+) ([\\d.]+) ([\\d.]+)");
    private final float sampleRate;
    private boolean words;
    private short[] samples = new short[0];
    private int count;
    private boolean heard;
    private int quietSamples;

    public Recognizer(Model model, float sampleRate) throws IOException {
        // The model is ignored here, unlike Vosk, which decodes with the given model; words come
        // from an external pocketsphinx_continuous process run in getResult.
        this.sampleRate = sampleRate;
    }

    public void setWords(boolean words) {
        this.words = words;
    }

    public boolean acceptWaveForm(short[] data, int length) {
        if (this.count + length > this.samples.length) {
            this.samples = Arrays.copyOf(this.samples, Math.max(this.count + length, this.samples.length * 2));
        }
        long sum = 0;
        for (int index = 0; index < length; index++) {
            sum += Math.abs(data[index]);
            this.samples[this.count++] = data[index];
        }
        if (length > 0 && sum / length >= LOUD_AMPLITUDE) {
            this.heard = true;
            this.quietSamples = 0;
        } else {
            this.quietSamples += length;
        }
        // True after loud audio followed by half a second of quiet (8000 samples at 16 kHz), a
        // fixed loudness rule rather than Vosk's own endpointing.
        return this.heard && this.quietSamples >= this.sampleRate / 2;
    }

    public String getResult() {
        // Bring the audio to 16 kHz by averaging (or repeating) samples
        double ratio = this.sampleRate / 16000.0;
        byte[] pcm = new byte[(int) (this.count / ratio) * 2];
        for (int index = 0; index < pcm.length / 2; index++) {
            int from = (int) (index * ratio);
            int to = Math.min(this.count, Math.max(from + 1, (int) ((index + 1) * ratio)));
            long sample = 0;
            for (int source = from; source < to; source++) {
                sample += this.samples[source];
            }
            sample /= to - from;
            pcm[2 * index] = (byte) sample;
            pcm[2 * index + 1] = (byte) (sample >> 8);
        }
        close();
        JsonObject json = new JsonObject();
        JsonArray result = new JsonArray();
        StringBuilder text = new StringBuilder();
        File wav = null;
        try {
            wav = File.createTempFile("mimic-speech", ".wav");
            AudioFormat format = new AudioFormat(16000, 16, 1, true, false);
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2),
                    AudioFileFormat.Type.WAVE, wav);
            Process process = new ProcessBuilder("pocketsphinx_continuous", "-infile", wav.getPath(), "-time", "yes",
                    "-logfn", "/dev/null").redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    Matcher matcher = WORD.matcher(line.trim());
                    String word = matcher.matches() ? matcher.group(1) : "<";
                    if (word.startsWith("<") || word.startsWith("[")) {
                        continue;
                    }
                    text.append(text.length() > 0 ? " " : "").append(word);
                    JsonObject wordResult = new JsonObject();
                    wordResult.addProperty("word", word);
                    wordResult.addProperty("start", Double.parseDouble(matcher.group(2)));
                    wordResult.addProperty("end", Double.parseDouble(matcher.group(3)));
                    wordResult.addProperty("conf", Double.parseDouble(matcher.group(4)));
                    result.add(wordResult);
                }
            }
            if (process.waitFor() != 0) {
                throw new IOException("pocketsphinx failed");
            }
        } catch (IOException | InterruptedException exception) {
            // Any decoder failure gives empty text here rather than an error.
            text.setLength(0);
            result = new JsonArray();
        } finally {
            if (wav != null) {
                wav.delete();
            }
        }
        json.addProperty("text", text.toString());
        if (this.words) {
            json.add("result", result);
        }
        return json.toString();
    }

    public void close() {
        // Only clears buffered audio, so the object stays usable, unlike Vosk, whose close frees
        // the native recognizer.
        this.samples = new short[0];
        this.count = 0;
        this.heard = false;
        this.quietSamples = 0;
    }
}
