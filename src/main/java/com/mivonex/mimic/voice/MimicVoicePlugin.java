/*
 * Listens to voice-chat microphone packets and turns each player's speech into text with a Vosk
 * model. It passes accepted phrases to the nearest HorrorEntity that is tracking that player.
 * initialize loads the model, copying it out of the bundled resources into the config directory
 * when no copy is there yet, and registerEvents wires up the packet and disconnect handlers. Each
 * packet is queued on one daemon thread, which decodes the Opus audio, skips silence, feeds the
 * player's recognizer and filters the finished transcript by confidence and repetition. The
 * dispatch itself is then queued through serverPlayer.f_8924_. The speechSessions map is only
 * touched from that single thread, so a plain HashMap is enough.
 */
package com.mivonex.mimic.voice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivonex.mimic.entity.HorrorEntity;
import com.mojang.logging.LogUtils;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.PlayerDisconnectedEvent;
import de.maxhenkel.voicechat.api.opus.OpusDecoder;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.vosk.Model;
import org.vosk.Recognizer;

@ForgeVoicechatPlugin
public class MimicVoicePlugin implements VoicechatPlugin {
	public static final String PLUGIN_ID = "mimic_voice";

	private static final String MODEL_RESOURCE_PATH = "vosk-model";
	private static final String MODEL_CONFIG_DIRECTORY = "mimic";
	/**
	 * This is the rate the recognizer is told to expect, so it must equal the rate of the PCM that
	 * the Opus decoder produces.
	 */
	private static final float VOICE_SAMPLE_RATE = 48_000.0F;
	private static final int ENCOUNTER_SEARCH_RADIUS = 32;
	/**
	 * This is the mean absolute 16-bit sample value a decoded packet needs to count as speech (see
	 * hasSpeechActivity).
	 */
	private static final int MIN_PACKET_MEAN_ABSOLUTE_AMPLITUDE = 120;
	private static final long RECENT_SPEECH_WINDOW_MILLIS = 1_500L;
	private static final long DUPLICATE_TRANSCRIPT_COOLDOWN_MILLIS = 2_500L;
	/**
	 * A lone word needs more certainty than a phrase. One word at 0.80 is dropped, while two words
	 * averaging 0.70 pass.
	 */
	private static final float MIN_SINGLE_WORD_CONFIDENCE = 0.82F;
	private static final float MIN_MULTI_WORD_CONFIDENCE = 0.66F;

	private static final Logger LOGGER = LogUtils.getLogger();

	private VoicechatApi voicechatApi;
	private Model speechModel;
	private final Map<UUID, PlayerSpeechSession> speechSessions = new HashMap<>();
	/**
	 * There is a single thread, so packets from all players are handled in arrival order and the
	 * session map needs no locking.
	 */
	private final ExecutorService speechExecutor = Executors.newSingleThreadExecutor(new VoiceThreadFactory());

	@Override
	public String getPluginId() {
		return PLUGIN_ID;
	}

	@Override
	public void initialize(VoicechatApi api) {
		this.voicechatApi = api;
		try {
			Path modelPath = ensureExtractedModelPath();
			LOGGER.info("Mimic Vosk model path: {}", modelPath.toAbsolutePath());
			this.speechModel = new Model(modelPath.toString());
			LOGGER.info("Initialized Mimic voice plugin with Vosk model");
		} catch (IOException | URISyntaxException exception) {
			LOGGER.error("Failed to initialize Mimic voice plugin speech model", exception);
		}
	}

	@Override
	public void registerEvents(EventRegistration registration) {
		registration.registerEvent(MicrophonePacketEvent.class, this::onMicrophonePacket);
		registration.registerEvent(PlayerDisconnectedEvent.class, this::onPlayerDisconnected);
		LOGGER.info("Mimic voice plugin registered voice chat events");
	}

	public VoicechatApi getVoicechatApi() {
		return this.voicechatApi;
	}

	private void onMicrophonePacket(MicrophonePacketEvent event) {
		// Only cheap checks run on the event thread. Without a server API or a loaded model the
		// packet is ignored.
		if (!(this.voicechatApi instanceof VoicechatServerApi) || this.speechModel == null || event.getSenderConnection() == null) {
			return;
		}

		Object player = event.getSenderConnection().getPlayer().getPlayer();
		if (!(player instanceof ServerPlayer serverPlayer)) {
			return;
		}

		// The byte array is captured by the queued task, so decoding and recognition happen off
		// this thread and the handler returns at once.
		byte[] opusEncodedData = event.getPacket().getOpusEncodedData();
		if (opusEncodedData.length == 0) {
			return;
		}

		this.speechExecutor.execute(() -> processMicrophonePacket(serverPlayer, opusEncodedData));
	}

