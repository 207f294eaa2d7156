package com.seldeno.android.async;

/**
 * The values a promise is resolved or rejected with, read by position.
 */
public class Arguments {
    private final Object[] values;

    public Arguments(Object... values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(int index) {
        return index < values.length ? (T) values[index] : null;
    }

    public int size() {
        return values.length;
    }
}
