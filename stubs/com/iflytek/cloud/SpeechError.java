// Stand-in for the speech service's error (com.iflytek.cloud.SpeechError), not the real library.
package com.iflytek.cloud;

public class SpeechError {
}
