package event;

import android.os.Bundle;

import requests.EventRequest;

/**
 * Builds an analytics event. The name can be changed by a "func_id" param.
 */
public class EventBuilder {
    public String name;
    public final Bundle params = new Bundle();

    public EventBuilder(String name) {
        this.name = name;
    }

    public final EventBuilder put(String key, String value) {
        // A "func_id" value becomes the event name and is also kept as a param.
        if ("func_id".equals(key)) {
            name = value;
        }
        params.putString(key, value);
        return this;
    }

    public final EventBuilder putParam(String key, String value) {
        return put(key, value);
    }

    public final EventBuilder add(String key, String value) {
        return put(key, value);
    }

    public final EventBuilder putString(String key, String value) {
        return put(key, value);
    }

    public final EventBuilder setResult(boolean ok) {
        params.putString("result", ok ? "ok" : "fail");
        return this;
    }

    /**
     * The key is prefix + key, so "ab_" and "x" give "ab_x". This path never renames the event.
     */
    public final EventBuilder addGrouped(String prefix, String key, String value) {
        params.putString(prefix + key, value);
        return this;
    }

    public final EventBuilder putGroup(String prefix, String key, String value) {
        return addGrouped(prefix, key, value);
    }

    public final EventBuilder addString(String prefix, String key, String value) {
        return addGrouped(prefix, key, value);
    }

    public final EventBuilder putInt(int value, String prefix, String key) {
        return addGrouped(prefix, key, String.valueOf(value));
    }

    public final EventBuilder addInt(int value, String prefix, String key) {
        return putInt(value, prefix, key);
    }

    public final EventBuilder addParam(int value, String prefix, String key) {
        return putInt(value, prefix, key);
    }

    public final EventBuilder putBucket(int value, String prefix, String key) {
        return putInt(value, prefix, key);
    }

    public final EventBuilder putNumber(int value, String prefix, String key) {
        return putInt(value, prefix, key);
    }

    public final EventRequest build() {
        // The params are copied, so later puts don't change a built request.
        return new EventRequest(name, new Bundle(params));
    }
}
