// Stand-in for the speech synthesis service (com.iflytek.cloud.SpeechSynthesizer), not the real library:
// it speaks nothing; it reports init, start and completion to its listeners on the main looper, as the service does.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		SpeechSynthesizer tts = new SpeechSynthesizer();
		tts.mHandler.post(new Runnable() {
			public void run() { listener.onInit(0); }
		});
		return tts;
	}

	public void setParameter(String key, String value) {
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