	private void processMicrophonePacket(ServerPlayer serverPlayer, byte[] opusEncodedData) {
		// When createSpeechSession returns null (no API or model yet), computeIfAbsent stores
		// nothing, so creation is tried again on the player's next packet.
		PlayerSpeechSession speechSession = this.speechSessions.computeIfAbsent(
			serverPlayer.m_20148_(),
			ignored -> createSpeechSession()
		);

		if (speechSession == null) {
			return;
		}

		short[] pcmSamples;
		try {
			pcmSamples = speechSession.decoder.decode(opusEncodedData);
		} catch (Exception exception) {
			LOGGER.debug("Failed to decode voice packet for {}", serverPlayer.m_36316_().getName(), exception);
			return;
		}
		if (pcmSamples.length == 0) {
			return;
		}

		long now = System.currentTimeMillis();
		// Quiet packets are still fed while they fall within RECENT_SPEECH_WINDOW_MILLIS of the
		// last loud one, so the recognizer hears the pause after a phrase. If speech was last seen
		// at 10,000 ms, a quiet packet at 11,400 is fed and one at 11,600 is dropped. A quiet
		// first packet is dropped because lastSpeechActivityMillis starts at 0.
		if (hasSpeechActivity(pcmSamples)) {
			speechSession.recordSpeechActivity(now);
		} else if (!speechSession.hadRecentSpeechActivity(now)) {
			return;
		}

		// Only a true result, meaning the recognizer has closed an utterance, goes on; partial
		// results are never read.
		boolean finalized = speechSession.recognizer.acceptWaveForm(pcmSamples, pcmSamples.length);
		if (!finalized) {
			return;
		}

		RecognizedSpeech recognizedSpeech = extractRecognizedSpeech(speechSession.recognizer.getResult());
		String normalizedText = HorrorEntity.normalizeRecognizedMessage(recognizedSpeech.text());
		// The filters run in order: confidence, then whether HorrorEntity accepts the text, then
		// the repeat check. The repeat check records the transcript, so only text that gets this
		// far updates the repeat state.
		if (!passesConfidenceThreshold(recognizedSpeech, normalizedText)) {
			return;
		}
		if (!HorrorEntity.canInterpretSpeech(normalizedText)) {
			return;
		}
		if (!speechSession.shouldDispatch(normalizedText, now)) {
			return;
		}

		// The entity search and the call into the entity are queued through serverPlayer.f_8924_
		// instead of running on the speech thread.
		serverPlayer.f_8924_.execute(() -> dispatchRecognizedSpeech(serverPlayer, normalizedText));
	}

	private void dispatchRecognizedSpeech(ServerPlayer serverPlayer, String recognizedText) {
		HorrorEntity nearestHorrorEntity = null;
		double nearestDistance = Double.MAX_VALUE;

		// Candidates are HorrorEntity instances inside the player's box grown by
		// ENCOUNTER_SEARCH_RADIUS that report tracking this player. The smallest m_20280_ value
		// wins, and on a tie the first one found is kept.
		for (HorrorEntity horrorEntity : serverPlayer.m_284548_().m_6443_(
			HorrorEntity.class,
			serverPlayer.m_20191_().m_82400_(ENCOUNTER_SEARCH_RADIUS),
			entity -> entity.isTrackingPlayer(serverPlayer.m_20148_())
		)) {
			double distance = horrorEntity.m_20280_(serverPlayer);
			if (distance >= nearestDistance) {
				continue;
			}

			nearestDistance = distance;
			nearestHorrorEntity = horrorEntity;
		}

		if (nearestHorrorEntity != null) {
			nearestHorrorEntity.onPlayerSpeak(recognizedText);
		}
	}

	private void onPlayerDisconnected(PlayerDisconnectedEvent event) {
		// This is queued on the speech thread, so the session is removed after any packets already
		// queued for the player and never at the same time as them.
		this.speechExecutor.execute(() -> clearSpeechSession(event.getPlayerUuid()));
	}

	/**
	 * Returns null until both the API and the model exist. A recognizer that cannot be built
	 * throws out of the packet task instead of returning null.
	 */
	@Nullable
	private PlayerSpeechSession createSpeechSession() {
		if (this.voicechatApi == null || this.speechModel == null) {
			return null;
		}

		return new PlayerSpeechSession(
			this.voicechatApi.createDecoder(),
			createRecognizer()
		);
	}

	private Recognizer createRecognizer() {
		try {
			Recognizer recognizer = new Recognizer(this.speechModel, VOICE_SAMPLE_RATE);
			// With word output, each final result carries a per-word "result" array with "conf"
			// values, which extractRecognizedSpeech averages.
			recognizer.setWords(true);
			return recognizer;
		} catch (IOException exception) {
			throw new IllegalStateException("Failed to create Vosk recognizer", exception);
		}
	}

