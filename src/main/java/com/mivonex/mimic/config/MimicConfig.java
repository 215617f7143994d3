/*
 * Defines the mod's common config as a Forge spec with two sections, built once in a static
 * initializer. The sound section holds two volume multipliers from 0 to 2. The encounters section
 * holds spawn interval bounds and a failed-spawn retry delay, all in seconds. The public getters
 * read the current values and convert them: volumes to float, and times to game ticks at 20 per
 * second.
 */
package com.mivonex.mimic.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class MimicConfig {
    private static final int TICKS_PER_SECOND = 20;

    public static final ForgeConfigSpec SPEC;

    private static final ForgeConfigSpec.DoubleValue AMBIENT_VOLUME;
    private static final ForgeConfigSpec.DoubleValue RESPONSE_VOLUME;
    private static final ForgeConfigSpec.IntValue MIN_SPAWN_INTERVAL_SECONDS;
    private static final ForgeConfigSpec.IntValue MAX_SPAWN_INTERVAL_SECONDS;
    private static final ForgeConfigSpec.IntValue FAILED_SPAWN_RETRY_SECONDS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // The push/pop pair nests the next values under a sound table; without the pop, the
        // encounter settings would land inside it.
        builder.comment("Mimic sound settings.").push("sound");
        AMBIENT_VOLUME = builder
                .comment("Volume multiplier for ambient Mimic sounds like knocks, whispers, and breathing.")
                .defineInRange("ambientVolume", 1.0D, 0.0D, 2.0D);
        RESPONSE_VOLUME = builder
                .comment("Volume multiplier for spoken Mimic response lines.")
                .defineInRange("responseVolume", 1.0D, 0.0D, 2.0D);
        builder.pop();

        builder.comment("Automatic Mimic encounter timing.").push("encounters");
        MIN_SPAWN_INTERVAL_SECONDS = builder
                .comment("Minimum time in seconds before a Mimic encounter can spawn. Default 600 = 10 minutes.")
                .defineInRange("minSpawnIntervalSeconds", 600, 5, 7200);
        MAX_SPAWN_INTERVAL_SECONDS = builder
                .comment("Maximum time in seconds before a Mimic encounter can spawn. Default 1200 = 20 minutes.")
                .defineInRange("maxSpawnIntervalSeconds", 1200, 5, 7200);
        FAILED_SPAWN_RETRY_SECONDS = builder
                .comment("Time in seconds before Mimic retries after failing to find a valid spawn position.")
                .defineInRange("failedSpawnRetrySeconds", 60, 5, 600);
        builder.pop();

        // The spec is built only after both sections are popped, so SPEC holds every value defined
        // above.
        SPEC = builder.build();
    }

    private MimicConfig() {}

    public static float getAmbientVolume() {
        // The spec stores a double, which is narrowed to float for callers.
        return AMBIENT_VOLUME.get().floatValue();
    }

    public static float getResponseVolume() {
        return RESPONSE_VOLUME.get().floatValue();
    }

    // Min and max are compared so a swapped configuration still yields a valid range.
    public static int getMinSpawnIntervalTicks() {
        return toTicks(Math.min(MIN_SPAWN_INTERVAL_SECONDS.get(), MAX_SPAWN_INTERVAL_SECONDS.get()));
    }

    public static int getMaxSpawnIntervalTicks() {
        return toTicks(Math.max(MIN_SPAWN_INTERVAL_SECONDS.get(), MAX_SPAWN_INTERVAL_SECONDS.get()));
    }

    public static int getFailedSpawnRetryTicks() {
        return toTicks(FAILED_SPAWN_RETRY_SECONDS.get());
    }

    private static int toTicks(int seconds) {
        // For example, the default 600 seconds gives 12000 ticks, and the largest allowed value of
        // 7200 gives 144000, well within int range.
        return seconds * TICKS_PER_SECOND;
    }
}
