// Stand-in for the speech synthesis listener (com.iflytek.cloud.SynthesizerListener), not the real library.
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener {
	void onSpeakBegin();
	void onSpeakProgress(int percent, int beginPos, int endPos);
	void onSpeakPaused();
	void onSpeakResumed();
	void onBufferProgress(int percent, int beginPos, int endPos, String info);
	void onCompleted(SpeechError error);
	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
