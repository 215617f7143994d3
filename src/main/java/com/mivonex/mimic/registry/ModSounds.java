/*
 * Sets up a deferred sound-event register for the "mimic" namespace, with one sound event per
 * static field, each queued through registerSoundEvent. Java runs the field initializers when the
 * class is first used, so every sound is already queued in SOUND_EVENTS before register attaches
 * the register to the mod event bus. Each RegistryObject handle is only filled in once the
 * registry event has run.
 */
package com.mivonex.mimic.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    /**
     * This must stay above the sound fields. Static initializers run top to bottom, so moving it
     * below them would leave it null when registerSoundEvent first runs.
     */
    private static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "mimic");

    /**
     * Each registry name is also the path of the sound's id: "door_knocking" gives
     * mimic:door_knocking. The names must stay unique within this register.
     */
    public static final RegistryObject<SoundEvent> CHECK_UNDER_BED = registerSoundEvent("check_under_bed");
    public static final RegistryObject<SoundEvent> DOOR_KNOCKING = registerSoundEvent("door_knocking");
    public static final RegistryObject<SoundEvent> HEAR_BREATHING = registerSoundEvent("hear_breathing");
    public static final RegistryObject<SoundEvent> SEE_THROUGH_WINDOW = registerSoundEvent("see_through_window");
    public static final RegistryObject<SoundEvent> KNOW_WHERE_LIVE = registerSoundEvent("know_where_live");
    public static final RegistryObject<SoundEvent> SOMEBODY_THERE = registerSoundEvent("somebody_there");
    public static final RegistryObject<SoundEvent> DOOR_LOCKED = registerSoundEvent("door_locked");
    public static final RegistryObject<SoundEvent> WANT_FRIEND = registerSoundEvent("want_friend");
    public static final RegistryObject<SoundEvent> SKIN_FALLING = registerSoundEvent("skin_falling");
    public static final RegistryObject<SoundEvent> VOICES_KILL = registerSoundEvent("voices_kill");
    public static final RegistryObject<SoundEvent> WILL_YOU_BE_FRIEND = registerSoundEvent("will_you_be_friend");
    public static final RegistryObject<SoundEvent> WINDOW_KNOCKING = registerSoundEvent("window_knocking");
    public static final RegistryObject<SoundEvent> MIMIC_RESPONSE_HELLO = registerSoundEvent("mimic_response_hello");
    public static final RegistryObject<SoundEvent> MIMIC_RESPONSE_ANYONE_THERE = registerSoundEvent("mimic_response_anyone_there");
    public static final RegistryObject<SoundEvent> MIMIC_RESPONSE_CAN_YOU_HEAR_ME = registerSoundEvent("mimic_response_can_you_hear_me");
    public static final RegistryObject<SoundEvent> MIMIC_RESPONSE_CAN_YOU_SEE_ME = registerSoundEvent("mimic_response_can_you_see_me");
    public static final RegistryObject<SoundEvent> MIMIC_RESPONSE_DIG = registerSoundEvent("mimic_response_dig");
    public static final RegistryObject<SoundEvent> MIMIC_RESPONSE_HIDE = registerSoundEvent("mimic_response_hide");
    public static final RegistryObject<SoundEvent> MIMIC_RESPONSE_IM_NOT_SCARED = registerSoundEvent("mimic_response_im_not_scared");
    public static final RegistryObject<SoundEvent> MIMIC_RESPONSE_IS_SOMEONE_THERE = registerSoundEvent("mimic_response_is_someone_there");
    public static final RegistryObject<SoundEvent> MIMIC_RESPONSE_OH_MY_GOD = registerSoundEvent("mimic_response_oh_my_god");
    public static final RegistryObject<SoundEvent> MIMIC_RESPONSE_RUN = registerSoundEvent("mimic_response_run");
    public static final RegistryObject<SoundEvent> MIMIC_RESPONSE_SORRY = registerSoundEvent("mimic_response_sorry");
    public static final RegistryObject<SoundEvent> MIMIC_RESPONSE_WHAT_WAS_THAT = registerSoundEvent("mimic_response_what_was_that");
    public static final RegistryObject<SoundEvent> MIMIC_RESPONSE_WHERE_DID_YOU_GO = registerSoundEvent("mimic_response_where_did_you_go");
    public static final RegistryObject<SoundEvent> MIMIC_RESPONSE_WHO_ARE_YOU = registerSoundEvent("mimic_response_who_are_you");
    /**
     * Numbered names such as _1 to _4 are separate sound events with their own ids, not one event
     * with several variants.
     */
    public static final RegistryObject<SoundEvent> MIMIC_RESPONSE_WHAT_DO_YOU_WANT_1 = registerSoundEvent("mimic_response_what_do_you_want_1");
    public static final RegistryObject<SoundEvent> MIMIC_RESPONSE_WHAT_DO_YOU_WANT_2 = registerSoundEvent("mimic_response_what_do_you_want_2");
    public static final RegistryObject<SoundEvent> MIMIC_RESPONSE_WHAT_DO_YOU_WANT_3 = registerSoundEvent("mimic_response_what_do_you_want_3");
    public static final RegistryObject<SoundEvent> MIMIC_RESPONSE_WHAT_DO_YOU_WANT_4 = registerSoundEvent("mimic_response_what_do_you_want_4");
    public static final RegistryObject<SoundEvent> MIMIC_RESPONSE_WHERE_ARE_YOU_1 = registerSoundEvent("mimic_response_where_are_you_1");
    public static final RegistryObject<SoundEvent> MIMIC_RESPONSE_WHERE_ARE_YOU_2 = registerSoundEvent("mimic_response_where_are_you_2");
    public static final RegistryObject<SoundEvent> MIMIC_RESPONSE_WHERE_ARE_YOU_3 = registerSoundEvent("mimic_response_where_are_you_3");
    public static final RegistryObject<SoundEvent> MIMIC_RESPONSE_WHY_ARE_YOU_HERE_1 = registerSoundEvent("mimic_response_why_are_you_here_1");
    public static final RegistryObject<SoundEvent> MIMIC_RESPONSE_WHY_ARE_YOU_HERE_2 = registerSoundEvent("mimic_response_why_are_you_here_2");

    private ModSounds() {
    }

    /**
     * Calling this also triggers class initialization if it has not happened yet, so every sound
     * field above is queued before the register joins the bus.
     */
    public static void register(IEventBus modEventBus) {
        SOUND_EVENTS.register(modEventBus);
    }

    /**
     * Queues a sound event whose supplier runs only when the registry event fires, and returns the
     * handle that resolves to it after that.
     */
    public static RegistryObject<SoundEvent> registerSoundEvent(String name) {
        // The id is built here and captured by the supplier, so it always matches the registry
        // name: "want_friend" gives mimic:want_friend.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("mimic", name);
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(id));
    }
}
