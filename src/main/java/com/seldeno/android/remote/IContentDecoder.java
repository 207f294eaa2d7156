package com.seldeno.android.remote;

import com.seldeno.android.json.JSONUtil;

import org.json.JSONObject;

/**
 * Turns a reply's text into the value that a request's done callbacks receive.
 */
public interface IContentDecoder<T> {
    T decode(String content) throws Exception;

    /**
     * Reads the reply object into a bean; with a name, reads the object under that key instead.
     */
    class BeanDecoder<T> implements IContentDecoder<T> {
        private final Class<T> type;
        private final String name;

        public BeanDecoder(Class<T> type) {
            this(type, null);
        }

        public BeanDecoder(Class<T> type, String name) {
            this.type = type;
            this.name = name;
        }

        @Override
        public T decode(String content) throws Exception {
            JSONObject json = new JSONObject(content);
            return JSONUtil.load(type, name == null ? json : json.optJSONObject(name));
        }
    }
}
