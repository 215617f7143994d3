/*
 * A mob that attaches itself to one player, plays positional sounds around that player and answers
 * recognised speech with recorded replies. Each m_8107_ call counts down a timeout, keeps or
 * replaces the tracked player and starts an encounter when that player changes. Starting an
 * encounter places a sound at the nearest matching bed, door or window-like block within a
 * 21-block cube, or else at the best-scoring random point behind the player. onPlayerSpeak
 * normalises text, matches it against direct phrases and ambient keyphrases, and calls m_146870_
 * once maxConversationResponses recognised messages have been counted.
 */
package com.mivonex.mimic.entity;

import com.mivonex.mimic.config.MimicConfig;
import com.mivonex.mimic.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.AbstractGlassBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StainedGlassPaneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class HorrorEntity extends PathfinderMob {
    /**
     * Half-size of the cube scanned around the player in findEnvironmentAmbientTarget, so each
     * scan reads 21 x 21 x 21 = 9261 block positions.
     */
    private static final int PLAYER_SEARCH_RADIUS = 10;
    private static final double PLAYER_TRACKING_RADIUS = 32.0;
    /**
     * How many random behind-the-player points createRandomAmbientTarget scores before keeping the
     * best one.
     */
    private static final int FALLBACK_SOUND_CANDIDATES = 12;
    /**
     * Value interactionTimeout is reset to by the constructor, startEncounter and every recognised
     * message.
     */
    private static final int INTERACTION_TIMEOUT_TICKS = 1200;
    private static final int MAX_SINGLE_WORD_EXTRA_TOKENS = 0;
    /**
     * Phrases of two or three tokens may have up to 2 extra tokens in the message, so "hey is
     * someone there now" still matches "is someone there" once "hey" is dropped as filler.
     */
    private static final int MAX_SHORT_PHRASE_EXTRA_TOKENS = 2;
    /**
     * Phrases of four or more tokens allow 3 extra tokens, so "can you hear me over there" (two
     * extra) matches "can you hear me".
     */
    private static final int MAX_LONG_PHRASE_EXTRA_TOKENS = 3;
    /**
     * Removed from message tokens before matching, so "uh hello" reduces to the single token
     * "hello" and matches the one-word phrase.
     */
    private static final Set<String> RECOGNIZED_SPEECH_FILLER_TOKENS = Set.of(
            "uh", "um", "ah", "hey", "please", "well", "like", "okay", "ok"
    );
    /**
     * Checked in list order and the first acceptable match wins; "i'm not scared" already matches
     * "not scared" with one extra token, so that earlier entry answers it. Apostrophes survive
     * normalisation, so "im not scared" still matches "not scared" but cannot match the longer
     * entry.
     */
    private static final List<DirectPhraseResponse> DIRECT_PHRASE_RESPONSES = List.of(
            directResponse("hello", ModSounds.MIMIC_RESPONSE_HELLO),
            directResponse("anyone there", ModSounds.MIMIC_RESPONSE_ANYONE_THERE),
            directResponse("are you there", ModSounds.MIMIC_RESPONSE_ANYONE_THERE),
            directResponse("can you hear me", ModSounds.MIMIC_RESPONSE_CAN_YOU_HEAR_ME),
            directResponse("can you see me", ModSounds.MIMIC_RESPONSE_CAN_YOU_SEE_ME),
            directResponse("dig", ModSounds.MIMIC_RESPONSE_DIG),
            directResponse("digg", ModSounds.MIMIC_RESPONSE_DIG),
            directResponse("hide", ModSounds.MIMIC_RESPONSE_HIDE),
            directResponse("not scared", ModSounds.MIMIC_RESPONSE_IM_NOT_SCARED),
            directResponse("i'm not scared", ModSounds.MIMIC_RESPONSE_IM_NOT_SCARED),
            directResponse("is someone there", ModSounds.MIMIC_RESPONSE_IS_SOMEONE_THERE),
            directResponse("is somebody there", ModSounds.MIMIC_RESPONSE_IS_SOMEONE_THERE),
            directResponse("oh my god", ModSounds.MIMIC_RESPONSE_OH_MY_GOD),
            directResponse("run", ModSounds.MIMIC_RESPONSE_RUN),
            directResponse("ryan", ModSounds.MIMIC_RESPONSE_RUN),
            directResponse("sorry", ModSounds.MIMIC_RESPONSE_SORRY),
            directResponse("what was that", ModSounds.MIMIC_RESPONSE_WHAT_WAS_THAT),
            directResponse("what's that", ModSounds.MIMIC_RESPONSE_WHAT_WAS_THAT),
            directResponse("where did you go", ModSounds.MIMIC_RESPONSE_WHERE_DID_YOU_GO),
            directResponse("where'd you go", ModSounds.MIMIC_RESPONSE_WHERE_DID_YOU_GO),
            directResponse("who are you", ModSounds.MIMIC_RESPONSE_WHO_ARE_YOU),
            randomResponse("what do you want",
                    ModSounds.MIMIC_RESPONSE_WHAT_DO_YOU_WANT_1,
                    ModSounds.MIMIC_RESPONSE_WHAT_DO_YOU_WANT_2,
                    ModSounds.MIMIC_RESPONSE_WHAT_DO_YOU_WANT_3,
                    ModSounds.MIMIC_RESPONSE_WHAT_DO_YOU_WANT_4),
            randomResponse("where are you",
                    ModSounds.MIMIC_RESPONSE_WHERE_ARE_YOU_1,
                    ModSounds.MIMIC_RESPONSE_WHERE_ARE_YOU_2,
                    ModSounds.MIMIC_RESPONSE_WHERE_ARE_YOU_3),
            randomResponse("why are you here",
                    ModSounds.MIMIC_RESPONSE_WHY_ARE_YOU_HERE_1,
                    ModSounds.MIMIC_RESPONSE_WHY_ARE_YOU_HERE_2)
    );
    /**
     * Matched with the same token rules as direct phrases, but a hit here plays a freshly placed
     * ambient sound rather than a reply at the entity.
     */
    private static final List<String> AMBIENT_KEYPHRASES = List.of(
            "who is there",
            "who's there",
            "show yourself",
            "leave",
            "go away",
            "stop"
    );
    /**
     * Whispers used only when the block scan finds no bed, door or window-like target; one is
     * picked at random per resolve.
     */
    private static final List<RegistryObject<SoundEvent>> GENERIC_WHISPERS = List.of(
            ModSounds.HEAR_BREATHING,
            ModSounds.KNOW_WHERE_LIVE,
            ModSounds.SOMEBODY_THERE,
            ModSounds.WANT_FRIEND,
            ModSounds.SKIN_FALLING,
            ModSounds.VOICES_KILL,
            ModSounds.WILL_YOU_BE_FRIEND
    );

    /**
     * When true, startEncounter and onPlayerSpeak skip ambient sounds, but direct replies still
     * play.
     */
    private boolean silentVariant;
    /**
     * Keeps assignRandomVariantIfNeeded from overwriting a variant chosen through setVariant.
     */
    private boolean variantAssigned;
    /**
     * onPlayerSpeak ignores every message until startEncounter has set this.
     */
    private boolean encounterStarted;
    /**
     * Incremented for every recognised message, direct or ambient, and compared with
     * maxConversationResponses.
     */
    private int conversationCounter;
    /**
     * Drawn once in the constructor from f_19796_ with bounds 1 and 3; reaching it ends the
     * conversation via m_146870_.
     */
    private int maxConversationResponses;
    private int interactionTimeout;
    @Nullable
    private UUID trackedPlayerId;
    @Nullable
    private AmbientSoundTarget pendingAmbientTarget;

    public HorrorEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_6842_(true);
        this.maxConversationResponses = Mth.m_216271_(this.f_19796_, 1, 3);
        // Starts full so an entity that never tracks anyone still reaches m_146870_ after the
        // countdown runs out.
        this.interactionTimeout = INTERACTION_TIMEOUT_TICKS;
    }

    /**
     * Marks the variant as chosen, so the random assignment on world add or spawn finalisation
     * leaves this value alone.
     */
    public void setVariant(boolean silent) {
        this.silentVariant = silent;
        this.variantAssigned = true;
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // The same check runs in m_6518_; whichever runs first picks the random variant and the
        // other sees variantAssigned already set.
        assignRandomVariantIfNeeded();
    }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag tag) {
        SpawnGroupData finalizedSpawnData = super.m_6518_(level, difficulty, spawnType, spawnData, tag);
        assignRandomVariantIfNeeded();
        return finalizedSpawnData;
    }

    /**
     * Empty override, so the superclass version is not run.
     */
    @Override
    protected void m_8099_() {
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Returns before the timeout and tracking logic whenever m_9236_().f_46443_ is set.
        if (this.m_9236_().f_46443_) {
            return;
        }

        // The decrement stops at zero, and at zero m_146870_ is called on every later pass that
        // reaches this point.
        if (this.interactionTimeout > 0) {
            this.interactionTimeout--;
        }

        if (this.interactionTimeout <= 0) {
            this.m_146870_();
            return;
        }

        // The tracked player is kept while it can be looked up and m_6084_ holds; otherwise the
        // nearest player within 32 blocks is taken.
        Player trackedPlayer = getTrackedPlayer();
        if (trackedPlayer == null || !trackedPlayer.m_6084_()) {
            trackedPlayer = findNearestPlayer();
        }
        // Restarts only when no encounter exists or the player differs, so the same player does
        // not replay an ambient sound on every call; if no player is found, the old id stays.
        if (trackedPlayer != null && (!this.encounterStarted || this.trackedPlayerId == null || !this.trackedPlayerId.equals(trackedPlayer.m_20148_()))) {
            startEncounter(trackedPlayer);
        }
    }

    /**
     * Resets the timeout and rebinds to the player; the block scan runs even for the silent
     * variant, only playback is skipped.
     */
    public void startEncounter(Player player) {
        this.trackedPlayerId = player.m_20148_();
        this.encounterStarted = true;
        this.interactionTimeout = INTERACTION_TIMEOUT_TICKS;
        this.pendingAmbientTarget = resolveAmbientTarget(player);
        if (!this.silentVariant && this.pendingAmbientTarget != null) {
            playAmbientTarget(this.pendingAmbientTarget);
        }
    }

    /**
     * True only for the bound player while this entity's m_6084_ holds.
     */
    public boolean isTrackingPlayer(UUID playerId) {
        return this.trackedPlayerId != null && this.trackedPlayerId.equals(playerId) && this.m_6084_();
    }

    public void onPlayerSpeak(String message) {
        String normalizedMessage = normalizeRecognizedMessage(message);
        if (!this.encounterStarted || normalizedMessage == null) {
            return;
        }

        SoundEvent directResponse = resolveDirectResponse(normalizedMessage);
        boolean recognizedAmbientPhrase = isAmbientKeyphrase(normalizedMessage);
        // Unrecognised speech neither resets the timeout nor counts toward the conversation limit.
        if (directResponse == null && !recognizedAmbientPhrase) {
            return;
        }

        this.interactionTimeout = INTERACTION_TIMEOUT_TICKS;
        if (directResponse != null) {
            // Direct replies play before the counter check, so the reply to the final allowed
            // message is still heard.
            playDirectResponse(directResponse);
        }
        this.conversationCounter++;
        Player trackedPlayer = getTrackedPlayer();
        // Ambient replies need the counter still below the limit after incrementing. With a limit
        // of 2, the first keyphrase plays a sound (counter 1), and the second plays nothing and
        // triggers m_146870_ (counter 2).
        if (directResponse == null && !this.silentVariant && trackedPlayer != null && this.conversationCounter < this.maxConversationResponses) {
            this.pendingAmbientTarget = resolveAmbientTarget(trackedPlayer);
            if (this.pendingAmbientTarget != null) {
                playAmbientTarget(this.pendingAmbientTarget);
            }
        }

        if (this.conversationCounter >= this.maxConversationResponses) {
            this.m_146870_();
        }
    }

    private void assignRandomVariantIfNeeded() {
        if (!this.variantAssigned) {
            // Variant comes from a random boolean drawn from f_19796_.
            setVariant(this.f_19796_.m_188499_());
        }
    }

    @Nullable
    @Override
    protected SoundEvent m_7515_() {
        // The three sound overrides return null; sounds this class plays itself go through
        // playDirectResponse and playAmbientTarget.
        return null;
    }

    @Nullable
    @Override
    protected SoundEvent m_7975_(DamageSource damageSource) {
        return null;
    }

    @Nullable
    @Override
    protected SoundEvent m_5592_() {
        return null;
    }

    private void playDirectResponse(SoundEvent soundEvent) {
        // Plays at the entity's own position with the configured response volume and pitch 1.0 in
        // the AMBIENT category.
        this.m_9236_().m_6263_(
                null,
                this.m_20185_(),
                this.m_20186_(),
                this.m_20189_(),
                soundEvent,
                SoundSource.AMBIENT,
                MimicConfig.getResponseVolume(),
                1.0F
        );
    }

    /**
     * Prefers a nearby bed, door or window target; otherwise a random whisper is placed behind the
     * player, so the result is never null.
     */
    private AmbientSoundTarget resolveAmbientTarget(Player player) {
        AmbientSoundTarget ambientTarget = findEnvironmentAmbientTarget(player);
        if (ambientTarget != null) {
            return ambientTarget;
        }

        SoundEvent whisper = GENERIC_WHISPERS.get(this.f_19796_.m_188503_(GENERIC_WHISPERS.size())).get();
        return createRandomAmbientTarget(player, whisper);
    }

    private void playAmbientTarget(AmbientSoundTarget ambientTarget) {
        // Unlike direct replies, this sound plays at the target's coordinates with the configured
        // ambient volume.
        this.m_9236_().m_6263_(
                null,
                ambientTarget.x(),
                ambientTarget.y(),
                ambientTarget.z(),
                ambientTarget.soundEvent(),
                SoundSource.AMBIENT,
                MimicConfig.getAmbientVolume(),
                1.0F
        );
    }

    @Nullable
    private Player getTrackedPlayer() {
        if (this.trackedPlayerId == null) {
            return null;
        }
        // Looks the player up by id each time rather than holding a Player reference.
        return this.m_9236_().m_46003_(this.trackedPlayerId);
    }

    @Nullable
    private Player findNearestPlayer() {
        return this.m_9236_().m_45930_(this, PLAYER_TRACKING_RADIUS);
    }

    /**
     * Example: "Hey!! Who's   THERE?" lowercases, has each character outside a-z, 0-9, apostrophe
     * and space replaced by a space, then has runs collapsed and trimmed to "hey who's there".
     * Input that reduces to nothing returns null.
     */
    @Nullable
    public static String normalizeRecognizedMessage(@Nullable String message) {
        if (message == null) {
            return null;
        }

        String normalizedMessage = message.toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9' ]", " ")
                .replaceAll("\\s+", " ")
                .trim();
        if (normalizedMessage.isEmpty()) {
            return null;
        }
        return normalizedMessage;
    }

    /**
     * Expects already normalised text and uses the same matching as onPlayerSpeak, without the
     * encounter check or any random choice.
     */
    public static boolean canInterpretSpeech(@Nullable String normalizedMessage) {
        if (normalizedMessage == null || normalizedMessage.isEmpty()) {
            return false;
        }

        return findDirectPhraseResponse(normalizedMessage) != null || findAmbientKeyphrase(normalizedMessage) != null;
    }

    @Nullable
    private SoundEvent resolveDirectResponse(String normalizedMessage) {
        DirectPhraseResponse matchedResponse = findDirectPhraseResponse(normalizedMessage);
        // The sound is drawn at match time, so repeated phrases with several recordings can answer
        // differently.
        return matchedResponse == null ? null : matchedResponse.randomSound(this.f_19796_);
    }

    private boolean isAmbientKeyphrase(String normalizedMessage) {
        return findAmbientKeyphrase(normalizedMessage) != null;
    }

    @Nullable
    private static DirectPhraseResponse findDirectPhraseResponse(String normalizedMessage) {
        for (DirectPhraseResponse phraseResponse : DIRECT_PHRASE_RESPONSES) {
            if (isAcceptablePhraseMatch(normalizedMessage, phraseResponse.phrase())) {
                return phraseResponse;
            }
        }
        return null;
    }

    @Nullable
    private static String findAmbientKeyphrase(String normalizedMessage) {
        if (normalizedMessage.isEmpty()) {
            return null;
        }

        for (String keyphrase : AMBIENT_KEYPHRASES) {
            if (isAcceptablePhraseMatch(normalizedMessage, keyphrase)) {
                return keyphrase;
            }
        }
        return null;
    }

    private static boolean isAcceptablePhraseMatch(String normalizedMessage, String phrase) {
        // Only the message is simplified; phrase tokens are compared exactly as written.
        String[] messageTokens = simplifyRecognizedTokens(normalizedMessage.split(" "));
        String[] phraseTokens = phrase.split(" ");
        // One-word phrases take a stricter path: the message must reduce to exactly that one
        // token.
        if (phraseTokens.length == 1) {
            return isAcceptableSingleWordMatch(messageTokens, phraseTokens[0]);
        }

        if (messageTokens.length < phraseTokens.length) {
            return false;
        }

        // Look for the phrase as a contiguous token run, then limit how much extra speech surrounds it
        for (int startIndex = 0; startIndex <= messageTokens.length - phraseTokens.length; startIndex++) {
            boolean matches = true;
            for (int phraseIndex = 0; phraseIndex < phraseTokens.length; phraseIndex++) {
                if (!messageTokens[startIndex + phraseIndex].equals(phraseTokens[phraseIndex])) {
                    matches = false;
                    break;
                }
            }

            if (matches) {
                // Extra tokens count the whole message, not just what lies beside the match.
                // "where are you going right now" matches "where are you" at the start, but 3
                // extras exceed the allowed 2, so it fails.
                int extraTokens = messageTokens.length - phraseTokens.length;
                return extraTokens <= getAllowedExtraTokens(phraseTokens.length);
            }
        }

        return false;
    }

    private static boolean isAcceptableSingleWordMatch(String[] messageTokens, String phraseToken) {
        // Example: "run away" gives two tokens and fails, while "run run run" collapses to one
        // token and matches "run"; an empty token array also fails.
        if (messageTokens.length > 1) {
            return false;
        }

        return messageTokens.length == 1 && messageTokens[0].equals(phraseToken);
    }

    private static String[] simplifyRecognizedTokens(String[] messageTokens) {
        List<String> simplifiedTokens = new ArrayList<>();
        for (String token : messageTokens) {
            // Empty tokens are skipped as well as filler, so double spaces in un-normalised input
            // do no harm.
            if (token.isEmpty() || RECOGNIZED_SPEECH_FILLER_TOKENS.contains(token)) {
                continue;
            }

            // Collapse immediately repeated words
            if (!simplifiedTokens.isEmpty() && simplifiedTokens.get(simplifiedTokens.size() - 1).equals(token)) {
                continue;
            }

            simplifiedTokens.add(token);
        }
        return simplifiedTokens.toArray(String[]::new);
    }

    /**
     * Maps phrase length to tolerance: 1 token gives 0, 2 or 3 tokens give 2, and 4 or more give
     * 3.
     */
    private static int getAllowedExtraTokens(int phraseLength) {
        if (phraseLength <= 1) {
            return MAX_SINGLE_WORD_EXTRA_TOKENS;
        }
        if (phraseLength <= 3) {
            return MAX_SHORT_PHRASE_EXTRA_TOKENS;
        }
        return MAX_LONG_PHRASE_EXTRA_TOKENS;
    }

    private static DirectPhraseResponse directResponse(String phrase, RegistryObject<SoundEvent> soundEvent) {
        return new DirectPhraseResponse(phrase, List.of(soundEvent));
    }

    @SafeVarargs
    private static DirectPhraseResponse randomResponse(String phrase, RegistryObject<SoundEvent>... soundEvents) {
        // Each call to randomSound picks one of these sounds by a random index bounded by the list
        // size.
        return new DirectPhraseResponse(phrase, List.of(soundEvents));
    }

    @Nullable
    private AmbientSoundTarget findEnvironmentAmbientTarget(Player player) {
        BlockPos playerPos = player.m_20183_();
        AmbientSoundTarget closestTarget = null;
        double closestDistance = Double.MAX_VALUE;

        for (BlockPos scanPos : BlockPos.m_121940_(
                playerPos.m_7918_(-PLAYER_SEARCH_RADIUS, -PLAYER_SEARCH_RADIUS, -PLAYER_SEARCH_RADIUS),
                playerPos.m_7918_(PLAYER_SEARCH_RADIUS, PLAYER_SEARCH_RADIUS, PLAYER_SEARCH_RADIUS)
        )) {
            BlockState blockState = this.m_9236_().m_8055_(scanPos);
            SoundEvent soundEvent = null;

            // Priority per block: tag f_13038_ first, then tag f_13103_, then window-like blocks.
            // Doors and windows draw a random sound for every matching block, even ones later
            // beaten by a closer block.
            if (blockState.m_204336_(BlockTags.f_13038_)) {
                soundEvent = ModSounds.CHECK_UNDER_BED.get();
            } else if (blockState.m_204336_(BlockTags.f_13103_)) {
                soundEvent = this.f_19796_.m_188499_() ? ModSounds.DOOR_KNOCKING.get() : ModSounds.DOOR_LOCKED.get();
            } else if (isWindowLikeBlock(blockState)) {
                soundEvent = this.f_19796_.m_188499_() ? ModSounds.WINDOW_KNOCKING.get() : ModSounds.SEE_THROUGH_WINDOW.get();
            }

            if (soundEvent == null) {
                continue;
            }

            double distanceToPlayer = scanPos.m_123331_(playerPos);
            if (distanceToPlayer >= closestDistance) {
                continue;
            }

            closestDistance = distanceToPlayer;
            closestTarget = AmbientSoundTarget.atBlock(soundEvent, scanPos);
        }

        return closestTarget;
    }

    private boolean isWindowLikeBlock(BlockState blockState) {
        // Known glass classes and Blocks.f_50185_ qualify directly. Other blocks need "glass" or
        // "window" in their registry path plus either tag f_13049_ or "pane" in the path; for
        // example, "oak_window_pane" qualifies but "window_frame" without the tag does not.
        if (blockState.m_60734_() instanceof AbstractGlassBlock
                || blockState.m_60713_(Blocks.f_50185_)
                || blockState.m_60734_() instanceof StainedGlassPaneBlock) {
            return true;
        }

        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(blockState.m_60734_());
        if (blockId == null) {
            return false;
        }

        String path = blockId.m_135815_();
        boolean nameSuggestsWindow = path.contains("glass") || path.contains("window");
        return nameSuggestsWindow && (blockState.m_204336_(BlockTags.f_13049_) || path.contains("pane"));
    }

    private AmbientSoundTarget createRandomAmbientTarget(Player player, SoundEvent soundEvent) {
        Vec3 lookDirection = player.m_20154_();
        // Horizontal reverse of the look vector; when its m_82556_ is below 1.0E-6, as with a look
        // straight up or down, a fixed (0, 0, 1) direction is used instead.
        Vec3 backwardDirection = new Vec3(-lookDirection.f_82479_, 0.0, -lookDirection.f_82481_);
        if (backwardDirection.m_82556_() < 1.0E-6) {
            backwardDirection = new Vec3(0.0, 0.0, 1.0);
        } else {
            backwardDirection = backwardDirection.m_82541_();
        }

        AmbientSoundTarget bestTarget = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        for (int attempt = 0; attempt < FALLBACK_SOUND_CANDIDATES; attempt++) {
            AmbientSoundTarget candidate = createBehindPlayerCandidate(player, soundEvent, backwardDirection);
            double candidateScore = scoreAmbientCandidate(player, candidate);
            // Strictly greater, so ties keep the earlier candidate; the final fallback only runs
            // if no score ever beats negative infinity.
            if (candidateScore > bestScore) {
                bestScore = candidateScore;
                bestTarget = candidate;
            }
        }

        return bestTarget != null ? bestTarget : createBehindPlayerCandidate(player, soundEvent, backwardDirection);
    }

    private AmbientSoundTarget createBehindPlayerCandidate(Player player, SoundEvent soundEvent, Vec3 backwardDirection) {
        // Random rotation within a 120 degree cone around the direction behind the player
        double angleOffset = (this.f_19796_.m_188500_() - 0.5) * (Math.PI * 2.0 / 3.0);
        // Rotates the backward vector in the x/z plane by angleOffset. With backward (0, 0, 1) and
        // offset 0, dir becomes (0, 1); at distance 7 the point is 7 blocks along +z from the
        // player.
        double cos = Mth.m_14089_((float) angleOffset);
        double sin = Mth.m_14031_((float) angleOffset);
        double dirX = backwardDirection.f_82479_ * cos - backwardDirection.f_82481_ * sin;
        double dirZ = backwardDirection.f_82479_ * sin + backwardDirection.f_82481_ * cos;
        // Distance from the player runs from 5 up to 10 blocks, while y takes the player's
        // m_20188_ value.
        double distance = 5.0 + this.f_19796_.m_188500_() * 5.0;

        double x = player.m_20185_() + dirX * distance;
        double y = player.m_20188_();
        double z = player.m_20189_() + dirZ * distance;
        return new AmbientSoundTarget(soundEvent, x, y, z);
    }

    private double scoreAmbientCandidate(Player player, AmbientSoundTarget candidate) {
        BlockPos samplePos = BlockPos.m_274561_(candidate.x(), candidate.y(), candidate.z());
        // Darkness is 15 minus the m_46849_ value at the sample.
        int darknessScore = 15 - this.m_9236_().m_46849_(samplePos, 0);
        int cornerScore = getCornerScore(samplePos);
        boolean hiddenFromPlayer = isOccludedFromPlayer(player, candidate);
        boolean insideSolid = !this.m_9236_().m_8055_(samplePos).m_60812_(this.m_9236_(), samplePos).m_83281_();

        // Worked example: m_46849_ of 3 gives darkness 12, worth 24; two solid sides add 6; a
        // blocked view adds 8 for 38; a sample inside a solid shape drops it to 32.
        double score = darknessScore * 2.0;
        score += cornerScore * 3.0;
        if (hiddenFromPlayer) {
            score += 8.0;
        }
        if (insideSolid) {
            score -= 6.0;
        }
        return score;
    }

    private int getCornerScore(BlockPos samplePos) {
        int solidSides = 0;
        // Each horizontal neighbour is tested on its face that points back at the sample, via
        // direction.m_122424_().
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos neighborPos = samplePos.m_121945_(direction);
            BlockState neighborState = this.m_9236_().m_8055_(neighborPos);
            if (neighborState.m_60783_(this.m_9236_(), neighborPos, direction.m_122424_())) {
                solidSides++;
            }
        }

        BlockPos belowPos = samplePos.m_7495_();
        // The block below counts as well, so the score ranges from 0 to 5.
        if (this.m_9236_().m_8055_(belowPos).m_60783_(this.m_9236_(), belowPos, Direction.UP)) {
            solidSides++;
        }
        return solidSides;
    }

    private boolean isOccludedFromPlayer(Player player, AmbientSoundTarget candidate) {
        Vec3 start = player.m_146892_();
        Vec3 end = new Vec3(candidate.x(), candidate.y(), candidate.z());
        // The ray starts at the player's m_146892_ and ends at the candidate. It stops at block
        // collision shapes, ignores fluids and excludes the player, and any hit other than MISS
        // marks the point as hidden.
        HitResult hitResult = this.m_9236_().m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));
        return hitResult.m_6662_() != HitResult.Type.MISS;
    }

    private record AmbientSoundTarget(SoundEvent soundEvent, double x, double y, double z) {
        private static AmbientSoundTarget atBlock(SoundEvent soundEvent, BlockPos blockPos) {
            // Centres the sound in the block by adding 0.5 on each axis.
            return new AmbientSoundTarget(
                    soundEvent,
                    blockPos.m_123341_() + 0.5,
                    blockPos.m_123342_() + 0.5,
                    blockPos.m_123343_() + 0.5
            );
        }
    }

    private record DirectPhraseResponse(String phrase, List<RegistryObject<SoundEvent>> soundEvents) {
        private SoundEvent randomSound(RandomSource random) {
            // A single-sound entry always returns its sound, and the registry object is resolved
            // on each call.
            return this.soundEvents.get(random.m_188503_(this.soundEvents.size())).get();
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from Mob.m_21552_() and sets four attribute values, returning the builder without
        // building it.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 100.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }
}
