// Stand-in for the speech synthesis service (com.iflytek.cloud.SpeechSynthesizer), not the real library:
// it speaks nothing; it reports init, start and completion to its listeners on the main looper, as the service does.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<String, String> mParams = new HashMap<String, String>();

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		SpeechSynthesizer tts = new SpeechSynthesizer();
		tts.mHandler.post(new Runnable() {
			public void run() { listener.onInit(0); }
		});
		return tts;
	}

	public void setParameter(String key, String value) {
		mParams.put(key, value);
	}

	public void startSpeaking(String text, final SynthesizerListener listener) {
		mHandler.post(new Runnable() {
			public void run() { listener.onSpeakBegin(); }
		});
		mHandler.post(new Runnable() {
			public void run() { listener.onCompleted(null); }
		});
	}

	public void stopSpeaking() {
		mHandler.removeCallbacksAndMessages(null);
	}

	public void destroy() {
		stopSpeaking();
	}
}