	/**
	 * Confidence is the mean over the words that have a "conf" field, so 0.9 and 0.6 give 0.75; -1
	 * means there is no score at all. wordCount is the array size, or the whitespace-split word
	 * count when there is no array. Missing or blank text, or any parse failure, gives the empty
	 * result.
	 */
	@Nullable
	private RecognizedSpeech extractRecognizedSpeech(String recognitionJson) {
		try {
			JsonObject result = JsonParser.parseString(recognitionJson).getAsJsonObject();
			if (!result.has("text")) {
				return RecognizedSpeech.empty();
			}

			String text = result.get("text").getAsString().trim();
			if (text.isEmpty()) {
				return RecognizedSpeech.empty();
			}

			JsonArray wordResults = result.has("result") && result.get("result").isJsonArray()
				? result.getAsJsonArray("result")
				: null;
			if (wordResults == null || wordResults.isEmpty()) {
				return new RecognizedSpeech(text, -1.0F, countWords(text));
			}

			float confidenceTotal = 0.0F;
			int confidenceCount = 0;
			for (int index = 0; index < wordResults.size(); index++) {
				JsonObject wordResult = wordResults.get(index).getAsJsonObject();
				if (!wordResult.has("conf")) {
					continue;
				}

				confidenceTotal += wordResult.get("conf").getAsFloat();
				confidenceCount++;
			}

			float averageConfidence = confidenceCount == 0 ? -1.0F : confidenceTotal / confidenceCount;
			return new RecognizedSpeech(text, averageConfidence, wordResults.size());
		} catch (Exception exception) {
			LOGGER.debug("Failed to parse Vosk recognition result: {}", recognitionJson, exception);
			return RecognizedSpeech.empty();
		}
	}

	private boolean passesConfidenceThreshold(RecognizedSpeech recognizedSpeech, @Nullable String normalizedText) {
		if (normalizedText == null) {
			return false;
		}

		// A negative value means the recognizer gave no score, so the text passes on its content
		// alone.
		if (recognizedSpeech.averageConfidence() < 0.0F) {
			return true;
		}

		if (recognizedSpeech.wordCount() <= 1) {
			return recognizedSpeech.averageConfidence() >= MIN_SINGLE_WORD_CONFIDENCE;
		}

		return recognizedSpeech.averageConfidence() >= MIN_MULTI_WORD_CONFIDENCE;
	}

	private int countWords(String text) {
		String trimmedText = text.trim();
		if (trimmedText.isEmpty()) {
			return 0;
		}

		return trimmedText.split("\\s+").length;
	}

	private Path ensureExtractedModelPath() throws IOException, URISyntaxException {
		Path configuredModelDir = FMLPaths.CONFIGDIR.get()
			.resolve(MODEL_CONFIG_DIRECTORY)
			.resolve(MODEL_RESOURCE_PATH)
			.toAbsolutePath();
		Path normalizedConfiguredPath = normalizeModelPath(configuredModelDir);

		// An earlier copy is reused when am and conf are present, either directly or inside its
		// single model subdirectory.
		if (Files.exists(normalizedConfiguredPath.resolve("am")) && Files.exists(normalizedConfiguredPath.resolve("conf"))) {
			return normalizedConfiguredPath;
		}

		Path sourceModelPath = resolveBundledModelPath();
		// Otherwise the bundled model is copied in, overwriting files of the same name, and the
		// target is checked again for a nested model folder.
		Files.createDirectories(configuredModelDir);
		copyDirectory(sourceModelPath, configuredModelDir);
		return normalizeModelPath(configuredModelDir);
	}

	private Path resolveBundledModelPath() throws IOException, URISyntaxException {
		URL resourceUrl = MimicVoicePlugin.class.getClassLoader().getResource(MODEL_RESOURCE_PATH);
		if (resourceUrl == null) {
			throw new IOException("Missing Vosk model resource folder '" + MODEL_RESOURCE_PATH + "'");
		}

		URI resourceUri = resourceUrl.toURI();
		// A resource on the plain file system resolves directly. Anything Path.of cannot handle
		// falls through to opening a file system for the URI.
		Path directPath = tryResolvePath(resourceUri);
		if (directPath != null) {
			return normalizeModelPath(directPath.toAbsolutePath());
		}

		// Stays open: the model is copied out of it after this returns
		FileSystem fileSystem = FileSystems.newFileSystem(resourceUri, Map.of());
		return normalizeModelPath(fileSystem.getPath(MODEL_RESOURCE_PATH));
	}

