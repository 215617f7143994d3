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
    private static final int LOUD = 200;
    private static final Pattern WORD = Pattern.compile("([^\\s(]+)(?:\\(\\d+\\))? ([\\d.]+) ([\\d.]+) ([\\d.]+)");
    private final float sampleRate;
    private boolean words;
    private short[] buf = new short[0];
    private int len;
    private boolean heard;
    private int quiet;

    public Recognizer(Model model, float sampleRate) throws IOException {
        this.sampleRate = sampleRate;
    }

    public void setWords(boolean words) {
        this.words = words;
    }

    public boolean acceptWaveForm(short[] data, int n) {
        if (len + n > buf.length) {
            buf = Arrays.copyOf(buf, Math.max(len + n, buf.length * 2));
        }
        long sum = 0;
        for (int i = 0; i < n; i++) {
            sum += Math.abs(data[i]);
            buf[len++] = data[i];
        }
        if (n > 0 && sum / n >= LOUD) {
            heard = true;
            quiet = 0;
        } else {
            quiet += n;
        }
        return heard && quiet >= sampleRate / 2;
    }

    public String getResult() {
        // Bring the audio to 16 kHz by averaging (or repeating) samples.
        double r = sampleRate / 16000.0;
        byte[] pcm = new byte[(int) (len / r) * 2];
        for (int i = 0; i < pcm.length / 2; i++) {
            int a = (int) (i * r), b = Math.min(len, Math.max(a + 1, (int) ((i + 1) * r)));
            long s = 0;
            for (int j = a; j < b; j++) {
                s += buf[j];
            }
            s /= b - a;
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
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
            Process p = new ProcessBuilder("pocketsphinx_continuous", "-infile", wav.getPath(), "-time", "yes",
                    "-logfn", "/dev/null").redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    Matcher m = WORD.matcher(line.trim());
                    String w = m.matches() ? m.group(1) : "<";
                    if (w.startsWith("<") || w.startsWith("[")) {
                        continue;
                    }
                    text.append(text.length() > 0 ? " " : "").append(w);
                    JsonObject o = new JsonObject();
                    o.addProperty("word", w);
                    o.addProperty("start", Double.parseDouble(m.group(2)));
                    o.addProperty("end", Double.parseDouble(m.group(3)));
                    o.addProperty("conf", Double.parseDouble(m.group(4)));
                    result.add(o);
                }
            }
            if (p.waitFor() != 0) {
                throw new IOException("pocketsphinx failed");
            }
        } catch (IOException | InterruptedException e) {
            text.setLength(0);
            result = new JsonArray();
        } finally {
            if (wav != null) {
                wav.delete();
            }
        }
        json.addProperty("text", text.toString());
        if (words) {
            json.add("result", result);
        }
        return json.toString();
    }

    public void close() {
        buf = new short[0];
        len = 0;
        heard = false;
        quiet = 0;
    }
}
