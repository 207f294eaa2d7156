/*
 * Sends HTTP requests to the app's server on a pool of four daemon threads and settles each
 * request's promise back on the main looper. instance() hands out Request builders. run() adds the
 * api token; then on a pool thread fetch builds the URL or body and reads the reply, storing or
 * falling back to the last good reply when the request is cacheable. The content is decoded there,
 * and resolve or reject is posted to the main thread. All requests share the token and the cache.
 */
package com.seldeno.android.remote;

import android.os.Handler;
import android.os.Looper;

import com.seldeno.android.async.Deferred;
import com.seldeno.android.async.IPromise;
import com.seldeno.android.util.Logger;
import com.seldeno.mls.constant.ApiUrl;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the app's server (ApiUrl.HOST_URL plus a path). Each request runs off the main
 * thread; its promise is settled on the main thread: done with the decoded reply (a JSONObject
 * when no decoder is set), fail with an error message. The api token goes with every request.
 * A cacheable request keeps its last good reply and answers with it when the server can't be
 * reached.
 */
public class Http {
    private static final Http INSTANCE = new Http();
    private static final String BOUNDARY = "----mls-upload-boundary";

    /**
     * Four worker threads, marked daemon so they don't keep the process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "http");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last good reply per method, path and full query. It is concurrent because pool threads write
     * to it and read from it.
     */
    private final Map<String, String> cache = new ConcurrentHashMap<String, String>();
    /**
     * Volatile, so a token set on one thread is seen by whichever thread calls run; null is stored
     * as empty text.
     */
    private volatile String apiToken = "";

    public static Http instance() {
        return INSTANCE;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken == null ? "" : apiToken;
    }

    public Request get(String path) {
        return new Request("GET", path);
    }

    public Request post(String path) {
        return new Request("POST", path);
    }

    public Request put(String path) {
        return new Request("PUT", path);
    }

    public Request delete(String path) {
        return new Request("DELETE", path);
    }

    /**
     * Collects the method, path and options for one call, and each setter returns this for
     * chaining. Parameters keep the order they were added in, which fixes their order in the query
     * and in multipart parts.
     */
    public class Request {
        private final String method;
        private final String path;
        private final Map<String, Object> params = new LinkedHashMap<String, Object>();
        private byte[] data;
        private IContentDecoder<?> decoder;
        private boolean cacheable;
        /**
         * null means the default: parameters go in the URL for GET and DELETE, and in the body
         * otherwise.
         */
        private Boolean paramsInUrl;

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public Request param(String name, Object value) {
            params.put(name, value);
            return this;
        }

        public Request data(byte[] data) {
            this.data = data;
            return this;
        }

        public Request contentDecoder(IContentDecoder<?> decoder) {
            this.decoder = decoder;
            return this;
        }

        public Request isCache(boolean cacheable) {
            this.cacheable = cacheable;
            return this;
        }

        /** Sends the parameters in the URL (true) or in the body (false), whatever the method. */
        public Request encodeParamsInUrl(boolean inUrl) {
            this.paramsInUrl = inUrl;
            return this;
        }

        public IPromise run() {
            final Deferred deferred = new Deferred();
            // The token is added on every run, so a value set through param("api_token", ...) is
            // replaced by the current token. It is part of the query and therefore of the cache
            // key.
            params.put("api_token", apiToken);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Object result;
                    boolean ok;
                    try {
                        // Decoding also happens on the pool thread. An empty reply with no decoder
                        // fails JSON parsing and rejects.
                        String content = fetch();
                        result = decoder == null ? new JSONObject(content) : decoder.decode(content);
                        ok = true;
                    } catch (Exception e) {
                        Logger.e("Http", method + " " + path + ": " + e);
                        // The failure value is the exception's message, or its text when it has
                        // none, such as "HTTP 500 ..." for a server error.
                        result = e.getMessage() == null ? e.toString() : e.getMessage();
                        ok = false;
                    }
                    final Object value = result;
                    final boolean succeeded = ok;
                    // Settling through the main handler is what makes callbacks run on the main
                    // thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (succeeded) {
                                deferred.resolve(value);
                            } else {
                                deferred.reject(value);
                            }
                        }
                    });
                }
            });
            return deferred;
        }

        private String fetch() throws Exception {
            String query = encode(params);
            // For example, a PUT with a="x y" and token t sends "a=x+y&api_token=t" in the body,
            // unless encodeParamsInUrl(true) was called.
            boolean inUrl = paramsInUrl != null ? paramsInUrl : "GET".equals(method) || "DELETE".equals(method);
            String key = method + " " + path + "?" + query;
            HttpURLConnection connection = null;
            try {
                // Most callers give a path on the host; the run uploads give the whole address.
                connection = (HttpURLConnection) new URL((path.startsWith("http") ? path
                        : ApiUrl.HOST_URL + path) + (inUrl ? "?" + query : "")).openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(20000);
                if (!inUrl) {
                    connection.setDoOutput(true);
                    byte[] body;
                    // Upload data is sent only when the parameters go in the body; with the
                    // parameters in the URL, the data is left out.
                    if (data != null) {
                        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                        body = multipart();
                    } else {
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        body = query.getBytes("UTF-8");
                    }
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
                int status = connection.getResponseCode();
                // Error statuses are read from the error stream, which may be null and then gives
                // empty content.
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                String content = in == null ? "" : read(in);
                if (status >= 400) {
                    // This is a plain Exception, not an IOException, so an error status is never
                    // answered from the cache and never stored in it.
                    throw new Exception("HTTP " + status + " " + content);
                }
                if (cacheable) {
                    cache.put(key, content);
                }
                return content;
            } catch (java.io.IOException e) {
                String cached = cacheable ? cache.get(key) : null;
                if (cached == null) {
                    throw e;
                }
                return cached;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Each parameter becomes a text part, the data follows in one part named "file", and the
         * closing boundary ends the body.
         */
        private byte[] multipart() throws Exception {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"upload.jpg\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            out.write(data);
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            return out.toByteArray();
        }
    }

    private static String encode(Map<String, Object> params) throws Exception {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return builder.toString();
    }

    /**
     * Reads until the stream reports its end, closes it and decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
