// Stand-in for the Baidu speech SDK's SpeechSynthesizer: it produces no sound. auth needs an app id, api key
// and secret key (it cannot check them with the server); speak keeps each text (getSpokenTexts) and, once
// initTts has run, calls the listener through an utterance's steps on the main thread as the real one does;
// before that it reports an error.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.auth.AuthInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_TTS_LICENCE_FILE = "tts_licence_file";
    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "HIGH_SPEED_NETWORK";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final int ERROR_NOT_INITIALIZED = -100;

    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<String, String>();
    private final List<String> spokenTexts = Collections.synchronizedList(new ArrayList<String>());
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private SpeechSynthesizerListener listener;
    private String appId = "";
    private String apiKey = "";
    private String secretKey = "";
    private boolean initialized;
    private int utterances;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int setAppId(String appId) {
        this.appId = appId == null ? "" : appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey == null ? "" : apiKey;
        this.secretKey = secretKey == null ? "" : secretKey;
        return 0;
    }

    public AuthInfo auth(TtsMode mode) {
        if (context == null) {
            return new AuthInfo(new TtsError("context is not set"));
        }
        if (appId.isEmpty() || apiKey.isEmpty() || secretKey.isEmpty()) {
            return new AuthInfo(new TtsError("app id, api key or secret key is empty"));
        }
        return new AuthInfo(null);
    }

    public int initTts(TtsMode mode) {
        // The mode and every value stored by setParam are not looked at, so initialization
        // succeeds whenever a context is set. The Baidu engine uses the mode to pick online,
        // offline or mixed synthesis.
        initialized = context != null;
        return initialized ? 0 : ERROR_NOT_INITIALIZED;
    }

    public int speak(final String text) {
        spokenTexts.add(text);
        final String id = String.valueOf(utterances++);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!initialized) {
                    listener.onError(id, new SpeechError(ERROR_NOT_INITIALIZED, "engine not initialized"));
                    return;
                }
                // All steps run at once in one posted task, and onSynthesizeDataArrived is never
                // called. The Baidu engine hands over audio through onSynthesizeDataArrived as
                // synthesis goes on.
                listener.onSynthesizeStart(id);
                listener.onSynthesizeFinish(id);
                listener.onSpeechStart(id);
                listener.onSpeechProgressChanged(id, text.length());
                listener.onSpeechFinish(id);
            }
        });
        return initialized ? 0 : ERROR_NOT_INITIALIZED;
    }

    // Cuts off the utterances not yet finished: their remaining listener calls are dropped.
    public int stop() {
        main.removeCallbacksAndMessages(null);
        return 0;
    }

    public List<String> getSpokenTexts() {
        return new ArrayList<String>(spokenTexts);
    }
}
