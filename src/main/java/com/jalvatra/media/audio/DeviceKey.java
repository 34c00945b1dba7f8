package com.jalvatra.media.audio;

/**
 * Key of the audio device table: a device model and an OS version ("any"
 * matches every version).
 */
public class DeviceKey {
    private final String model;
    private final String osVersion;

    public DeviceKey(String model, String osVersion) {
        this.model = model;
        this.osVersion = osVersion;
    }

    public DeviceKey(String model) {
        this(model, "any");
    }

    @Override
    public boolean equals(Object o) {
        // Also false for null.
        if (!(o instanceof DeviceKey))
            return false;
        DeviceKey other = (DeviceKey) o;
        // A null field compares equal to the text "null".
        return String.valueOf(model).equals(String.valueOf(other.model))
                && String.valueOf(osVersion).equals(String.valueOf(other.osVersion));
    }

    @Override
    public int hashCode() {
        // Matches equals: both fields go through String.valueOf.
        return String.valueOf(model).hashCode() * 31 + String.valueOf(osVersion).hashCode();
    }

    @Override
    public String toString() {
        return model + "/" + osVersion;
    }
}