	/**
	 * Accepts either a model root, meaning a folder with am and conf subdirectories, or a folder
	 * whose only subdirectory is such a root. For vosk-model/x/am and vosk-model/x/conf it returns
	 * vosk-model/x. Anything else, including a missing path, comes back unchanged.
	 */
	private Path normalizeModelPath(Path modelPath) throws IOException {
		if (!Files.exists(modelPath) || !Files.isDirectory(modelPath)) {
			return modelPath;
		}
		if (isModelRoot(modelPath)) {
			return modelPath;
		}

		try (Stream<Path> children = Files.list(modelPath)) {
			List<Path> childDirectories = children
				.filter(Files::isDirectory)
				.sorted(Comparator.comparing(Path::toString))
				.toList();

			if (childDirectories.size() == 1 && isModelRoot(childDirectories.get(0))) {
				return childDirectories.get(0);
			}
		}

		return modelPath;
	}

	private boolean isModelRoot(Path path) {
		return Files.isDirectory(path.resolve("am")) && Files.isDirectory(path.resolve("conf"));
	}

	@Nullable
	private Path tryResolvePath(URI resourceUri) {
		try {
			Path path = Path.of(resourceUri);
			if (!Files.exists(path)) {
				return null;
			}
			return path;
		} catch (Exception e) {
			return null;
		}
	}

	private void copyDirectory(Path source, Path target) throws IOException {
		Files.walk(source).forEach(path -> {
			try {
				Path relativePath = source.relativize(path);
				// Resolving by string lets a source inside an archive file system map onto a
				// target on the default file system, where resolving the foreign Path itself would
				// fail.
				Path targetPath = target.resolve(relativePath.toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(targetPath);
				} else {
					Files.createDirectories(targetPath.getParent());
					Files.copy(path, targetPath, StandardCopyOption.REPLACE_EXISTING);
				}
			} catch (IOException exception) {
				// The IOException is wrapped because the lambda cannot throw it, and the first
				// failure stops the walk.
				throw new IllegalStateException("Failed to copy Vosk model resources", exception);
			}
		});
	}

	private void clearSpeechSession(UUID playerId) {
		PlayerSpeechSession removedSession = this.speechSessions.remove(playerId);
		if (removedSession == null) {
			return;
		}

		removedSession.close();
	}

	// Treats a packet as speech when its mean absolute amplitude reaches the threshold.
	private boolean hasSpeechActivity(short[] pcmSamples) {
		long amplitudeTotal = 0L;
		for (short sample : pcmSamples) {
			amplitudeTotal += Math.abs(sample);
		}

		// This is an integer mean: 960 samples summing to 96,000 give 100, below 120, so the
		// packet counts as silence. The caller has already rejected empty arrays, so this never
		// divides by zero.
		return amplitudeTotal / pcmSamples.length >= MIN_PACKET_MEAN_ABSOLUTE_AMPLITUDE;
	}

	private static final class PlayerSpeechSession implements AutoCloseable {
		private final OpusDecoder decoder;
		private final Recognizer recognizer;
		private long lastSpeechActivityMillis;
		@Nullable
		private String lastDispatchedTranscript;
		private long lastDispatchMillis;

		private PlayerSpeechSession(OpusDecoder decoder, Recognizer recognizer) {
			this.decoder = decoder;
			this.recognizer = recognizer;
		}

		private void recordSpeechActivity(long now) {
			this.lastSpeechActivityMillis = now;
		}

		private boolean hadRecentSpeechActivity(long now) {
			return now - this.lastSpeechActivityMillis <= RECENT_SPEECH_WINDOW_MILLIS;
		}

		/**
		 * Blocks the same transcript within 2.5 s of its last dispatch: "hello" at 5,000 ms and
		 * again at 6,000 is dropped, but at 7,600 it passes. A different transcript always passes
		 * and becomes the new reference.
		 */
		private boolean shouldDispatch(@Nullable String transcript, long now) {
			if (transcript == null || transcript.isBlank()) {
				return false;
			}

			if (transcript.equals(this.lastDispatchedTranscript)
				&& now - this.lastDispatchMillis < DUPLICATE_TRANSCRIPT_COOLDOWN_MILLIS) {
				return false;
			}

			this.lastDispatchedTranscript = transcript;
			this.lastDispatchMillis = now;
			return true;
		}

		@Override
		public void close() {
			this.decoder.close();
			this.recognizer.close();
		}
	}

	/**
	 * text is null in the empty result, and a confidence of -1 marks a missing score.
	 */
	private record RecognizedSpeech(@Nullable String text, float averageConfidence, int wordCount) {
		private static RecognizedSpeech empty() {
			return new RecognizedSpeech(null, -1.0F, 0);
		}
	}

	private static final class VoiceThreadFactory implements ThreadFactory {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "MimicVoice-STT");
			// The thread is a daemon, so pending speech work does not keep the JVM running at
			// shutdown.
			thread.setDaemon(true);
			return thread;
		}
	}

}
