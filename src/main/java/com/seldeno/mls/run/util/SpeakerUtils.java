/*
 * Keeps one process-wide Baidu SpeechSynthesizer in a static field, set up for mixed offline and
 * online synthesis. The offline model and licence files are read from an mlsTTS folder on external
 * storage, with the female acoustic model, speaker 0, volume 9, speed 6 and pitch 6. Both methods
 * run the same setup the first time they find the field null: speakMessage then speaks at once,
 * while initSpeechSynthesizer only prepares and returns the engine. Later calls skip setup and
 * reuse the stored instance, so whichever method runs first fixes the configuration.
 */
package com.seldeno.mls.run.util;

import android.content.Context;
import android.os.Environment;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.seldeno.android.util.Logger;
import com.seldeno.mls.R;

/**
 * All members are static, so callers use it without creating an instance.
 */
public class SpeakerUtils {
	// TTS
	public static final String mSampleDirPath = Environment
			.getExternalStorageDirectory().toString() + "/mlsTTS";

	// TTS 男音模型
	public static final String SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male.dat";
	// TTS 女音模型
	public static final String SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female.dat";
	// TTS 文本模型
	public static final String TEXT_MODEL_NAME = "bd_etts_text.dat";
	// TTS license 文件
	public static final String LICENSE_FILE_NAME = "temp_license";
	/**
	 * Shared by both methods and null until the first call to either one; nothing here resets it,
	 * so setup runs at most once per process unless other code clears it.
	 */
	public static SpeechSynthesizer mSpeechSynthesizer;

