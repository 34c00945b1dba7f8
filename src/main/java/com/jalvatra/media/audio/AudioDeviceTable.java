/*
 * Holds a static table of AudioConfig overrides keyed by DeviceKey, built once by the static
 * initializer through register. getConfig looks up the lowercased model with the current OS
 * release, then the same model with the version "any", and otherwise returns the shared default
 * config. The answer is cached in current, so every later call returns the same AudioConfig object
 * without another lookup. Each entry starts from a fresh AudioConfig and changes only the fields
 * its chained setters name; all other fields keep AudioConfig's defaults.
 */
package com.jalvatra.media.audio;

import com.galravia.sip2.util.DeviceInfo;

import com.jalvatra.util.Logger;

import java.util.HashMap;

public class AudioDeviceTable {

    /**
     * Returned when no entry matches, so it keeps AudioConfig defaults: sample rate 16000, audio
     * mode -1 (detect), OpenSL mode 1.
     */
    private static final AudioConfig defaultConfig = new AudioConfig();

    private static DeviceKey key(String model, String osVersion) {
        return new DeviceKey(model, osVersion);
    }

    private static DeviceKey key(String model) {
        return new DeviceKey(model);
    }

    private static AudioConfig newConfig() {
        return new AudioConfig();
    }

    /**
     * Bit flags combined with | and tested by AudioConfig.hasHack; addHacks ORs them into the
     * hacks field and removeHacks clears them.
     */
    private static final int HACK_SGS = (1 << 0);
    private static final int HACK_TONE = (1 << 1);

    /**
     * Declared raw, so getConfig must cast each looked-up value back to AudioConfig.
     */
    private static HashMap configs = new HashMap<DeviceKey, AudioConfig>();
    /**
     * One AudioProfile instance is shared by every entry that calls setProfile(defaultProfile).
     */
    private static AudioProfile defaultProfile = new AudioProfile(40,0.8f,0.6f);

    /**
     * A duplicate key is only logged; HashMap.put then replaces the earlier config with the new
     * one.
     */
    private static void register(DeviceKey key, AudioConfig config) {
        if(configs.containsKey(key)) {
            Logger.error("PJSIPAudioDevices duplicate configuration detected for " + key);
        }
        configs.put(key, config);
    }

    static {
        // Runs once when the class loads, so the table is full before the first getConfig call.
        registerAll();
    }

