/*
 * Holds one named configuration entry as a string, together with an integer type code and a
 * default. The typed getters parse that string on every call, and the typed setters turn their
 * argument into a string. Every constructor goes through init, so the current value starts equal
 * to the default. The persist flag is true unless a constructor sets it, and it decides whether
 * the entry takes part in the shared-preferences copy.
 */
package com.galravia.sip2.settings;

public class Setting {
    private int type;
    private String name;
    private String defaultValue;
    private String value;
    private boolean persist = true;

    Setting(String name, int type, String defaultValue) {
        init(name, type, defaultValue);
    }

    Setting(String name, int type, String defaultValue, boolean persist) {
        init(name, type, defaultValue);
        this.persist = persist;
    }

    Setting(String name, int type, int defaultValue) {
        init(name, type, String.valueOf(defaultValue));
    }

    Setting(String name, int type, boolean defaultValue) {
        init(name, type, String.valueOf(defaultValue));
    }

    Setting(String name, int type, boolean defaultValue, boolean persist) {
        init(name, type, String.valueOf(defaultValue));
        this.persist = persist;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case, so a default such as
     * "1" or "" reads as false.
     */
    public boolean getDefaultBoolean() {
        return Boolean.parseBoolean(defaultValue);
    }

    public int getDefaultInt() {
        return Integer.parseInt(defaultValue);
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setBooleanValue(boolean value) {
        this.value = String.valueOf(value);
    }

    public void setValue(boolean value) {
        setBooleanValue(value);
    }

    public void setIntValue(int value) {
        this.value = String.valueOf(value);
    }

    public String getValue() {
        return value;
    }

    public String getStringValue() {
        return getValue();
    }

    public boolean getBoolean() {
        return Boolean.parseBoolean(value);
    }

    /**
     * Integer.parseInt throws NumberFormatException when the value is null or not a decimal int,
     * for example the empty string that many string entries hold.
     */
    public int getInt() {
        return Integer.parseInt(value);
    }

    public int getIntValue() {
        return getInt();
    }

    public long getLong() {
        return Long.parseLong(value);
    }

    public boolean isPersistent() {
        return persist;
    }

    /**
     * The value is set to the same string as the default, so a fresh Setting reports its default
     * until a setter or loader changes it.
     */
    private void init(String name, int type, String defaultValue) {
        this.name = name;
        this.type = type;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }
}
