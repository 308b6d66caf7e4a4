// Stand-in for the native MP3 encoder (com.carcool.mp3codec.MP3Encoder), not the real library: it hands the
// work to jump3r's LameEncoder. In: raw signed 16-bit big-endian PCM (as DataOutputStream writes it); out: MP3.
package com.carcool.mp3codec;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

public class MP3Encoder {
	private int mChannels, mSampleRate, mBitrate, mMode, mQuality;

	public void initEncoder(int numChannels, int sampleRate, int bitrate, int mode, int quality) {
		mChannels = numChannels;
		mSampleRate = sampleRate;
		mBitrate = bitrate;
		mMode = mode;
		mQuality = quality;
	}

	/** Returns 0 when the MP3 file is written, -1 otherwise. */
	public int encodeFile(String rawPath, String mp3Path) {
		LameEncoder encoder = new LameEncoder(new AudioFormat(mSampleRate, 16, mChannels, true, true),
				mBitrate, mMode, mQuality, false);
		try (InputStream in = new FileInputStream(rawPath); OutputStream out = new FileOutputStream(mp3Path)) {
			byte[] pcm = new byte[encoder.getPCMBufferSize()];
			byte[] mp3 = new byte[encoder.getMP3BufferSize()];
			for (int n; (n = in.readNBytes(pcm, 0, pcm.length)) > 0; ) out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
			out.write(mp3, 0, encoder.encodeFinish(mp3));
			return 0;
		} catch (IOException e) {
			return -1;
		} finally {
			encoder.close();
		}
	}

	/** Each file gets its own encoder in encodeFile, so nothing is held here. */
	public void destroyEncoder() {
	}
}