	/**
	 * Sets up the engine lazily on first use and then speaks message; the Context matters only on
	 * that first call, where it is stored on the engine and used to read the app id and key
	 * strings.
	 */
	public static void speakMessage(Context context,String message){
		if (mSpeechSynthesizer == null) {
			// The field keeps this reference, so every later call takes the else branch and skips
			// the whole setup block.
			mSpeechSynthesizer = SpeechSynthesizer.getInstance();
			mSpeechSynthesizer.setContext(context);
			// Every callback of this listener only logs its arguments at error level; no callback
			// changes state or retries.
			mSpeechSynthesizer
					.setSpeechSynthesizerListener(new SpeechSynthesizerListener() {
						@Override
						public void onSynthesizeStart(String s) {
							Logger.e("onSynthesizeStart", s);
						}

						@Override
						public void onSynthesizeDataArrived(String s,
								byte[] bytes, int i) {
							Logger.e("onSynthesizeDataArrived", s);
						}

						@Override
						public void onSynthesizeFinish(String s) {
							Logger.e("onSynthesizeFinish", s);
						}

						@Override
						public void onSpeechStart(String s) {
							Logger.e("onSpeechStart", s);
						}

						@Override
						public void onSpeechProgressChanged(String s, int i) {
							Logger.e("onSpeechProgressChanged", s);
						}

						@Override
						public void onSpeechFinish(String s) {
							Logger.e("onSpeechFinish", s);
						}

						@Override
						public void onError(String s, SpeechError speechError) {
							Logger.e("onError", s + ":"
									+ speechError);
						}
					});
			// 文本模型文件路径 (离线引擎使用)
			mSpeechSynthesizer.setParam(
					SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, mSampleDirPath
							+ "/" + TEXT_MODEL_NAME);
			// 声学模型文件路径 (离线引擎使用)
			mSpeechSynthesizer.setParam(
					SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
					mSampleDirPath + "/" + SPEECH_FEMALE_MODEL_NAME);
			// 本地授权文件路径
			mSpeechSynthesizer.setParam(
					SpeechSynthesizer.PARAM_TTS_LICENCE_FILE, mSampleDirPath
							+ "/" + LICENSE_FILE_NAME);
			// App ID (离线授权)
			mSpeechSynthesizer.setAppId(context.getResources().getString(
					R.string.bd_app_id));
			// apikey和secretkey (在线授权)
			mSpeechSynthesizer.setApiKey(context.getResources().getString(
					R.string.bd_api_key), context.getResources().getString(
					R.string.bd_secret_key));
			// 发音人（在线引擎）
			mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
			// 离在线模式
			mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,
					SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);
			// 音量
			mSpeechSynthesizer
					.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
			// 语速
			mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "6");
			// 语调
			mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "6");
			// 鉴权
			AuthInfo authInfo = mSpeechSynthesizer.auth(TtsMode.MIX);
			// initTts and speak run only when the MIX-mode auth check succeeds. If it fails,
			// nothing is spoken, but the field stays set, so the next call goes straight to the
			// else branch and calls speak without running initTts.
			if (authInfo.isSuccess()) {
				mSpeechSynthesizer.initTts(TtsMode.MIX);
				mSpeechSynthesizer.speak(message);
			} else {
				authInfo.getTtsError().getDetailMessage();
			}
		} else {
			// Reuse path: the Context argument is ignored, and the message goes to the engine
			// configured on the first call.
			mSpeechSynthesizer.speak(message);
		}							
	}
	
	/**
	 * Runs the same setup as speakMessage but does not speak; it returns the engine for the caller
	 * to drive, and repeated calls return the same instance.
	 */
	public static SpeechSynthesizer initSpeechSynthesizer(Context context) {
		
		
		if (mSpeechSynthesizer == null) {
			mSpeechSynthesizer = SpeechSynthesizer.getInstance();
			mSpeechSynthesizer.setContext(context);
			mSpeechSynthesizer
					.setSpeechSynthesizerListener(new SpeechSynthesizerListener() {
						@Override
						public void onSynthesizeStart(String s) {
							Logger.e("onSynthesizeStart", s);
						}

						@Override
						public void onSynthesizeDataArrived(String s,
								byte[] bytes, int i) {
							Logger.e("onSynthesizeDataArrived", s);
						}

						@Override
						public void onSynthesizeFinish(String s) {
							Logger.e("onSynthesizeFinish", s);
						}

						@Override
						public void onSpeechStart(String s) {
							Logger.e("onSpeechStart", s);
						}

						@Override
						public void onSpeechProgressChanged(String s, int i) {
							Logger.e("onSpeechProgressChanged", s);
						}

						@Override
						public void onSpeechFinish(String s) {
							Logger.e("onSpeechFinish", s);
						}

						@Override
						public void onError(String s, SpeechError speechError) {
							Logger.e("onError", s + ":"
									+ speechError);
						}
					});
			// 文本模型文件路径 (离线引擎使用)
			mSpeechSynthesizer.setParam(
					SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, mSampleDirPath
							+ "/" + TEXT_MODEL_NAME);
			// 声学模型文件路径 (离线引擎使用)
			mSpeechSynthesizer.setParam(
					SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
					mSampleDirPath + "/" + SPEECH_FEMALE_MODEL_NAME);
			// 本地授权文件路径
			mSpeechSynthesizer.setParam(
					SpeechSynthesizer.PARAM_TTS_LICENCE_FILE, mSampleDirPath
							+ "/" + LICENSE_FILE_NAME);
			// App ID (离线授权)
			mSpeechSynthesizer.setAppId(context.getResources().getString(
					R.string.bd_app_id));
			// apikey和secretkey (在线授权)
			mSpeechSynthesizer.setApiKey(context.getResources().getString(
					R.string.bd_api_key), context.getResources().getString(
					R.string.bd_secret_key));
			// 发音人（在线引擎）
			mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
			// 离在线模式
			mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,
					SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);
			// 音量
			mSpeechSynthesizer
					.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
			// 语速
			mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "6");
			// 语调
			mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "6");
			// 鉴权
			AuthInfo authInfo = mSpeechSynthesizer.auth(TtsMode.MIX);
			// A failed auth is only logged under the baiduspeak tag, and setup carries on.
			if (!authInfo.isSuccess()) {
				String errorMsg = authInfo.getTtsError().getDetailMessage();
				Logger.d("baiduspeak", errorMsg);
			}

			// initTts runs whether or not auth succeeded, whereas speakMessage skips it on
			// failure.
			mSpeechSynthesizer.initTts(TtsMode.MIX);
			return mSpeechSynthesizer;
		} else {
			return mSpeechSynthesizer;
		}
	}
}
