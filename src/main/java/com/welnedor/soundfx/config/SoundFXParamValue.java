/*
 * Holds one effect parameter: an index, a key and a mutable string value. equals and hashCode
 * cover all three fields, so a copy made with copy() stays equal only until either object's value
 * changes. toJsonString builds JSON text by plain concatenation.
 */
package com.welnedor.soundfx.config;

import java.util.Objects;

public class SoundFXParamValue {

    private final int indexWithKey;
    private final String key;
    private String value;

    public SoundFXParamValue(int index, String key, String value) {
        // The constructor's index argument is stored as indexWithKey.
        this.indexWithKey = index;
        this.key = key;
        this.value = value;
    }

    public SoundFXParamValue copy(){
        return new SoundFXParamValue(indexWithKey, key, value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        SoundFXParamValue that = (SoundFXParamValue) obj;
        return indexWithKey == that.indexWithKey && Objects.equals(key, that.key) && Objects.equals(value, that.value);
    }

    public int getIndexWithKey() {
        return indexWithKey;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return Objects.hash(indexWithKey, key, value);
    }

    /**
     * Changes the result of equals and hashCode, so do not mutate an instance while it sits in a
     * hash-based collection.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String toJsonString(){
        // Fields are inserted as-is; for example, index 2, key "gain" and value "0.5" give
        // {"index":2,"key":"gain","value":"0.5"}, and a null value becomes the text "null" inside
        // quotes.
        return "{"
                + "\"index\":" + indexWithKey
                + ",\"key\":\"" + key + '\"'
                + ",\"value\":\"" + value + '\"'
                + "}";
    }

}