    // per-device audio overrides, keyed by model and optional OS version
    private static void registerAll() {

        // OpenSL mode 0 makes shouldUseOpenSl false, since it needs mode 2, or mode 1 on a device
        // with SDK 9 or higher. hacks starts at 4 on devices matched by
        // DeviceInfo.isSamsungOrNexus and at 0 otherwise; ORing in 2|1 gives 7 or 3.
        register(key("gt-i9000"), newConfig().addHacks(HACK_TONE | HACK_SGS).setOpenSlMode(0));
        // resolveAudioMode keeps 0 (MODE_NORMAL) and 2 (MODE_IN_CALL) as given; any other value,
        // including -1, falls back to detection.
        register(key("gt-i9000", "2.2"), newConfig().addHacks(HACK_TONE).setOpenSlMode(0).setAudioMode(0));
        register(key("gt-i9000", "2.2.1"), newConfig().addHacks(HACK_TONE | HACK_SGS).setOpenSlMode(0).setAudioMode(2).setMicGain(0.8f));
        register(key("gt-i9000", "2.3.3"), newConfig().addHacks(HACK_SGS).setOpenSlMode(0).setAudioMode(2).setMicGain(0.2f).setProfile(defaultProfile));
        register(key("gt-i9000", "2.3.4"), newConfig().addHacks(HACK_TONE | HACK_SGS).setOpenSlMode(0).setAudioMode(2).setMicGain(0.8f));
        // Starting hacks of 4 or 0 have bit 1 clear already, so after removing HACK_SGS and adding
        // HACK_TONE the result is 6 or 2.
        register(key("gt-i9000", "2.3.6"), newConfig().removeHacks(HACK_SGS).addHacks(HACK_TONE).setOpenSlMode(0).setAudioMode(0).setMicGain(0.8f).setProfile(defaultProfile));
        register(key("shv-e110"), newConfig().setOpenSlMode(0));
        register(key("shv-e160"), newConfig().setOpenSlMode(0));
        // The fallback mode is stored and read back through getFallbackMode.
        register(key("gt-i9001"), newConfig().addHacks(HACK_SGS).setAudioMode(0).setFallbackMode(0));
        register(key("gt-i9001", "2.3.3"), newConfig().addHacks(HACK_SGS).setOpenSlMode(0).setAudioMode(0).setFallbackMode(0));
        register(key("gt-i9003"), newConfig().addHacks(HACK_SGS));
        register(key("gt-i9070"), newConfig().setSampleRate(16000));
        register(key("gt-i9100"), newConfig().setOpenSlMode(0));
        register(key("shv-e110s"), newConfig().setOpenSlMode(0));
        // Mode 2 makes shouldUseOpenSl true even where isOpenSlSupported is false.
        register(key("gt-i9100", "2.3.3"), newConfig().setOpenSlMode(2));
        register(key("gt-i9100", "4.0.3"), newConfig().setOpenSlMode(0).setMicGain(2f));
        // Replaces the default sample rate of 16000 reported by getSampleRate.
        register(key("gt-s5300"), newConfig().setAudioMode(2).setSampleRate(44100));
        register(key("gt-s5360"), newConfig().setAudioMode(2).setSampleRate(44100));
        register(key("gt-s5361"), newConfig().setAudioMode(0));
        register(key("gt-s5362"), newConfig().setAudioMode(0));
        register(key("gt-s5363"), newConfig().setAudioMode(2));
        register(key("gt-s6102"), newConfig().setAudioMode(2));
        
        register(key("gt-p1000"), newConfig().setOpenSlMode(0));
        register(key("gt-p1010"), newConfig().setOpenSlMode(0));
        register(key("nexus s"), newConfig().setOpenSlMode(0));
        register(key("nexus s 4g"), newConfig().setOpenSlMode(0));

        register(key("desire"), newConfig().setOpenSlMode(0));
        register(key("desire hd", "2.3.3"), newConfig().setOpenSlMode(0).setMicGain(0.4f).setProfile(defaultProfile));

        // Starting hacks of 4 or 0 have bit 2 clear, so removing HACK_TONE leaves them at 4 or 0.
        register(key("mb525"), newConfig().removeHacks(HACK_TONE).setAudioMode(0));
        register(key("mb860"), newConfig().removeHacks(HACK_TONE).setAudioMode(0));
        register(key("me860"), newConfig().removeHacks(HACK_TONE).setAudioMode(0));

        register(key("lt26i"), newConfig().setAudioMode(0));

        register(key("gt-i5800"), newConfig().setAudioMode(2));

        register(key("m18a"), newConfig().setOpenSlMode(0));

        register(key("sch-i510"), newConfig().setOpenSlMode(0));

        register(key("sch-i520"), newConfig().setOpenSlMode(0));

        register(key("adr6400l"), newConfig().setOpenSlMode(0));
        register(key("thunderbolt"), newConfig().setOpenSlMode(0));

        register(key("gt-p7510"), newConfig().setOpenSlMode(0));

        register(key("htc one x", "4.0.4"), newConfig().setAudioMode(0));

        register(key("huawei y300-0100"), newConfig().setSampleRate(32000));
        register(key("huawei g510-0200"), newConfig().setSampleRate(32000));
        register(key("combo"), newConfig().setSampleRate(32000));
        register(key("st26i"), newConfig().setSampleRate(32000));
        register(key("mt500"), newConfig().setSampleRate(32000));
        register(key("n818"), newConfig().setSampleRate(32000));
        register(key("swipe sonic"), newConfig().setSampleRate(32000));
        register(key("lg-e610"), newConfig().setSampleRate(32000));
    }

    /**
     * Null until the first getConfig call, then fixed for the life of the process.
     */
    private static AudioConfig current;

    public static AudioConfig getConfig() {
        if (current == null) {

            String osVersion = DeviceInfo.getOsRelease();
            String model = DeviceInfo.getModel();

            // A null model becomes "" so toLowerCase cannot throw. Table keys are lowercase, so a
            // model reported as "GT-I9000" still matches "gt-i9000".
            if (model == null) model = "";
            model = model.toLowerCase();

            // The exact model and release pair is tried first; for example "gt-i9000" on "2.3.3"
            // finds its own entry.
            DeviceKey key = new DeviceKey(model, osVersion);
            AudioConfig config = (AudioConfig) configs.get(key);

            if (config == null) {

                // fall back to the model's entry for any OS version
                key = new DeviceKey(model, "any");
                config = (AudioConfig) configs.get(key);
            }

            // When both lookups miss, the shared defaultConfig is cached and returned.
            current = config == null  ? defaultConfig : config;
        }
        return current;
    }

}
